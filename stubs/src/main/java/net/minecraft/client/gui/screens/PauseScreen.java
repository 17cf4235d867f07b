// Stand-in for Minecraft's pause menu, with one button of its own.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
	public PauseScreen() {
		super(Component.literal("Game Menu"));
	}

	@Override
	protected void init() {
		addRenderableWidget(Button.builder(Component.literal("Back to Game"), button -> onClose()).bounds(this.width / 2 - 102, this.height / 4 + 8, 204, 20).build());
	}
}
