// Stand-in for Minecraft's slider: a position from 0 to 1.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public abstract class AbstractSliderButton extends AbstractWidget {
	protected double value;

	protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
		super(x, y, width, height, message);
		this.value = value;
	}

	protected abstract void updateMessage();

	protected abstract void applyValue();

	/**
	 * Moving the slider: sets the position, then applies it, then updates the message.
	 */
	public void setValue(double value) {
		this.value = Mth.clamp(value, 0.0, 1.0);
		applyValue();
		updateMessage();
	}
}
