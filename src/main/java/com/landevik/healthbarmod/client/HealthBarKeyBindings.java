/*
 * Registers a key mapping, H by default, that opens a HealthBarSettingsScreen with no parent. It
 * also adds a button to the pause screen that opens one with the pause screen as parent. Key
 * presses are polled at the end of each client tick.
 */
package com.landevik.healthbarmod.client;

import com.landevik.healthbarmod.HealthBarMod;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

public final class HealthBarKeyBindings {
	private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(Identifier.fromNamespaceAndPath(
			HealthBarMod.MOD_ID, "health_bar_mod"));
	private static KeyMapping openSettings;

	private HealthBarKeyBindings() {
	}

	public static void register() {
		openSettings = KeyMappingHelper.registerKeyMapping(
				new KeyMapping("key.healthbarmod.open_settings", InputConstants.Type.KEYSYM,
						GLFW.GLFW_KEY_H, CATEGORY));
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Draining every queued click means several presses within one tick each open a new
			// settings screen.
			while (openSettings.consumeClick()) {
				client.setScreenAndShow(new HealthBarSettingsScreen(null));
			}
		});
		ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> {
			if (screen instanceof PauseScreen) {
				// Runs on every pause screen init, including resizes, so the button is rebuilt
				// each time. Its right edge sits 8 pixels from the screen edge.
				Screens.getWidgets(screen).add(Button.builder(Component.literal("Health Bars..."),
						button -> client.setScreenAndShow(new HealthBarSettingsScreen(screen)))
						.bounds(width - 126, 8, 118, 20).build());
			}
		});
	}
}
