/*
 * Holds every display option as public fields that Gson maps to a pretty-printed JSON file in the
 * loader's config directory, with one static current instance read through get(). load runs at
 * startup and runs again whenever reloadIfChanged sees the file's modification time differ.
 * setAndSave and resetAndSave replace current and write it back. Values read from the file or
 * handed to setAndSave pass through sanitized, which fixes unknown modes and clamps sizes.
 */
package com.landevik.healthbarmod.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.landevik.healthbarmod.HealthBarMod;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.util.Mth;

public final class HealthBarConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir()
			.resolve(HealthBarMod.MOD_ID + ".json");
	private static final int RELOAD_INTERVAL_TICKS = 20;

	/**
	 * Starts as defaults so get() has a value before load, and no path in this class sets it to
	 * null.
	 */
	private static HealthBarConfig current = defaults();
	/**
	 * -1 is also what modifiedTime returns for a missing file, so a missing file matches this
	 * initial state instead of counting as a change.
	 */
	private static long lastModified = -1L;
	private static int ticksUntilReloadCheck = RELOAD_INTERVAL_TICKS;

	// Configuration physique destinée au fichier JSON.

	public boolean enabled = true;
	public String targetMode = "all"; // "all", "players", or "mobs".
	public boolean showSelf = false;
	public boolean showInvisible = false;
	public boolean showDead = false;
	public boolean hideFullHealth = false;
	public boolean requireLineOfSight = false;
	public double renderDistance = 32.0;
	public double verticalOffset = 0.9;
	public float scale = 0.025f;

	// Composants visuels et numériques affichés au-dessus des entités.
	public boolean showBar = true;
	public boolean showDamageNumbers = true;
	public boolean showHealingNumbers = true;
	public boolean dynamicHealthColor = true;
	public String barStyle = "smooth"; // "smooth", "segmented", or "minecraft".
	public int barWidth = 48;
	public int barHeight = 5;
	public int borderSize = 1;
	public int segments = 10;
	public int segmentGap = 1;
	/**
	 * Colours are ARGB ints with alpha in the top byte. Gson writes them as signed decimals, so an
	 * opaque colour like this one appears negative in the file.
	 */
	public int backgroundColor = 0xFF000000;
	public int borderColor = 0xFF111111;
	public int fillHighColor = 0xFF3DDB73;
	public int fillMediumColor = 0xFFF2C94C;
	public int fillLowColor = 0xFFE84D4D;
	public int absorptionColor = 0xFFF7D774;

	// Texte complémentaire.
	public boolean showName = true;
	public boolean showPercentage = true;
	public boolean showHealthText = false;
	public boolean showMaxHealth = true;
	public boolean compactHealthText = true;
	public String textSeparator = "  ";
	public int textColor = 0xFFFFFFFF;
	public int textBackgroundColor = 0xFF000000;
	public boolean textShadow = true;

	/**
	 * Gson builds instances through this no-argument constructor, so the field initialisers supply
	 * defaults for any key missing from the JSON.
	 */
	HealthBarConfig() {
	}

	// Fournit la configuration active et surveille le fichier pour les changements (rechargement à chaud).

	public static HealthBarConfig get() {
		return current;
	}

	/**
	 * sanitized fixes the given object in place and returns it, so the caller's own instance
	 * becomes current and any later change to it affects the live config.
	 */
	public static void setAndSave(HealthBarConfig config) {
		current = config.sanitized();
		save();
	}

	public static void resetAndSave() {
		current = defaults();
		save();
	}

	public static void save() {
		try {
			Files.createDirectories(CONFIG_PATH.getParent());
			try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
				GSON.toJson(current.sanitized(), writer);
			}
			// Recording the timestamp after writing keeps reloadIfChanged from reloading the file
			// this method just wrote. Failures are logged and current is left as it was.
			lastModified = modifiedTime();
		} catch (IOException | RuntimeException exception) {
			HealthBarMod.LOGGER.warn("Could not save health bar config.", exception);
		}
	}

	/**
	 * This copies field by field, so a new field must be added here too or copies fall back to its
	 * default.
	 */
	public HealthBarConfig copy() {
		HealthBarConfig copy = new HealthBarConfig();
		copy.enabled = this.enabled;
		copy.targetMode = this.targetMode;
		copy.showSelf = this.showSelf;
		copy.showInvisible = this.showInvisible;
		copy.showDead = this.showDead;
		copy.hideFullHealth = this.hideFullHealth;
		copy.requireLineOfSight = this.requireLineOfSight;
		copy.renderDistance = this.renderDistance;
		copy.verticalOffset = this.verticalOffset;
		copy.scale = this.scale;
		copy.showBar = this.showBar;
		copy.showDamageNumbers = this.showDamageNumbers;
		copy.showHealingNumbers = this.showHealingNumbers;
		copy.dynamicHealthColor = this.dynamicHealthColor;
		copy.barStyle = this.barStyle;
		copy.barWidth = this.barWidth;
		copy.barHeight = this.barHeight;
		copy.borderSize = this.borderSize;
		copy.segments = this.segments;
		copy.segmentGap = this.segmentGap;
		copy.backgroundColor = this.backgroundColor;
		copy.borderColor = this.borderColor;
		copy.fillHighColor = this.fillHighColor;
		copy.fillMediumColor = this.fillMediumColor;
		copy.fillLowColor = this.fillLowColor;
		copy.absorptionColor = this.absorptionColor;
		copy.showName = this.showName;
		copy.showPercentage = this.showPercentage;
		copy.showHealthText = this.showHealthText;
		copy.showMaxHealth = this.showMaxHealth;
		copy.compactHealthText = this.compactHealthText;
		copy.textSeparator = this.textSeparator;
		copy.textColor = this.textColor;
		copy.textBackgroundColor = this.textBackgroundColor;
		copy.textShadow = this.textShadow;
		return copy.sanitized();
	}

	public static void load() {
		try {
			// A missing file is first written with defaults, then read like any other. A JSON null
			// yields null and falls back to defaults. Malformed JSON throws a RuntimeException
			// that is caught, leaving defaults in place.
			if (Files.notExists(CONFIG_PATH)) {
				writeDefaults();
			}
			try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
				HealthBarConfig loaded = GSON.fromJson(reader, HealthBarConfig.class);
				current = loaded == null ? defaults() : loaded.sanitized();
			}
			lastModified = modifiedTime();
		} catch (IOException | RuntimeException exception) {
			HealthBarMod.LOGGER.warn("Could not load health bar config, using defaults.", exception);
			current = defaults();
		}
	}

	public static void reloadIfChanged() {
		// Called once per client tick, it compares timestamps only on every 20th call: starting at
		// 20, the twentieth call brings the counter to 0 and resets it. Using != rather than >
		// means deleting the file also triggers load, which recreates the file with defaults.
		ticksUntilReloadCheck--;
		if (ticksUntilReloadCheck > 0) {
			return;
		}
		ticksUntilReloadCheck = RELOAD_INTERVAL_TICKS;

		try {
			long modifiedTime = modifiedTime();
			if (modifiedTime != lastModified) {
				load();
			}
		} catch (IOException exception) {
			HealthBarMod.LOGGER.warn("Could not check health bar config timestamp.", exception);
		}
	}

	// Helpers de filtrage et de style.

	public boolean targetsPlayers() {
		// A mode of "all" satisfies both targetsPlayers and targetsMobs, and unknown modes count
		// as "all".
		String mode = normalizedTargetMode();
		return "all".equals(mode) || "players".equals(mode);
	}

	public boolean targetsMobs() {
		String mode = normalizedTargetMode();
		return "all".equals(mode) || "mobs".equals(mode);
	}

	public boolean usesSegmentedBar() {
		return "segmented".equals(normalizedBarStyle());
	}

	public boolean usesMinecraftBar() {
		return "minecraft".equals(normalizedBarStyle());
	}

	private String normalizedTargetMode() {
		// Trimmed, lower-cased values are matched, so " Players " becomes "players". Anything
		// else, including null, falls back to "all".
		String normalized = normalize(this.targetMode);
		return switch (normalized) {
		case "players", "mobs", "all" -> normalized;
		default -> "all";
		};
	}

	private String normalizedBarStyle() {
		String normalized = normalize(this.barStyle);
		return switch (normalized) {
		case "smooth", "segmented", "minecraft" -> normalized;
		default -> "smooth";
		};
	}

	/**
	 * Mutates this object and returns it rather than a copy. Out-of-range numbers are pulled to
	 * the nearest bound, so a renderDistance of 500 becomes 256. Booleans and colours are left as
	 * read.
	 */
	private HealthBarConfig sanitized() {
		this.targetMode = normalizedTargetMode();
		this.barStyle = normalizedBarStyle();
		this.renderDistance = Mth.clamp(this.renderDistance, 1.0, 256.0);
		this.verticalOffset = Mth.clamp(this.verticalOffset, -2.0, 4.0);
		this.scale = Mth.clamp(this.scale, 0.005f, 0.2f);
		this.barWidth = Mth.clamp(this.barWidth, 8, 256);
		this.barHeight = Mth.clamp(this.barHeight, 1, 64);
		this.borderSize = Mth.clamp(this.borderSize, 0, 12);
		this.segments = Mth.clamp(this.segments, 1, 100);
		this.segmentGap = Mth.clamp(this.segmentGap, 0, 12);
		this.textSeparator = this.textSeparator == null ? "  " : this.textSeparator;
		return this;
	}

	private static HealthBarConfig defaults() {
		return new HealthBarConfig();
	}

	private static void writeDefaults() throws IOException {
		Files.createDirectories(CONFIG_PATH.getParent());
		try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
			GSON.toJson(defaults(), writer);
		}
	}

	private static long modifiedTime() throws IOException {
		if (Files.notExists(CONFIG_PATH)) {
			return -1L;
		}
		return Files.getLastModifiedTime(CONFIG_PATH).toMillis();
	}

	private static String normalize(String value) {
		// Locale.ROOT keeps lower-casing independent of the user's locale, so mode names match
		// regardless of language settings.
		return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
	}
}
