// Stand-in for Minecraft's entity: an id and a position.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public class Entity {
	private static int nextId;

	/**
	 * Ids start at 0 here, while Minecraft's counter starts them at 1.
	 */
	private final int id = nextId++;
	public Vec3 position;

	public Entity(Vec3 position) {
		this.position = position;
	}

	public int getId() {
		return this.id;
	}

	public double distanceToSqr(Entity entity) {
		double x = this.position.x - entity.position.x;
		double y = this.position.y - entity.position.y;
		double z = this.position.z - entity.position.z;
		return x * x + y * y + z * z;
	}
}
