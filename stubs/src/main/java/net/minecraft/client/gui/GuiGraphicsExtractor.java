// Stand-in for Minecraft's GUI graphics: fills and scissors do nothing; each text drawn is kept.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphicsExtractor {
	public final List<Text> texts = new ArrayList<>();

	/**
	 * Draws nothing in this stub, unlike Minecraft, which fills the rectangle with the colour.
	 */
	public void fill(int left, int top, int right, int bottom, int color) {
	}

	public void text(Font font, String text, int x, int y, int color, boolean shadow) {
		this.texts.add(new Text(text, x, y, color));
	}

	public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
		text(font, text.text(), x, y, color, shadow);
	}

	public void centeredText(Font font, Component text, int x, int y, int color) {
		text(font, text.getString(), x - font.width(text.getString()) / 2, y, color, true);
	}

	public void enableScissor(int left, int top, int right, int bottom) {
	}

	public void disableScissor() {
	}

	public record Text(String text, int x, int y, int color) {
	}
}
