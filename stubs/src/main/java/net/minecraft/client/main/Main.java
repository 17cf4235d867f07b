// Stand-in for the game's start, and the example: loads the mod as Fabric Loader does, builds a
// small level, plays ticks and frames, presses H and opens the pause menu, and prints what the mod
// submitted and which screen is open.
package net.minecraft.client.main;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;

public final class Main {
	private Main() {
	}

	/**
	 * Creates the main, then the client entrypoints that fabric.mod.json names, and calls them.
	 */
	public static Minecraft launch() {
		FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
		FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
		return Minecraft.getInstance();
	}

	/**
	 * Ignores its arguments, unlike the game's main, which parses launch options; here it plays
	 * one scripted run and returns.
	 */
	public static void main(String[] args) {
		Minecraft minecraft = launch();
		minecraft.level = new ClientLevel();
		minecraft.player = new Player("Alex", 20.0F, 1.8F, new Vec3(0.0, 0.0, 0.0));
		LivingEntity zombie = new Mob("Zombie", 20.0F, 1.95F, new Vec3(0.0, 0.0, 4.0));
		minecraft.level.entities.addAll(List.of(minecraft.player, zombie,
				new Player("Steve", 20.0F, 1.8F, new Vec3(2.0, 0.0, 6.0)),
				new LivingEntity("Armor Stand", 20.0F, 1.975F, new Vec3(-2.0, 0.0, 5.0))));
		minecraft.levelState.cameraRenderState.pos = new Vec3(0.0, 1.62, 0.0);

		frame(minecraft, "first frame");
		zombie.health = 13.0F;
		minecraft.tick();
		frame(minecraft, "the zombie took 7 damage");
		zombie.health = 16.0F;
		minecraft.tick();
		frame(minecraft, "the zombie healed 3");

		KeyMapping.click(GLFW.GLFW_KEY_H);
		minecraft.tick();
		screen(minecraft, "pressed H");
		press(minecraft, "Done");
		minecraft.setScreenAndShow(new PauseScreen());
		screen(minecraft, "opened the pause menu");
		press(minecraft, "Health Bars...");
		screen(minecraft, "pressed Health Bars...");
		press(minecraft, "Done");
		screen(minecraft, "pressed Done");
	}

	private static void frame(Minecraft minecraft, String title) {
		SubmitNodeCollector collector = minecraft.renderLevel(0.0F);
		System.out.println("== " + title);
		for (SubmitNodeCollector.Text text : collector.texts) {
			System.out.printf("text \"%s\" colour %08X background %08X shadow %s at %.2f %.2f %.2f%n", text.text(), text.color(),
					text.backgroundColor(), text.shadow(), text.position().x, text.position().y, text.position().z);
		}
		for (SubmitNodeCollector.Geometry geometry : collector.geometries) {
			System.out.printf("geometry %s: %d quads%n", geometry.renderType(), geometry.vertices().size() / 4);
		}
	}

	private static void screen(Minecraft minecraft, String title) {
		System.out.println("== " + title + ": " + (minecraft.screen == null ? "no screen"
				: minecraft.screen.getClass().getSimpleName() + " \"" + minecraft.screen.getTitle().getString() + "\""));
		if (minecraft.screen != null) {
			for (AbstractWidget widget : Screens.getWidgets(minecraft.screen)) {
				System.out.printf("  [%s]%s at %d,%d%n", widget.getMessage().getString(),
						widget instanceof EditBox box ? " " + box.getValue() : "", widget.x, widget.y);
			}
		}
	}

	private static void press(Minecraft minecraft, String message) {
		Screens.getWidgets(minecraft.screen).stream().filter(widget -> widget.getMessage().getString().equals(message))
				.findFirst().orElseThrow().onPress();
	}
}
