// Stand-in for Minecraft's render type: only a name, since nothing here draws.
package net.minecraft.client.renderer.rendertype;

public final class RenderType {
	private final String name;

	private RenderType(String name) {
		this.name = name;
	}

	/**
	 * Package-private, as in the game: render types are made inside this package.
	 */
	static RenderType create(String name) {
		return new RenderType(name);
	}

	@Override
	public String toString() {
		return this.name;
	}
}
