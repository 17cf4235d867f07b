// Stand-in for Minecraft's math helpers.
package net.minecraft.util;

public final class Mth {
	private Mth() {
	}

	public static int clamp(int value, int min, int max) {
		return Math.min(Math.max(value, min), max);
	}

	public static float clamp(float value, float min, float max) {
		return Math.min(Math.max(value, min), max);
	}

	public static double clamp(double value, double min, double max) {
		return Math.min(Math.max(value, min), max);
	}

	public static double lerp(double delta, double start, double end) {
		return start + delta * (end - start);
	}

	/**
	 * Rounds to the nearest step here, while Minecraft's lerpInt floors it.
	 */
	public static int lerpInt(float delta, int start, int end) {
		return start + Math.round(delta * (end - start));
	}
}
