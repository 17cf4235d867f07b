// Stand-in for Minecraft's font: every glyph is 6 pixels wide and a line is 9 pixels high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
	private static final int GLYPH_WIDTH = 6;

	public final int lineHeight = 9;

	public int width(String text) {
		return text.length() * GLYPH_WIDTH;
	}

	/**
	 * Word wrap: each line takes words while it fits the width; a longer word keeps a line alone.
	 */
	public List<FormattedCharSequence> split(Component text, int maxWidth) {
		List<FormattedCharSequence> lines = new ArrayList<>();
		String line = "";
		for (String word : text.getString().split(" ")) {
			if (!line.isEmpty() && width(line + " " + word) > maxWidth) {
				lines.add(new FormattedCharSequence(line));
				line = "";
			}
			line = line.isEmpty() ? word : line + " " + word;
		}
		lines.add(new FormattedCharSequence(line));
		return lines;
	}

	public enum DisplayMode {
		NORMAL
	}
}
