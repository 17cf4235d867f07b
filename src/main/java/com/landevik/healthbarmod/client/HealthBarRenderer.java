/*
 * Draws a health display above nearby living entities after the main level pass, and spawns
 * floating "+N"/"-N" numbers when an entity's health plus absorption changes. Each frame, render
 * walks the level's render list, filters each entity through shouldTrackFloatingNumbers and
 * shouldRender, compares values against LAST_RENDERED_HEALTH to queue FloatingNumber entries, and
 * builds Quad lists for either a plain/segmented bar or a heart grid. The quads go to the node
 * collector as custom geometry. The static baseline map and number list are shared across frames
 * and are wiped when the feature is disabled or the client level changes.
 */
package com.landevik.healthbarmod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class HealthBarRenderer {
	/**
	 * Passed as the light value for all text and every quad vertex emitted here, rather than
	 * sampling light at the entity's position.
	 */
	private static final int FULL_BRIGHT_LIGHT = 0x00F000F0;
	/**
	 * Heart layers stack by z from shadow (-0.08) to highlight (0.04). Absorption adds 0.06 to the
	 * fill layers, so its fill (0.06), dark (0.08) and highlight (0.10) all sit above the health
	 * heart's highlight.
	 */
	private static final float HEART_SHADOW_Z = -0.08F;
	private static final float HEART_EMPTY_Z = -0.06F;
	private static final float HEART_FILL_Z = 0.0F;
	private static final float HEART_DARK_Z = 0.02F;
	private static final float HEART_HIGHLIGHT_Z = 0.04F;
	private static final float HEART_ABSORPTION_Z_OFFSET = 0.06F;
	private static final int HEART_EMPTY = 0xFF250000;
	private static final int HEART_EMPTY_SHADE = 0xFF0A0000;
	private static final int HEART_RED = 0xFFFF1F1F;
	private static final int HEART_RED_DARK = 0xFF8A0000;
	private static final int HEART_HIGHLIGHT = 0xFFFFC7C7;
	/**
	 * A number lives this many ticks; its progress is age divided by 32, and at 1.0 it is removed.
	 */
	private static final int FLOATING_NUMBER_LIFETIME_TICKS = 32;
	/**
	 * Changes smaller than this are ignored. The baseline is still overwritten each frame, so a
	 * drain of 0.01 per frame never produces a number.
	 */
	private static final float MIN_FLOATING_NUMBER_TO_SHOW = 0.05F;
	/**
	 * Last seen health plus absorption per entity id. A missing entry means the next update only
	 * stores a baseline and spawns nothing.
	 */
	private static final Map<Integer, Float> LAST_RENDERED_HEALTH = new HashMap<>();
	private static final List<FloatingNumber> FLOATING_NUMBERS = new ArrayList<>();
	private static final Random FLOATING_NUMBER_RANDOM = new Random();
	/**
	 * Compared by reference to detect a level switch, since entity ids from the old level could
	 * collide with ids in the new one.
	 */
	private static ClientLevel trackedLevel;

	private HealthBarRenderer() {
	}

	/**
	 * Each call adds another END_MAIN listener, so calling it more than once would draw every
	 * display repeatedly.
	 */
	public static void register() {
		LevelRenderEvents.END_MAIN.register(HealthBarRenderer::render);
	}

	private static void render(LevelRenderContext context) {
		Minecraft client = Minecraft.getInstance();

		// Returns without touching the shared state, so baselines survive frames with no level or
		// player.
		if (client.level == null || client.player == null) {
			return;
		}

		HealthBarConfig config = HealthBarConfig.get();
		// Clearing here means re-enabling starts from fresh baselines instead of spawning one
		// number for everything that changed while disabled.
		if (!config.enabled) {
			LAST_RENDERED_HEALTH.clear();
			FLOATING_NUMBERS.clear();
			return;
		}

		if (trackedLevel != client.level) {
			trackedLevel = client.level;
			LAST_RENDERED_HEALTH.clear();
			FLOATING_NUMBERS.clear();
		}

		Vec3 cameraPosition = context.levelState().cameraRenderState.pos;
		float tickDelta = client.getDeltaTracker().getGameTimeDeltaPartialTick(true);
		// Squared distances avoid a square root per entity; for example, a render distance of 32
		// becomes 1024.
		double maxDistanceSquared = config.renderDistance * config.renderDistance;

		// Ids of every living entity in this frame's render list, used below to prune baselines
		// for entities that left it.
		Set<Integer> visibleEntityIds = new HashSet<>();
		for (Entity entity : client.level.entitiesForRendering()) {
			if (entity instanceof LivingEntity livingEntity) {
				visibleEntityIds.add(livingEntity.getId());

				if (shouldTrackFloatingNumbers(client, config, livingEntity, maxDistanceSquared)) {
					updateFloatingNumbers(client, config, livingEntity, tickDelta);
				} else {
					// Dropping the baseline means that when the entity qualifies again, the first
					// update only records a value, so no number appears for changes made while it
					// was out of range or hidden.
					LAST_RENDERED_HEALTH.remove(livingEntity.getId());
				}

				if (shouldRender(client, config, livingEntity, maxDistanceSquared)) {
					renderEntityHealthBar(context, client, config, livingEntity, cameraPosition, tickDelta);
				}
			}
		}
		// Baselines for entities no longer in the render list are removed so the map does not grow
		// without bound.
		LAST_RENDERED_HEALTH.keySet().removeIf(id -> !visibleEntityIds.contains(id));

		// Numbers are drawn after all bars and keep animating even if their entity has
		// disappeared, because each one stores its own world position.
		if (config.showDamageNumbers || config.showHealingNumbers) {
			renderFloatingNumbers(context, client, config, cameraPosition, tickDelta);
		}
	}

	/**
	 * Checks visibility options first, then distance, then the target type. Players need
	 * targetsPlayers, Mob instances need targetsMobs, and any other living entity needs both.
	 */
	private static boolean shouldRender(Minecraft client, HealthBarConfig config, LivingEntity entity, double maxDistanceSquared) {
		if (entity == client.player && !config.showSelf) {
			return false;
		}

		if (!config.showDead && !entity.isAlive()) {
			return false;
		}

		if (!config.showInvisible && entity.isInvisibleTo(client.player)) {
			return false;
		}

		if (config.requireLineOfSight && !client.player.hasLineOfSight(entity)) {
			return false;
		}

		// Full health alone is not enough to hide the display; any absorption keeps it visible.
		if (config.hideFullHealth && entity.getHealth() >= entity.getMaxHealth() && entity.getAbsorptionAmount() <= 0.0F) {
			return false;
		}

		if (client.player.distanceToSqr(entity) > maxDistanceSquared) {
			return false;
		}

		if (entity instanceof Player) {
			return config.targetsPlayers();
		}

		if (entity instanceof Mob) {
			return config.targetsMobs();
		}

		return config.targetsMobs() && config.targetsPlayers();
	}

	/**
	 * Applies the same filters as shouldRender except showDead and hideFullHealth, so a killing
	 * blow or a heal back to full still produces a number.
	 */
	private static boolean shouldTrackFloatingNumbers(Minecraft client, HealthBarConfig config, LivingEntity entity, double maxDistanceSquared) {
		if (!config.showDamageNumbers && !config.showHealingNumbers) {
			LAST_RENDERED_HEALTH.remove(entity.getId());
			return false;
		}

		if (entity == client.player && !config.showSelf) {
			return false;
		}

		if (!config.showInvisible && entity.isInvisibleTo(client.player)) {
			return false;
		}

		if (config.requireLineOfSight && !client.player.hasLineOfSight(entity)) {
			return false;
		}

		if (client.player.distanceToSqr(entity) > maxDistanceSquared) {
			return false;
		}

		if (entity instanceof Player) {
			return config.targetsPlayers();
		}

		if (entity instanceof Mob) {
			return config.targetsMobs();
		}

		return config.targetsMobs() && config.targetsPlayers();
	}

	/**
	 * Tracks health plus absorption, so losing absorption counts as damage. Example: a baseline of
	 * 20 and a current value of 14.5 give delta -5.5, which is damage with amount 5.5 and
	 * amountRatio 5.5 / 20 = 0.275.
	 */
	private static void updateFloatingNumbers(Minecraft client, HealthBarConfig config, LivingEntity entity, float tickDelta) {
		// The floor of 1 keeps amountRatio finite when the max health is zero or negative.
		float maxHealth = Math.max(1.0F, entity.getMaxHealth());
		float health = Mth.clamp(entity.getHealth(), 0.0F, maxHealth);
		float absorption = Math.max(0.0F, entity.getAbsorptionAmount());
		float currentValue = health + absorption;
		// put stores the new baseline and returns the old one in a single step. A null result
		// means this is the first sighting, so nothing is spawned.
		Float previousValueBoxed = LAST_RENDERED_HEALTH.put(entity.getId(), currentValue);
		if (previousValueBoxed == null) {
			return;
		}

		float delta = currentValue - previousValueBoxed;
		if (Math.abs(delta) < MIN_FLOATING_NUMBER_TO_SHOW) {
			return;
		}

		boolean healing = delta > 0.0F;
		// && binds tighter than ||, so this skips healing when healing numbers are off, and damage
		// when damage numbers are off.
		if (healing && !config.showHealingNumbers || !healing && !config.showDamageNumbers) {
			return;
		}

		float amount = Math.abs(delta);
		float amountRatio = amount / maxHealth;
		Vec3 position = entity.getPosition(tickDelta);
		// A random horizontal direction. Its cos and sin form a unit vector that later scales the
		// sideways drift.
		double angle = FLOATING_NUMBER_RANDOM.nextDouble() * Math.PI * 2.0;
		// The spawn height is 0.95 above the bounding box top plus the offset, which is 0.5 above
		// the bar's own anchor of 0.45.
		FLOATING_NUMBERS.add(new FloatingNumber(
			amount,
			healing,
			healing ? healingColor(config, amountRatio) : damageColor(config, amountRatio),
			client.level.getGameTime(),
			position.x,
			position.y + entity.getBbHeight() + config.verticalOffset + 0.95,
			position.z,
			Math.cos(angle),
			Math.sin(angle)
		));
	}

	private static void renderFloatingNumbers(LevelRenderContext context, Minecraft client, HealthBarConfig config, Vec3 cameraPosition, float tickDelta) {
		PoseStack poseStack = context.poseStack();
		Iterator<FloatingNumber> iterator = FLOATING_NUMBERS.iterator();
		long gameTime = client.level.getGameTime();

		while (iterator.hasNext()) {
			FloatingNumber floatingNumber = iterator.next();
			// Adding the partial tick makes the motion smooth between game ticks; progress runs
			// from 0 to 1 over the lifetime.
			float age = gameTime - floatingNumber.spawnTick + tickDelta;
			float progress = age / FLOATING_NUMBER_LIFETIME_TICKS;
			if (progress >= 1.0F) {
				iterator.remove();
				continue;
			}

			// Quadratic ease-out that moves fast at first and slows later; progress 0.5 gives an
			// eased value of 0.75.
			float easedProgress = 1.0F - (1.0F - progress) * (1.0F - progress);
			double horizontalMotion = 0.42 * easedProgress;
			// The number rises with the eased curve and is pulled back by 0.18·p², so it arcs: at
			// p = 1 the lift is 0.95 − 0.18 = 0.77.
			double verticalMotion = 0.95 * easedProgress - 0.18 * progress * progress;
			double worldX = floatingNumber.x + floatingNumber.motionX * horizontalMotion - cameraPosition.x;
			double worldY = floatingNumber.y + verticalMotion - cameraPosition.y;
			double worldZ = floatingNumber.z + floatingNumber.motionZ * horizontalMotion - cameraPosition.z;
			String text = (floatingNumber.healing ? "+" : "-") + formatNumber(config, floatingNumber.amount);
			// Alpha stays at 255 until progress 0.55, then fades linearly; at progress 0.775 it is
			// 0.225 / 0.45 = 0.5, giving 128.
			int alpha = Math.round(255.0F * Mth.clamp((1.0F - progress) / 0.45F, 0.0F, 1.0F));
			// Keeps the stored RGB and replaces only its alpha byte.
			int color = (alpha << 24) | (floatingNumber.color & 0x00FFFFFF);
			float scale = Mth.clamp(config.scale * 1.18F, 0.018F, 0.075F);

			poseStack.pushPose();
			poseStack.translate(worldX, worldY, worldZ);
			poseStack.mulPose(context.levelState().cameraRenderState.orientation);
			// Y is scaled negatively because font coordinates grow downward while world Y grows
			// upward.
			poseStack.scale(scale, -scale, scale);
			// Text is centred on the anchor by shifting it left by half its width, with a shadow
			// and no background.
			context.submitNodeCollector().submitText(
				poseStack,
				-client.font.width(text) / 2.0F,
				0.0F,
				Component.literal(text).getVisualOrderText(),
				true,
				Font.DisplayMode.NORMAL,
				FULL_BRIGHT_LIGHT,
				color,
				0,
				0
			);
			poseStack.popPose();
		}
	}

	private static void renderEntityHealthBar(LevelRenderContext context, Minecraft client, HealthBarConfig config, LivingEntity entity, Vec3 cameraPosition, float tickDelta) {
		float maxHealth = Math.max(1.0F, entity.getMaxHealth());
		float health = Mth.clamp(entity.getHealth(), 0.0F, maxHealth);
		float absorption = Math.max(0.0F, entity.getAbsorptionAmount());
		float healthRatio = health / maxHealth;
		float absorptionRatio = Mth.clamp(absorption / maxHealth, 0.0F, 1.0F);

		PoseStack poseStack = context.poseStack();
		Vec3 position = entity.getPosition(tickDelta);
		double x = position.x - cameraPosition.x;
		// The anchor sits 0.45 above the interpolated bounding box top, raised by the configured
		// offset.
		double y = position.y - cameraPosition.y + entity.getBbHeight() + config.verticalOffset + 0.45;
		double z = position.z - cameraPosition.z;

		int contentHeight = contentHeight(client.font, config, maxHealth);
		// Starting at minus half the total height centres the text and bar stack on the anchor.
		int yOffset = -contentHeight / 2;

		// Text and bar share one pose that faces the camera, so they share the pixel layout.
		poseStack.pushPose();
		poseStack.translate(x, y, z);
		poseStack.mulPose(context.levelState().cameraRenderState.orientation);
		poseStack.scale(config.scale, -config.scale, config.scale);

		if (hasText(config)) {
			String text = buildText(config, entity, health, maxHealth, healthRatio);
			context.submitNodeCollector().submitText(
				poseStack,
				-client.font.width(text) / 2.0F,
				yOffset,
				Component.literal(text).getVisualOrderText(),
				config.textShadow,
				Font.DisplayMode.NORMAL,
				FULL_BRIGHT_LIGHT,
				config.textColor,
				config.textBackgroundColor,
				0
			);

			// The advance must match the text term in contentHeight, or the stack stops being
			// centred.
			yOffset += client.font.lineHeight + 2;
		}

		if (config.showBar) {
			if (config.usesMinecraftBar()) {
				submitMinecraftHeartGeometry(context, poseStack, config, yOffset, health, maxHealth, absorption);
			} else {
				// The totals include the border on both sides, and left is negative so the bar is
				// centred on the anchor.
				int totalWidth = config.barWidth + config.borderSize * 2;
				int totalHeight = config.barHeight + config.borderSize * 2;
				int left = -totalWidth / 2;

				submitBarGeometry(context, poseStack, config, left, yOffset, totalWidth, totalHeight, healthRatio, absorptionRatio);
			}
		}
		poseStack.popPose();
	}

	/**
	 * Each heart stands for 2 health, and half hearts come from rounding up. Example: max 20 gives
	 * 10 hearts; health 7 gives 7 halves, which are three full hearts plus the left half of the
	 * fourth; health 7.3 rounds up to 8 halves.
	 */
	private static void submitMinecraftHeartGeometry(LevelRenderContext context, PoseStack poseStack, HealthBarConfig config, int top, float health, float maxHealth, float absorption) {
		List<Quad> quads = new ArrayList<>();
		int hearts = Math.max(1, (int) Math.ceil(maxHealth / 2.0F));
		int filledHalfHearts = Math.max(0, (int) Math.ceil(health));
		int absorptionHalfHearts = Math.max(0, (int) Math.ceil(absorption));
		// The segment count is reused as hearts per row, clamped to the range 1 to 20.
		int heartsPerRow = Mth.clamp(config.segments, 1, 20);
		int heartSize = Math.max(6, config.barHeight + 5);
		int spacing = Math.max(heartSize + 1, heartSize + config.segmentGap);
		int rowHeight = heartSize + 2;

		for (int heart = 0; heart < hearts; heart++) {
			int row = heart / heartsPerRow;
			int column = heart % heartsPerRow;
			int rowHearts = Math.min(heartsPerRow, hearts - row * heartsPerRow);
			// Each row's width is computed separately, so a short last row is centred on its own.
			// For example, 10 hearts at 8 per row leaves a second row of 2.
			int rowWidth = rowHearts * heartSize + Math.max(0, rowHearts - 1) * (spacing - heartSize);
			int x = -rowWidth / 2 + column * spacing;
			int y = top + row * rowHeight;

			// The shade copy is offset one unit down and right, behind the empty heart outline.
			addHeart(quads, x, y, heartSize, HEART_EMPTY_SHADE, false, true, HEART_SHADOW_Z);
			addHeart(quads, x, y, heartSize, HEART_EMPTY, false, false, HEART_EMPTY_Z);

			int halfIndex = heart * 2;
			boolean leftFilled = filledHalfHearts > halfIndex;
			boolean rightFilled = filledHalfHearts > halfIndex + 1;
			if (leftFilled || rightFilled) {
				addHeartFill(quads, x, y, heartSize, leftFilled, rightFilled, HEART_RED_DARK, HEART_RED, HEART_HIGHLIGHT);
			}

			// Absorption hearts are drawn slightly raised, on top of the health hearts
			if (absorptionHalfHearts > halfIndex) {
				boolean absorptionRight = absorptionHalfHearts > halfIndex + 1;
				addHeartFill(quads, x, y - 1, heartSize, true, absorptionRight, 0xFF9F7316, 0xFFFFD95A, 0xFFFFFFAA, HEART_ABSORPTION_Z_OFFSET);
			}
		}

		// The quad list is complete before submission, and the callback only reads it to emit
		// vertices.
		context.submitNodeCollector().submitCustomGeometry(poseStack, HealthBarRenderTypes.healthBar(), (pose, vertexConsumer) -> quads.forEach(quad -> drawQuad(vertexConsumer, pose, quad)));
	}

	/**
	 * The heart mask is 9 pixel columns by 8 rows, and unit is size / 9 rounded down with a
	 * minimum of 1. maxPixelX is exclusive, so leftHalfOnly keeps columns 0 to 4.
	 */
	private static void addHeart(List<Quad> quads, int x, int y, int size, int color, boolean leftHalfOnly, boolean shadow, float z) {
		int unit = Math.max(1, size / 9);
		int offset = shadow ? Math.max(1, unit) : 0;
		int maxPixelX = leftHalfOnly ? 5 : 9;

		addHeartMask(quads, x + offset, y + offset, unit, 0, maxPixelX, z, color);
	}

	private static void addHeartFill(List<Quad> quads, int x, int y, int size, boolean leftFilled, boolean rightFilled, int darkColor, int fillColor, int highlightColor) {
		addHeartFill(quads, x, y, size, leftFilled, rightFilled, darkColor, fillColor, highlightColor, HEART_FILL_Z);
	}

	/**
	 * The left half covers columns 0 to 4 and the right half covers columns 4 to 8, so the centre
	 * column 4 is drawn by both halves.
	 */
	private static void addHeartFill(List<Quad> quads, int x, int y, int size, boolean leftFilled, boolean rightFilled, int darkColor, int fillColor, int highlightColor, float zOffset) {
		if (leftFilled) {
			addHeartHalf(quads, x, y, size, 0, 5, darkColor, fillColor, highlightColor, zOffset);
		}
		if (rightFilled) {
			addHeartHalf(quads, x, y, size, 4, 9, darkColor, fillColor, highlightColor, zOffset);
		}
	}

	private static void addHeartHalf(List<Quad> quads, int x, int y, int size, int minPixelX, int maxPixelX, int darkColor, int fillColor, int highlightColor, float zOffset) {
		int unit = Math.max(1, size / 9);

		addHeartMask(quads, x, y, unit, minPixelX, maxPixelX, HEART_FILL_Z + zOffset, fillColor);
		// Rows 5 to 8 of the same half are redrawn in the dark colour at a higher z, shading the
		// lower part of the heart.
		addHeartMask(quads, x, y, unit, minPixelX, maxPixelX, HEART_DARK_Z + zOffset, darkColor, 5, 8);

		// The highlight lies in row 1, columns 1 to 2, clipped to this half. The right half starts
		// at 4, which is past 2, so it gets no highlight.
		int highlightStart = Math.max(1, minPixelX);
		int highlightEnd = Math.min(2, maxPixelX - 1);
		if (highlightEnd >= highlightStart) {
			quads.add(new Quad(x + highlightStart * unit, y + unit, x + (highlightEnd + 1) * unit, y + 2 * unit, HEART_HIGHLIGHT_Z + zOffset, highlightColor));
		}
	}

	private static void addHeartMask(List<Quad> quads, int x, int y, int unit, int minPixelX, int maxPixelX, float z, int color) {
		addHeartMask(quads, x, y, unit, minPixelX, maxPixelX, z, color, 0, 8);
	}

	/**
	 * Each span is clipped to columns minPixelX through maxPixelX − 1 and rows minRow through
	 * maxRow, then emitted as one quad. Example: for the left half (0, 5), row 1's span 0–8
	 * becomes 0–4.
	 */
	private static void addHeartMask(List<Quad> quads, int x, int y, int unit, int minPixelX, int maxPixelX, float z, int color, int minRow, int maxRow) {
		// Inclusive pixel column spans of the heart shape, one entry per row
		int[][][] rows = new int[][][] {
			{{1, 3}, {5, 7}},
			{{0, 8}},
			{{0, 8}},
			{{0, 8}},
			{{1, 7}},
			{{2, 6}},
			{{3, 5}},
			{{4, 4}}
		};

		for (int row = Math.max(0, minRow); row < rows.length && row <= maxRow; row++) {
			for (int[] span : rows[row]) {
				int start = Math.max(span[0], minPixelX);
				int end = Math.min(span[1], maxPixelX - 1);
				if (end >= start) {
					quads.add(new Quad(x + start * unit, y + row * unit, x + (end + 1) * unit, y + (row + 1) * unit, z, color));
				}
			}
		}
	}

	/**
	 * Z order from back to front is absorption (-0.3), fill (-0.2), background (-0.1) and border
	 * (0).
	 */
	private static void submitBarGeometry(LevelRenderContext context, PoseStack poseStack, HealthBarConfig config, int left, int top, int totalWidth, int totalHeight, float healthRatio, float absorptionRatio) {
		List<Quad> quads = new ArrayList<>();
		int innerLeft = left + config.borderSize;
		int innerTop = top + config.borderSize;
		int fillColor = healthColor(config, healthRatio);

		// The top and bottom strips span the full width, and the side strips fill only the height
		// between them, so the corners are not drawn twice.
		if (config.borderSize > 0) {
			quads.add(new Quad(left, top, left + totalWidth, top + config.borderSize, 0.0F, config.borderColor));
			quads.add(new Quad(left, top + totalHeight - config.borderSize, left + totalWidth, top + totalHeight, 0.0F, config.borderColor));
			quads.add(new Quad(left, top + config.borderSize, left + config.borderSize, top + totalHeight - config.borderSize, 0.0F, config.borderColor));
			quads.add(new Quad(left + totalWidth - config.borderSize, top + config.borderSize, left + totalWidth, top + totalHeight - config.borderSize, 0.0F, config.borderColor));
		}

		if (config.usesSegmentedBar()) {
			addSegmentedFill(quads, config, innerLeft, innerTop, healthRatio, fillColor);
		} else {
			// Example: barWidth 40 at ratio 0.37 gives round(14.8) = 15 filled pixels and 25
			// background pixels.
			int filledWidth = Math.round(config.barWidth * healthRatio);
			if (filledWidth > 0) {
				quads.add(new Quad(innerLeft, innerTop, innerLeft + filledWidth, innerTop + config.barHeight, -0.2F, fillColor));
			}
			if (filledWidth < config.barWidth) {
				quads.add(new Quad(innerLeft + filledWidth, innerTop, innerLeft + config.barWidth, innerTop + config.barHeight, -0.1F, config.backgroundColor));
			}
		}

		int absorptionWidth = Math.round(config.barWidth * absorptionRatio);
		if (absorptionWidth > 0) {
			// The absorption strip sits above the inner top edge, half the bar height tall with a
			// minimum of 1, and is as wide as the absorption share of max health.
			quads.add(new Quad(innerLeft, innerTop - Math.max(1, config.barHeight / 2), innerLeft + absorptionWidth, innerTop, -0.3F, config.absorptionColor));
		}

		context.submitNodeCollector().submitCustomGeometry(poseStack, HealthBarRenderTypes.healthBar(), (pose, vertexConsumer) -> quads.forEach(quad -> drawQuad(vertexConsumer, pose, quad)));
	}

	/**
	 * The gaps are subtracted first and the rest is split evenly. Example: width 50, 5 segments
	 * and gap 2 give 42 / 5 = 8.4 per segment. At ratio 0.5, segment 2 covers 0.4 to 0.6 and is
	 * half filled.
	 */
	private static void addSegmentedFill(List<Quad> quads, HealthBarConfig config, int left, int top, float healthRatio, int color) {
		int totalGapWidth = config.segmentGap * (config.segments - 1);
		int availableWidth = Math.max(1, config.barWidth - totalGapWidth);
		float segmentWidth = availableWidth / (float) config.segments;

		for (int segment = 0; segment < config.segments; segment++) {
			float segmentStart = segment / (float) config.segments;
			float segmentEnd = (segment + 1) / (float) config.segments;
			float segmentRatio = Mth.clamp((healthRatio - segmentStart) / (segmentEnd - segmentStart), 0.0F, 1.0F);
			// Each edge is rounded from float positions, so a segment's width can vary by one
			// pixel.
			int segmentLeft = Math.round(left + segment * (segmentWidth + config.segmentGap));
			int segmentFullRight = Math.round(segmentLeft + segmentWidth);
			int segmentFillRight = Math.round(segmentLeft + segmentWidth * segmentRatio);

			if (segmentFillRight > segmentLeft) {
				quads.add(new Quad(segmentLeft, top, segmentFillRight, top + config.barHeight, -0.2F, color));
			}
			if (segmentFillRight < segmentFullRight) {
				quads.add(new Quad(segmentFillRight, top, segmentFullRight, top + config.barHeight, -0.1F, config.backgroundColor));
			}
		}
	}

	/**
	 * Emits the four corners of the rectangle in order around its edge, each with the same colour
	 * and light.
	 */
	private static void drawQuad(VertexConsumer vertexConsumer, PoseStack.Pose pose, Quad quad) {
		vertexConsumer.addVertex(pose, quad.left, quad.bottom, quad.z).setColor(quad.color).setLight(FULL_BRIGHT_LIGHT);
		vertexConsumer.addVertex(pose, quad.right, quad.bottom, quad.z).setColor(quad.color).setLight(FULL_BRIGHT_LIGHT);
		vertexConsumer.addVertex(pose, quad.right, quad.top, quad.z).setColor(quad.color).setLight(FULL_BRIGHT_LIGHT);
		vertexConsumer.addVertex(pose, quad.left, quad.top, quad.z).setColor(quad.color).setLight(FULL_BRIGHT_LIGHT);
	}

	/**
	 * Ratios from 0 to 0.5 blend low to medium, and ratios from 0.5 to 1 blend medium to high. For
	 * example, 0.25 is halfway between low and medium.
	 */
	private static int healthColor(HealthBarConfig config, float healthRatio) {
		if (!config.dynamicHealthColor) {
			return config.fillHighColor;
		}

		if (healthRatio <= 0.50F) {
			return lerpColor(config.fillLowColor, config.fillMediumColor, healthRatio / 0.50F);
		}

		return lerpColor(config.fillMediumColor, config.fillHighColor, (healthRatio - 0.50F) / 0.50F);
	}

	/**
	 * Damage of 45% of max health or more maps to the low colour. Example: ratio 0.275 gives a
	 * weight of 0.611, a health ratio of 0.389, and a low-to-medium blend at 0.778.
	 */
	private static int damageColor(HealthBarConfig config, float damageRatio) {
		if (!config.dynamicHealthColor) {
			return config.fillHighColor;
		}

		float lowHealthWeight = Mth.clamp(damageRatio / 0.45F, 0.0F, 1.0F);
		return healthColor(config, 1.0F - lowHealthWeight);
	}

	/**
	 * Healing maps only into the medium-to-high half, reaching high at 45% of max health or more.
	 */
	private static int healingColor(HealthBarConfig config, float healingRatio) {
		if (!config.dynamicHealthColor) {
			return config.fillHighColor;
		}

		float visualHealthRatio = 0.5F + Mth.clamp(healingRatio / 0.45F, 0.0F, 1.0F) * 0.5F;
		return healthColor(config, visualHealthRatio);
	}

	/**
	 * Blends each ARGB channel separately; the unsigned shifts keep the alpha byte correct when
	 * the top bit is set.
	 */
	private static int lerpColor(int from, int to, float amount) {
		float clampedAmount = Mth.clamp(amount, 0.0F, 1.0F);
		int alpha = Mth.lerpInt(clampedAmount, (from >>> 24) & 0xFF, (to >>> 24) & 0xFF);
		int red = Mth.lerpInt(clampedAmount, (from >>> 16) & 0xFF, (to >>> 16) & 0xFF);
		int green = Mth.lerpInt(clampedAmount, (from >>> 8) & 0xFF, (to >>> 8) & 0xFF);
		int blue = Mth.lerpInt(clampedAmount, from & 0xFF, to & 0xFF);
		return (alpha << 24) | (red << 16) | (green << 8) | blue;
	}

	private static boolean hasText(HealthBarConfig config) {
		return config.showName || config.showPercentage || config.showHealthText;
	}

	/**
	 * Must mirror the layout in renderEntityHealthBar and the heart sizing in
	 * submitMinecraftHeartGeometry; changing either one without this breaks vertical centring.
	 */
	private static int contentHeight(Font font, HealthBarConfig config, float maxHealth) {
		int height = 0;

		if (hasText(config)) {
			height += font.lineHeight + 2;
		}

		if (config.showBar) {
			if (config.usesMinecraftBar()) {
				int hearts = Math.max(1, (int) Math.ceil(maxHealth / 2.0F));
				// The row count is rounded up; for example, 10 hearts at 8 per row need 2 rows.
				int rows = (int) Math.ceil(hearts / (double) Mth.clamp(config.segments, 1, 20));
				height += rows * (Math.max(6, config.barHeight + 5) + 2);
			} else {
				height += config.barHeight + config.borderSize * 2;
			}
		}

		return Math.max(1, height);
	}

	/**
	 * Parts are joined in a fixed order of name, percentage and then health; if none are enabled
	 * the result is empty, but callers check hasText first.
	 */
	private static String buildText(HealthBarConfig config, LivingEntity entity, float health, float maxHealth, float healthRatio) {
		List<String> parts = new ArrayList<>();

		if (config.showName) {
			parts.add(entity.getDisplayName().getString());
		}

		if (config.showPercentage) {
			parts.add(Math.round(healthRatio * 100.0F) + "%");
		}

		if (config.showHealthText) {
			parts.add(formatHealth(config, health, maxHealth));
		}

		return String.join(config.textSeparator, parts);
	}

	private static String formatHealth(HealthBarConfig config, float health, float maxHealth) {
		String current = formatNumber(config, health);
		if (!config.showMaxHealth) {
			return current;
		}

		return current + "/" + formatNumber(config, maxHealth);
	}

	private static String formatNumber(HealthBarConfig config, float value) {
		// Values within 0.05 of a whole number print as integers, so 19.97 becomes "20" and 7.5
		// stays "7.5". Locale.ROOT keeps a period as the decimal mark.
		if (config.compactHealthText && Math.abs(value - Math.round(value)) < 0.05F) {
			return Integer.toString(Math.round(value));
		}

		return String.format(Locale.ROOT, "%.1f", value);
	}

	/**
	 * Rectangle in pose-space pixels with left below right and top below bottom, plus its depth
	 * and packed ARGB colour.
	 */
	private record Quad(int left, int top, int right, int bottom, float z, int color) {
	}

	/**
	 * Stores the world position at spawn and a unit drift direction on X and Z; the colour's alpha
	 * is replaced when drawn.
	 */
	private record FloatingNumber(float amount, boolean healing, int color, long spawnTick, double x, double y, double z, double motionX, double motionZ) {
	}
}
