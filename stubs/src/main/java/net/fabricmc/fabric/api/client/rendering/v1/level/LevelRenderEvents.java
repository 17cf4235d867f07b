// Stand-in for Fabric API's level render event, fired by the stand-in Minecraft.renderLevel.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelRenderEvents {
	public static final Event<EndMain> END_MAIN = new Event<>(listeners -> context -> listeners.forEach(listener -> listener.endMain(context)));

	private LevelRenderEvents() {
	}

	public interface EndMain {
		void endMain(LevelRenderContext context);
	}
}
