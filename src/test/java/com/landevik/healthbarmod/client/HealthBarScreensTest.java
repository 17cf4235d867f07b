/*
 * Drives the mod's screens through a launched game: the H key and the pause menu button that open
 * the settings, controls that save each change to the file at once, a reset behind a confirmation,
 * and an about screen that wraps, scrolls and asks before opening links. Each test starts with
 * default settings and no screen open. Widgets are found by the start of their message and pressed
 * directly, and the about screen's body is read back from the text positions it draws.
 */
package com.landevik.healthbarmod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class HealthBarScreensTest {
	private static Minecraft minecraft;

	@BeforeAll
	static void launch() throws IOException {
		minecraft = TestGame.launch();
	}

	@BeforeEach
	void closeScreens() {
		HealthBarConfig.resetAndSave();
		minecraft.setScreenAndShow(null);
	}

	/**
	 * The open screen's first widget whose message starts with the text.
	 */
	private static <T extends AbstractWidget> T widget(Class<T> type, String message) {
		// Matching the start of the message finds labels that carry a value, such as "Bar style:
		// Minecraft"; the first match wins, and a missing widget fails the test.
		return Screens.getWidgets(minecraft.screen).stream().filter(type::isInstance)
				.filter(widget -> widget.getMessage().getString().startsWith(message)).map(type::cast).findFirst().orElseThrow();
	}

	private static void press(String message) {
		widget(AbstractWidget.class, message).onPress();
	}

	/**
	 * The about screen's body lines, drawn at the panel's text margin, as their y positions.
	 */
	private static List<Integer> bodyLines(Screen about) {
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
		about.extractRenderState(graphics, 0, 0, 0.0F);
		// The x of 38 picks the body lines out from titles and buttons.
		return graphics.texts.stream().filter(text -> text.x() == 38).map(GuiGraphicsExtractor.Text::y).toList();
	}

	@Test
	void keyHOpensTheSettingsScreenAndDoneClosesIt() {
		KeyMapping.click(GLFW.GLFW_KEY_H);
		// A click is only counted; the screen opens on the next tick, when the mapping's click is
		// consumed.
		assertNull(minecraft.screen);
		minecraft.tick();
		assertInstanceOf(HealthBarSettingsScreen.class, minecraft.screen);
		press("Done");
		assertNull(minecraft.screen);
	}

	@Test
	void thePauseMenuButtonOpensTheSettingsAndDoneReturnsToIt() {
		PauseScreen pause = new PauseScreen();
		minecraft.setScreenAndShow(pause);
		AbstractWidget button = widget(AbstractWidget.class, "Health Bars...");
		// The button sits 126 pixels in from the right edge, 8 pixels down from the top.
		assertEquals(minecraft.width - 126, button.x);
		assertEquals(8, button.y);
		button.onPress();
		assertInstanceOf(HealthBarSettingsScreen.class, minecraft.screen);
		press("Done");
		assertSame(pause, minecraft.screen);
		// Returning to the pause screen still leaves exactly one such button.
		assertEquals(1, Screens.getWidgets(pause).stream().filter(widget -> widget.getMessage().getString().equals("Health Bars...")).count());
	}

	@Test
	void everyControlSavesToTheFileAtOnce() throws IOException {
		minecraft.setScreenAndShow(new HealthBarSettingsScreen(null));
		press("Enabled");
		assertFalse(TestGame.savedConfig().get("enabled").getAsBoolean());
		press("Targets");
		assertEquals("players", TestGame.savedConfig().get("targetMode").getAsString());
		press("Bar style");
		press("Bar style");
		// Two presses from the default smooth style reach minecraft.
		assertEquals("minecraft", TestGame.savedConfig().get("barStyle").getAsString());
		assertEquals("Bar style: Minecraft", widget(AbstractWidget.class, "Bar style").getMessage().getString());

		widget(AbstractSliderButton.class, "Distance").setValue(0.5);
		// Each slider value is in the file as soon as it is set, without pressing Done.
		assertEquals(50.0, TestGame.savedConfig().get("renderDistance").getAsDouble());
		widget(AbstractSliderButton.class, "Bar width").setValue(0.4);
		assertEquals(58, TestGame.savedConfig().get("barWidth").getAsInt());
		assertEquals("Bar width: 58", widget(AbstractWidget.class, "Bar width").getMessage().getString());

		EditBox low = widget(EditBox.class, "Low color");
		low.setValue("#00FF00");
		// Six hex digits after # are saved with an opaque alpha of FF; eight digits keep the given
		// alpha, and a 0x prefix works as well.
		assertEquals(0xFF00FF00, TestGame.savedConfig().get("fillLowColor").getAsInt());
		low.setValue("#8000FF00");
		assertEquals(0x8000FF00, TestGame.savedConfig().get("fillLowColor").getAsInt());
		low.setValue("0x11223344");
		assertEquals(0x11223344, TestGame.savedConfig().get("fillLowColor").getAsInt());
		assertEquals(0xFFE0E0E0, low.getTextColor());
		for (String invalid : List.of("#12345", "#GG0000", "")) {
			low.setValue(invalid);
			// Five digits, non-hex characters and an empty box all change the text colour and
			// leave the last valid value saved.
			assertEquals(0xFF7777, low.getTextColor() & 0xFFFFFF);
			assertEquals(0x11223344, TestGame.savedConfig().get("fillLowColor").getAsInt());
		}
	}

	@Test
	void resetAsksFirstAndEitherAnswerOpensFreshSettingsWithTheSameParent() throws IOException {
		PauseScreen pause = new PauseScreen();
		minecraft.setScreenAndShow(new HealthBarSettingsScreen(pause));
		Screen settings = minecraft.screen;
		press("Enabled");
		press("Reset");
		assertInstanceOf(ConfirmScreen.class, minecraft.screen);
		press("Cancel");
		assertInstanceOf(HealthBarSettingsScreen.class, minecraft.screen);
		// Cancel still opens a new settings screen, not the one left behind, and the setting
		// turned off stays off.
		assertNotSame(settings, minecraft.screen);
		assertFalse(TestGame.savedConfig().get("enabled").getAsBoolean());

		press("Reset");
		// The second press hits the confirm screen's own Reset button, which is the first match
		// once that screen is open.
		press("Reset");
		assertTrue(TestGame.savedConfig().get("enabled").getAsBoolean());
		assertEquals("Enabled: ON", widget(AbstractWidget.class, "Enabled").getMessage().getString());
		press("Done");
		// The pause screen passed in before the reset is still the parent the new settings return
		// to.
		assertSame(pause, minecraft.screen);
	}

	@Test
	void theAboutScreenWrapsScrollsAndAsksBeforeOpeningLinks() {
		// A fixed 320 by 240 window makes the panel edges and margins known numbers.
		minecraft.width = 320;
		minecraft.height = 240;
		minecraft.setScreenAndShow(new HealthBarSettingsScreen(null));
		Screen settings = minecraft.screen;
		press("?");
		Screen about = minecraft.screen;
		assertInstanceOf(HealthBarAboutScreen.class, about);

		// The panel spans 14 to 306, and text keeps a 24 pixel margin inside it.
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
		about.extractRenderState(graphics, 0, 0, 0.0F);
		// 244 is the panel's 292 pixel width minus two 24 pixel margins.
		assertTrue(graphics.texts.stream().filter(text -> text.x() == 38).allMatch(text -> minecraft.font.width(text.text()) <= 244));
		List<Integer> top = bodyLines(about);
		assertTrue(top.size() > 10);

		// x = 5 is left of the panel, so the scroll is ignored and returns false.
		assertFalse(about.mouseScrolled(5.0, 100.0, 0.0, -1.0));
		assertEquals(top, bodyLines(about));
		assertTrue(about.mouseScrolled(100.0, 100.0, 0.0, -1.0));
		// One notch moves the body up by 18 pixels.
		assertEquals(top.get(0) - 18, bodyLines(about).get(0));
		// A hundred notches overshoot, and scrolling stops at the end of the content.
		about.mouseScrolled(100.0, 100.0, 0.0, -100.0);
		List<Integer> bottom = bodyLines(about);
		// Scrolled to the end, the last line ends at the content bottom, 14 pixels inside the panel.
		assertEquals(240 - 74 - 14, bottom.get(bottom.size() - 1) + minecraft.font.lineHeight + 3);
		about.mouseScrolled(100.0, 100.0, 0.0, 100.0);
		// Scrolling back by the same amount stops at the top, giving the first layout again.
		assertEquals(top, bodyLines(about));

		press("Modrinth");
		assertInstanceOf(ConfirmScreen.class, minecraft.screen);
		// Confirming returns to the about screen and logs the link being opened.
		press("Open");
		assertSame(about, minecraft.screen);
		assertTrue(TestGame.log().contains("Opening https://modrinth.com/user/example-author"));
		press("Support on Ko-fi");
		press("Cancel");
		assertSame(about, minecraft.screen);
		// Cancel returns without opening anything, so that link never reaches the log.
		assertFalse(TestGame.log().contains("ko-fi.com"));
		press("Done");
		// Done leads back to the same settings screen that opened the about screen.
		assertSame(settings, minecraft.screen);
	}
}
