// Stand-in for Minecraft's living entity: a name, health, absorption, a height and visibility.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class LivingEntity extends Entity {
	private final String name;
	private final float height;
	public float health;
	public float maxHealth;
	public float absorption;
	public boolean invisible;

	public LivingEntity(String name, float maxHealth, float height, Vec3 position) {
		super(position);
		this.name = name;
		this.maxHealth = maxHealth;
		this.health = maxHealth;
		this.height = height;
	}

	public float getHealth() {
		return this.health;
	}

	public float getMaxHealth() {
		return this.maxHealth;
	}

	public float getAbsorptionAmount() {
		return this.absorption;
	}

	public boolean isAlive() {
		return this.health > 0.0F;
	}

	public boolean isInvisibleTo(Player player) {
		return this.invisible;
	}

	/**
	 * Entities here do not move between ticks, so every partial tick gives the same place.
	 */
	public Vec3 getPosition(float partialTick) {
		return this.position;
	}

	public float getBbHeight() {
		return this.height;
	}

	public Component getDisplayName() {
		return Component.literal(this.name);
	}

	/**
	 * The stand-in world has no blocks, so every line of sight is clear.
	 */
	public boolean hasLineOfSight(Entity entity) {
		return true;
	}
}
