/*
 * Common Fabric entry point: exposes the mod id and a shared logger, and on initialization only
 * logs one line.
 */
package com.landevik.healthbarmod;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HealthBarMod implements ModInitializer {
	public static final String MOD_ID = "healthbarmod";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("{} initialized.", MOD_ID);
	}
}
