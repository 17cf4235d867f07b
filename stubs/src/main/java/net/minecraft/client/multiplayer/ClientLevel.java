// Stand-in for Minecraft's client level: a list of entities and a clock, and no blocks.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;

public class ClientLevel {
	public final List<Entity> entities = new ArrayList<>();
	public long gameTime;

	public Iterable<Entity> entitiesForRendering() {
		return this.entities;
	}

	public long getGameTime() {
		return this.gameTime;
	}
}
