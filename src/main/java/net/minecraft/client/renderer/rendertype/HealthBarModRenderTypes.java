package net.minecraft.client.renderer.rendertype;

/**
 * The mod's render type for coloured, lit quads. It lives in Minecraft's render type package
 * because render types are made through a package-private factory there.
 */
public final class HealthBarModRenderTypes {
	private static final RenderType HEALTH_BAR = RenderType.create("healthbarmod_health_bar");

	private HealthBarModRenderTypes() {
	}

	public static RenderType healthBar() {
		return HEALTH_BAR;
	}
}
