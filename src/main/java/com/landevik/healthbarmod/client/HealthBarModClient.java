/*
 * Client entry point: loads the config, registers HealthBarRenderer and the key bindings, then
 * polls the config file for changes at the end of every client tick.
 */
package com.landevik.healthbarmod.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public final class HealthBarModClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		HealthBarConfig.load();
		HealthBarRenderer.register();
		HealthBarKeyBindings.register();
		ClientTickEvents.END_CLIENT_TICK.register(client -> HealthBarConfig.reloadIfChanged());
	}
}
