/*
 * Checks the mod's config loading against a launched game: the defaults written on first load and
 * the key mapping with its language entries, edits to the file picked up on a 20-tick check with
 * values clamped and normalised, and a malformed file falling back to defaults with a warning. All
 * tests share one game and one config file on disk, so each test writes the file it needs before
 * acting on it.
 */
package com.landevik.healthbarmod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.FileTime;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HealthBarConfigTest {
	private static Minecraft minecraft;

	@BeforeAll
	static void launch() throws IOException {
		minecraft = TestGame.launch();
	}

	/**
	 * Writes the file with a modification time one second later, so the change is seen at once.
	 */
	private static void write(String json) throws IOException {
		FileTime before = Files.getLastModifiedTime(TestGame.CONFIG);
		Files.writeString(TestGame.CONFIG, json);
		// The new time is built from the old one rather than taken from the clock, so it always
		// moves forward by exactly 1000 ms whatever time the write itself left.
		Files.setLastModifiedTime(TestGame.CONFIG, FileTime.fromMillis(before.toMillis() + 1000));
	}

	@Test
	void loadingRunsTheEntrypointsWritesTheDefaultsAndRegistersTheKey() throws IOException {
		assertTrue(TestGame.log().contains("healthbarmod initialized."));
		JsonObject written = TestGame.savedConfig();
		assertEquals(48, written.get("barWidth").getAsInt());
		assertEquals("smooth", written.get("barStyle").getAsString());
		// The colour is opaque ARGB, so with its top bit set Gson reads it back as a negative int
		// that still equals this literal.
		assertEquals(0xFF3DDB73, written.get("fillHighColor").getAsInt());

		// Index 0 is the first mapping registered, which here is taken to be the mod's key.
		KeyMapping key = KeyMapping.ALL.get(0);
		JsonObject lang = JsonParser.parseReader(new InputStreamReader(
				getClass().getResourceAsStream("/assets/healthbarmod/lang/en_us.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		assertTrue(lang.has(key.getName()));
		// The category entry must use exactly the shape key.category.<namespace>.<path> for the
		// lookup to succeed.
		assertTrue(lang.has("key.category." + key.getCategory().id().namespace() + "." + key.getCategory().id().path()));
	}

	@Test
	void anEditTakesEffectOnTheTwentiethTickClampedAndNormalised() throws IOException {
		// Finds the tick on which the file is checked, so the next edit can be timed from it.
		write("{\"segments\": 3}");
		// The loop fails if the edit takes more than 20 ticks, and it stops on the tick that
		// applied it, so the next check falls 20 ticks later.
		for (int tick = 1; HealthBarConfig.get().segments != 3; tick++) {
			assertTrue(tick <= 20);
			minecraft.tick();
		}

		write("{\"barWidth\": 9999, \"scale\": -1, \"borderSize\": -3, \"targetMode\": \" Zombies \", \"barStyle\": \" SEGMENTED \", \"textSeparator\": null}");
		for (int tick = 1; tick < 20; tick++) {
			minecraft.tick();
			// For nineteen ticks the old value holds, showing the new file is not read before the
			// check.
			assertEquals(3, HealthBarConfig.get().segments);
		}
		minecraft.tick();
		HealthBarConfig config = HealthBarConfig.get();
		// The second file has no segments key, so the value falls back to 10 instead of keeping
		// the earlier 3.
		assertEquals(10, config.segments);
		// 9999 is clamped down to 256, the negative scale up to 0.005, and the negative border up
		// to 0.
		assertEquals(256, config.barWidth);
		assertEquals(0.005F, config.scale);
		assertEquals(0, config.borderSize);
		// After trimming and lowercasing, " Zombies " is not a known mode and becomes "all", while
		// " SEGMENTED " becomes "segmented"; the null separator gives two spaces.
		assertEquals("all", config.targetMode);
		assertEquals("segmented", config.barStyle);
		assertEquals("  ", config.textSeparator);
	}

	@Test
	void aMalformedFileLogsAWarningAndTheDefaultsApply() throws IOException {
		write("{\"barWidth\": 100}");
		// Calling load() directly reads the file at once, independent of the tick timing.
		HealthBarConfig.load();
		assertEquals(100, HealthBarConfig.get().barWidth);

		write("{\"barWidth\": ");
		HealthBarConfig.load();
		assertTrue(TestGame.log().contains("Could not load health bar config, using defaults."));
		// After the parse failure, the width is the default 48, not the 100 loaded just before.
		assertEquals(48, HealthBarConfig.get().barWidth);
	}
}
