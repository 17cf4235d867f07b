/*
 * Draws level frames and checks what the health bar renderer submits: which entities get a bar,
 * the quads of the smooth, segmented and heart styles, the label text, and the floating numbers
 * for health changes. Before each test, newLevel resets the config and builds a level with four
 * entities. The configure helper layers changes on top of the saved config, so settings build up
 * within a test. Helpers turn each frame's texts into names and its geometry into quad widths,
 * tops and colours in bar pixels. Health changes are noticed between frames and ticks, and the
 * numbers they spawn age with ticks.
 */
package com.landevik.healthbarmod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HealthBarRendererTest {
	private static Minecraft minecraft;
	private LivingEntity zombie;
	private LivingEntity steve;

	@BeforeAll
	static void launch() throws IOException {
		minecraft = TestGame.launch();
	}

	/**
	 * A new level: the player at the camera, a zombie 3 blocks ahead, another player and an armor
	 * stand further off.
	 */
	@BeforeEach
	void newLevel() {
		// The game and the config file are shared across the class, so the reset keeps one test's
		// saved settings from reaching the next.
		HealthBarConfig.resetAndSave();
		minecraft.level = new ClientLevel();
		minecraft.player = new Player("Alex", 20.0F, 1.8F, new Vec3(0.0, 0.0, 0.0));
		this.zombie = new Mob("Zombie", 20.0F, 1.95F, new Vec3(0.0, 0.0, 3.0));
		this.steve = new Player("Steve", 20.0F, 1.8F, new Vec3(2.0, 0.0, 6.0));
		// The label assertions below expect bars in this insertion order.
		minecraft.level.entities.addAll(List.of(minecraft.player, this.zombie, this.steve,
				new LivingEntity("Armor Stand", 20.0F, 1.975F, new Vec3(-2.0, 0.0, 5.0))));
	}

	private static void configure(Consumer<HealthBarConfig> change) {
		// The change is made on a copy and handed to setAndSave, so earlier configure calls in the
		// same test stay in effect under it.
		HealthBarConfig config = HealthBarConfig.get().copy();
		change.accept(config);
		HealthBarConfig.setAndSave(config);
	}

	private static List<String> texts() {
		return minecraft.renderLevel(0.0F).texts.stream().map(SubmitNodeCollector.Text::text).toList();
	}

	/**
	 * The names above the bars drawn in one frame, after the defaults, no numbers and the change.
	 */
	private static List<String> shown(Consumer<HealthBarConfig> change) {
		HealthBarConfig.resetAndSave();
		// With damage and healing numbers off, a frame's texts are only the labels above the bars.
		configure(config -> config.showDamageNumbers = config.showHealingNumbers = false);
		configure(change);
		// The label's parts are joined by two spaces by default, so the part before the first pair
		// is the name: "Zombie  100%" gives "Zombie".
		return texts().stream().map(text -> text.split("  ")[0]).toList();
	}

	/**
	 * The zombie's quads in bar pixels, as width, top and colour; the camera faces straight ahead.
	 */
	private List<int[]> zombieQuads() {
		configure(config -> config.targetMode = "mobs");
		float scale = HealthBarConfig.get().scale;
		List<int[]> quads = new ArrayList<>();
		for (SubmitNodeCollector.Geometry geometry : minecraft.renderLevel(0.0F).geometries) {
			// Each quad is four vertices in a row: bottom-left, bottom-right, then a top corner.
			for (int index = 0; index < geometry.vertices().size(); index += 4) {
				VertexConsumer.Vertex bottomLeft = geometry.vertices().get(index);
				VertexConsumer.Vertex bottomRight = geometry.vertices().get(index + 1);
				// Dividing by scale turns world units back into bar pixels, and rounding absorbs
				// float error, so a fill 12 pixels wide comes back as 12.
				quads.add(new int[] {Math.round((bottomRight.position.x - bottomLeft.position.x) / scale),
						Math.round(-geometry.vertices().get(index + 2).position.y / scale), bottomLeft.color});
			}
		}
		return quads;
	}

	private List<Integer> widths(List<int[]> quads, int color) {
		return quads.stream().filter(quad -> quad[2] == color).map(quad -> quad[0]).toList();
	}

	@Test
	void targetsAndFiltersChooseWhichEntitiesGetABar() {
		assertEquals(List.of("Zombie", "Steve", "Armor Stand"), shown(config -> { }));
		assertEquals(List.of("Steve"), shown(config -> config.targetMode = "players"));
		assertEquals(List.of("Zombie"), shown(config -> config.targetMode = "mobs"));
		assertEquals(List.of("Alex", "Zombie", "Steve", "Armor Stand"), shown(config -> config.showSelf = true));
		// Only the zombie, 3 blocks away, is within 5; Steve is about 6.3 away, at (2, 0, 6), and
		// the stand about 5.4, at (-2, 0, 5).
		assertEquals(List.of("Zombie"), shown(config -> config.renderDistance = 5.0));

		this.zombie.health = 0.0F;
		this.zombie.invisible = true;
		// A zombie that is both dead and invisible needs both flags; either one alone still hides
		// it.
		assertEquals(List.of("Steve", "Armor Stand"), shown(config -> config.showDead = true));
		assertEquals(List.of("Steve", "Armor Stand"), shown(config -> config.showInvisible = true));
		assertEquals(List.of("Zombie", "Steve", "Armor Stand"), shown(config -> config.showDead = config.showInvisible = true));

		this.zombie.health = 12.0F;
		this.zombie.invisible = false;
		this.steve.absorption = 4.0F;
		// The stand at 20 of 20 is hidden, but Steve at full health is kept because his 4
		// absorption counts as not full.
		assertEquals(List.of("Zombie", "Steve"), shown(config -> config.hideFullHealth = true));

		configure(config -> config.enabled = false);
		SubmitNodeCollector frame = minecraft.renderLevel(0.0F);
		assertTrue(frame.texts.isEmpty() && frame.geometries.isEmpty());
	}

	@Test
	void smoothBarFillsByHealthWithBorderBackgroundAndAbsorption() {
		this.zombie.health = 5.0F;
		this.zombie.absorption = 10.0F;
		List<int[]> quads = zombieQuads();
		HealthBarConfig config = HealthBarConfig.get();
		// With health 5 and absorption 10 of 20 on a 48 pixel bar, the fill is 12 pixels (0.25 ×
		// 48), absorption 24 (0.5 × 48) and background 36 (48 − 12); the border adds 50-wide top
		// and bottom quads and two 1 pixel sides, seven quads in all with the fill at index 4.
		assertEquals(List.of(50, 50, 1, 1), widths(quads, config.borderColor));
		assertEquals(List.of(36), widths(quads, config.backgroundColor));
		assertEquals(List.of(24), widths(quads, config.absorptionColor));
		assertEquals(7, quads.size());
		assertEquals(12, quads.get(4)[0]);

		// The fill colour runs low, mid, high, and is the high colour alone when not dynamic.
		int blend = quads.get(4)[2];
		for (int shift = 0; shift < 24; shift += 8) {
			int low = config.fillLowColor >> shift & 0xFF;
			int mid = config.fillMediumColor >> shift & 0xFF;
			assertTrue(Math.abs((blend >> shift & 0xFF) - (low + mid) / 2.0) <= 1.0);
		}
		this.zombie.health = 10.0F;
		assertEquals(List.of(24), widths(zombieQuads(), config.fillMediumColor));
		this.zombie.health = 20.0F;
		assertEquals(List.of(48), widths(zombieQuads(), config.fillHighColor));
		this.zombie.health = 5.0F;
		configure(changed -> changed.dynamicHealthColor = false);
		// With dynamic colour off, the same 12 pixel fill at 25% uses the high colour.
		assertEquals(List.of(12), widths(zombieQuads(), config.fillHighColor));
	}

	@Test
	void segmentedBarSplitsTheFillWithGapsAndFillsPartOfASegment() {
		configure(config -> {
			config.barStyle = "segmented";
			config.segments = 4;
			config.segmentGap = 2;
		});
		this.zombie.health = 7.5F;
		List<int[]> quads = zombieQuads();
		HealthBarConfig config = HealthBarConfig.get();
		// 42 pixels between three gaps give segments of 10.5; a 0.375 ratio fills one and a half.
		assertEquals(List.of(6, 11, 11), widths(quads, config.backgroundColor));
		// Dropping border and background quads leaves the fill: segment one (11) and half of
		// segment two (5).
		assertEquals(List.of(11, 5), quads.stream().filter(quad -> quad[2] != config.backgroundColor && quad[2] != config.borderColor)
				.map(quad -> quad[0]).toList());
	}

	@Test
	void heartsShowHalvesRowsAndGoldenAbsorption() {
		configure(config -> {
			config.barStyle = "minecraft";
			config.segments = 5;
		});
		this.zombie.maxHealth = 15.0F;
		this.zombie.health = 7.0F;
		this.zombie.absorption = 3.0F;
		// A maximum health of 15 gives eight heart slots, each drawn empty first, and five per row
		// spreads them over two rows; health 7 fills three and a half of them in red, and
		// absorption 3 adds one and a half golden hearts.
		List<int[]> quads = zombieQuads();
		// Each empty heart is 9 quads, a full red heart 16 and a half heart 8.
		List<int[]> empty = quads.stream().filter(quad -> quad[2] == 0xFF250000).toList();
		assertEquals(8 * 9, empty.size());
		assertEquals(3 * 16 + 8, quads.stream().filter(quad -> quad[2] == 0xFFFF1F1F).count());
		assertEquals(16 + 8, quads.stream().filter(quad -> quad[2] == 0xFFFFD95A).count());
		// Two rows of hearts, each eight mask rows tall.
		assertEquals(16, empty.stream().map(quad -> quad[1]).distinct().count());
	}

	@Test
	void textShowsNamePercentageAndHealthInTheTextSettings() {
		configure(config -> config.targetMode = "mobs");
		this.zombie.health = 5.5F;
		// 5.5 of 20 is 27.5%, shown as 28%.
		assertEquals(List.of("Zombie  28%"), texts());
		configure(config -> config.showHealthText = true);
		// The compact form drops the ".0" from 20 but keeps 5.5.
		assertEquals(List.of("Zombie  28%  5.5/20"), texts());
		configure(config -> {
			config.showMaxHealth = false;
			config.textSeparator = " | ";
		});
		// The separator replaces the two spaces between every part.
		assertEquals(List.of("Zombie | 28% | 5.5"), texts());
		this.zombie.health = 5.0F;
		configure(config -> {
			config.showName = false;
			config.showMaxHealth = true;
			config.compactHealthText = false;
			config.textColor = 0xFF00FF00;
			config.textShadow = false;
			config.textBackgroundColor = 0x40000000;
		});
		SubmitNodeCollector.Text text = minecraft.renderLevel(0.0F).texts.get(0);
		// With the name off and compact text off, both numbers keep one decimal; the " | "
		// separator stays from the previous configure.
		assertEquals("25% | 5.0/20.0", text.text());
		assertEquals(0xFF00FF00, text.color());
		assertFalse(text.shadow());
		assertEquals(0x40000000, text.backgroundColor());
		// Centred over the zombie.
		assertEquals(-minecraft.font.width(text.text()) / 2.0F * HealthBarConfig.get().scale, text.position().x, 1.0E-4F);
	}

	@Test
	void healthChangesRiseAsColouredNumbersThatFadeAndExpire() {
		configure(config -> config.targetMode = "mobs");
		HealthBarConfig config = HealthBarConfig.get();
		// This first frame records the zombie at full health, so no number appears.
		assertEquals(List.of("Zombie  100%"), texts());
		this.zombie.health = 11.0F;
		minecraft.tick();
		SubmitNodeCollector.Text damage = minecraft.renderLevel(0.0F).texts.get(1);
		// The drop from 20 to 11 gives "-9", shown in the low fill colour, as the text after the
		// label.
		assertEquals("-9", damage.text());
		assertEquals(config.fillLowColor, damage.color());

		for (int tick = 0; tick < 20; tick++) {
			minecraft.tick();
		}
		SubmitNodeCollector.Text later = minecraft.renderLevel(0.0F).texts.get(1);
		// Twenty ticks later the number has moved up and its alpha has dropped below 255.
		assertTrue(later.position().y > damage.position().y);
		assertTrue(later.color() >>> 24 < 255);

		this.zombie.health = 20.0F;
		for (int tick = 20; tick < 32; tick++) {
			minecraft.tick();
		}
		// Within 32 ticks of appearing, the "-9" has expired, while the "+9" that appeared during
		// the first of these 12 ticks still shows.
		assertEquals(List.of("Zombie  100%", "+9"), texts());
		assertEquals(config.fillHighColor, minecraft.renderLevel(0.0F).texts.get(1).color());
	}

	@Test
	void hiddenKindsSpawnNoNumbersAndANewLevelOrDisablingClearsThem() {
		configure(config -> {
			config.targetMode = "mobs";
			config.showDamageNumbers = false;
		});
		// No tick runs between these frames, so a frame alone notices the change; this one records
		// the zombie's starting health.
		texts();
		this.zombie.health = 10.0F;
		// The drop to 10 shows nothing because damage numbers are off.
		assertEquals(List.of("Zombie  50%"), texts());
		this.zombie.health = 15.0F;
		assertEquals(List.of("Zombie  75%", "+5"), texts());

		ClientLevel level = new ClientLevel();
		level.entities.addAll(minecraft.level.entities);
		minecraft.level = level;
		// The new level clears the "+5" even though it holds the same entities.
		assertEquals(List.of("Zombie  75%"), texts());

		this.zombie.health = 20.0F;
		// The frame at the new level recorded 15, so the rise to 20 shows another "+5".
		assertEquals(List.of("Zombie  100%", "+5"), texts());
		configure(config -> config.enabled = false);
		// One frame while disabled clears the numbers, and health has not changed since, so after
		// re-enabling only the label returns.
		texts();
		configure(config -> config.enabled = true);
		assertEquals(List.of("Zombie  100%"), texts());
	}
}
