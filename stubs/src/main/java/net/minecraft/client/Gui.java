// Stand-in for Minecraft's in-game GUI.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;

public class Gui {
	private final Minecraft minecraft;

	public Gui(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	/**
	 * Shows the screen the way Minecraft.setScreenAndShow does.
	 */
	public void setScreen(Screen screen) {
		this.minecraft.setScreenAndShow(screen);
	}
}
