package com.landevik.healthbarmod.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

/**
 * Starts the game for a test class as the host does, with no config file yet and the log kept.
 * Surefire gives each test class a JVM of its own, so each class launches once.
 */
final class TestGame {
	static final Path CONFIG = Path.of("config", "healthbarmod.json");
	private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

	private TestGame() {
	}

	static Minecraft launch() throws IOException {
		Files.deleteIfExists(CONFIG);
		System.setErr(new PrintStream(LOG, true, StandardCharsets.UTF_8));
		return Main.launch();
	}

	static String log() {
		return LOG.toString(StandardCharsets.UTF_8);
	}

	static JsonObject savedConfig() throws IOException {
		return JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
	}
}
