// Stand-in for Minecraft's mob.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public class Mob extends LivingEntity {
	public Mob(String name, float maxHealth, float height, Vec3 position) {
		super(name, maxHealth, height, position);
	}
}
