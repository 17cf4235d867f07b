// Stand-in for Minecraft's text component: plain text only.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public class Component {
	private final String text;

	private Component(String text) {
		this.text = text;
	}

	public static Component literal(String text) {
		return new Component(text);
	}

	public static Component empty() {
		return literal("");
	}

	public String getString() {
		return this.text;
	}

	public FormattedCharSequence getVisualOrderText() {
		return new FormattedCharSequence(this.text);
	}
}
