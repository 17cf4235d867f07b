// Stand-in for Minecraft's key mapping: a name, a key and a count of clicks not yet consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class KeyMapping {
	/**
	 * The registered mappings, in order; KeyMappingHelper adds to it.
	 */
	public static final List<KeyMapping> ALL = new ArrayList<>();

	private final String name;
	private final int key;
	private final Category category;
	private int clickCount;

	public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
		this.name = name;
		this.key = key;
		this.category = category;
	}

	/**
	 * A press of the key: every registered mapping bound to it counts a click.
	 */
	public static void click(int key) {
		for (KeyMapping keyMapping : ALL) {
			if (keyMapping.key == key) {
				keyMapping.clickCount++;
			}
		}
	}

	public boolean consumeClick() {
		if (this.clickCount == 0) {
			return false;
		}
		this.clickCount--;
		return true;
	}

	public String getName() {
		return this.name;
	}

	public Category getCategory() {
		return this.category;
	}

	public record Category(Identifier id) {
		public static Category register(Identifier id) {
			return new Category(id);
		}
	}
}
