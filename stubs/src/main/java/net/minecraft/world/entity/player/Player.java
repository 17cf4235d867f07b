// Stand-in for Minecraft's player.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class Player extends LivingEntity {
	public Player(String name, float maxHealth, float height, Vec3 position) {
		super(name, maxHealth, height, position);
	}
}
