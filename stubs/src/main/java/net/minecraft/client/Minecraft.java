// Stand-in for Minecraft's client: one instance with its level, player, font and screen, driven by
// the example and the tests through tick(), renderLevel(...) and setScreenAndShow(...).
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();

	public final Font font = new Font();
	public final Gui gui = new Gui(this);
	public final LevelRenderState levelState = new LevelRenderState();
	/**
	 * The window size in GUI pixels.
	 */
	public int width = 640;
	public int height = 360;
	public ClientLevel level;
	public Player player;
	public Screen screen;
	private float partialTick;

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	public DeltaTracker getDeltaTracker() {
		return runsNormally -> this.partialTick;
	}

	/**
	 * Sets the current screen (null closes it), initialises it with the window size, then fires
	 * ScreenEvents.AFTER_INIT.
	 */
	public void setScreenAndShow(Screen screen) {
		this.screen = screen;
		if (screen != null) {
			screen.init(this, this.width, this.height);
			ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, this.width, this.height);
		}
	}

	/**
	 * One client tick: the level's clock moves on, then the end-of-tick listeners run.
	 */
	public void tick() {
		if (this.level != null) {
			this.level.gameTime++;
		}
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}

	/**
	 * One level frame at the given partial tick; returns what was submitted during it.
	 */
	public SubmitNodeCollector renderLevel(float partialTick) {
		this.partialTick = partialTick;
		SubmitNodeCollector collector = new SubmitNodeCollector();
		LevelRenderEvents.END_MAIN.invoker().endMain(new LevelRenderContext(this.levelState, new PoseStack(), collector));
		return collector;
	}
}
