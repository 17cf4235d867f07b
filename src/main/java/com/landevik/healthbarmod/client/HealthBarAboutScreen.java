/*
 * Shows a scrollable text panel under a centred title, with a row of three buttons: two open
 * external pages through the game's link confirmation screen and one returns to the parent screen.
 * init sizes the panel from the screen, each render pass draws the clipped text shifted by
 * scrollOffset and remeasures maxScroll, and wheel input inside the panel moves scrollOffset
 * within that range.
 */
package com.landevik.healthbarmod.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

public final class HealthBarAboutScreen extends Screen {
	private static final String MODRINTH_URL = "https://modrinth.com/user/example-author";
	private static final String KOFI_URL = "https://ko-fi.com/example-author";

	private final Screen parent;
	private int panelLeft;
	private int panelRight;
	private int panelTop;
	private int panelBottom;
	private int scrollOffset;
	private int maxScroll;

	public HealthBarAboutScreen(Screen parent) {
		super(Component.literal("About Health Bar Mod"));
		this.parent = parent;
	}

	@Override
	protected void init() {
		// Width is capped at 620 and otherwise leaves 14 pixels on each side, so a 400-wide screen
		// gives a 372-wide panel at x 14. The top of 54 clears the title and subtitle, and the
		// bottom margin of 74 holds the button row.
		int panelWidth = Math.min(620, this.width - 28);
		this.panelLeft = (this.width - panelWidth) / 2;
		this.panelRight = this.panelLeft + panelWidth;
		this.panelTop = 54;
		this.panelBottom = this.height - 74;

		int buttonY = this.panelBottom + 14;
		int gap = 8;
		int buttonWidth = 138;
		int totalWidth = buttonWidth * 3 + gap * 2;
		int x = (this.width - totalWidth) / 2;

		this.addRenderableWidget(Button.builder(Component.literal("Modrinth"), button -> {
			ConfirmLinkScreen.confirmLinkNow(this, MODRINTH_URL, true);
		}).bounds(x, buttonY, buttonWidth, 20).build());
		x += buttonWidth + gap;

		this.addRenderableWidget(Button.builder(Component.literal("Support on Ko-fi"), button -> {
			ConfirmLinkScreen.confirmLinkNow(this, KOFI_URL, true);
		}).bounds(x, buttonY, buttonWidth, 20).build());
		x += buttonWidth + gap;

		this.addRenderableWidget(Button.builder(Component.literal("Done"), button -> this.onClose())
				.bounds(x, buttonY, buttonWidth, 20).build());
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		graphics.fill(0, 0, this.width, this.height, 0xE6000000);
		drawPanel(graphics, this.panelLeft, this.panelTop, this.panelRight, this.panelBottom);

		super.extractRenderState(graphics, mouseX, mouseY, delta);

		centered(graphics, "Health Bar Mod", 18, 0xFFFFFFFF, true);
		centered(graphics, "by example-author", 33, 0xFFCCCCCC, false);

		int x = this.panelLeft + 24;
		int contentTop = this.panelTop + 24;
		int contentBottom = this.panelBottom - 14;
		// Text starts scrollOffset pixels above its resting top, and the scissor, inset 2 pixels
		// inside the border, hides whatever scrolls out.
		int y = contentTop - this.scrollOffset;
		graphics.enableScissor(this.panelLeft + 2, this.panelTop + 2, this.panelRight - 2,
				this.panelBottom - 2);
		y = wrappedLine(graphics,
				"Display clean, customizable health bars above mobs, players, or every living entity.", x, y,
				0xFFFFFFFF);
		y = wrappedLine(
				graphics,
				"Tune target filters, bar style, colors, scale, distance, damage and healing numbers, health text, "
						+ "percentages, names, and dynamic low-to-high health coloring.",
				x, y + 10, 0xFFCCCCCC);

		y += 24;
		line(graphics, "Support", x, y, 0xFFFFFFFF);
		y += 18;
		y = wrappedLine(graphics,
				"Donations help cover development time, testing, maintenance, and future mod updates.", x,
				y, 0xFFCCCCCC);
		y = wrappedLine(graphics,
				"If Health Bar Mod makes your setup nicer, Ko-fi support is deeply appreciated.", x, y + 6,
				0xFFCCCCCC);
		graphics.disableScissor();
		// y plus scrollOffset is where the text ends unscrolled, so text ending at 300 with
		// contentBottom 250 gives maxScroll 50. Because this is measured while drawing,
		// mouseScrolled uses the previous frame's value, and the clamp pulls the offset back if a
		// resize shrinks the overflow.
		this.maxScroll = Math.max(0, y + this.scrollOffset - contentBottom);
		this.scrollOffset = Mth.clamp(this.scrollOffset, 0, this.maxScroll);
		drawScrollbar(graphics, contentTop, contentBottom);
	}

	private void line(GuiGraphicsExtractor graphics, String text, int x, int y, int color) {
		graphics.text(this.font, text, x, y, color, false);
	}

	private int wrappedLine(GuiGraphicsExtractor graphics, String text, int x, int y, int color) {
		// The right margin mirrors the 24-pixel left inset. Returns the y just below the last
		// line, with each line taking lineHeight plus 3 pixels.
		int width = this.panelRight - this.panelLeft - 48;
		List<FormattedCharSequence> lines = this.font.split(Component.literal(text), width);
		for (FormattedCharSequence line : lines) {
			graphics.text(this.font, line, x, y, color, false);
			y += this.font.lineHeight + 3;
		}
		return y;
	}

	private static void drawPanel(GuiGraphicsExtractor graphics, int left, int top, int right, int bottom) {
		graphics.fill(left, top, right, bottom, 0xFF3B3B3B);
		graphics.fill(left + 1, top + 1, right - 1, bottom - 1, 0xE0141414);
	}

	private void drawScrollbar(GuiGraphicsExtractor graphics, int top, int bottom) {
		// With no overflow there is no bar, and this return also keeps the division by maxScroll
		// below from dividing by zero.
		if (this.maxScroll <= 0) {
			return;
		}
		int trackLeft = this.panelRight - 10;
		int trackRight = this.panelRight - 6;
		int trackHeight = bottom - top;
		// Thumb length is the visible share of the content, at least 18. A track of 200 with
		// maxScroll 100 gives 40000/300 = 133, and at offset 50 the thumb starts round(67*0.5) =
		// 34 below the top.
		int thumbHeight = Math.max(18, trackHeight * trackHeight / (trackHeight + this.maxScroll));
		int thumbTop = top + Math.round((trackHeight - thumbHeight) * ((float) this.scrollOffset
				/ this.maxScroll));
		graphics.fill(trackLeft, top, trackRight, bottom, 0x66000000);
		graphics.fill(trackLeft, thumbTop, trackRight, thumbTop + thumbHeight, 0xFFAAAAAA);
	}

	private void centered(GuiGraphicsExtractor graphics, String text, int y, int color, boolean shadow) {
		graphics.text(this.font, text, this.width / 2 - this.font.width(text) / 2, y, color, shadow);
	}

	@Override
	public void onClose() {
		this.minecraft.gui.setScreen(this.parent);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		if (mouseX < this.panelLeft || mouseX > this.panelRight || mouseY < this.panelTop
				|| mouseY > this.panelBottom) {
			return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
		}
		if (this.maxScroll > 0) {
			// Each wheel unit moves 18 pixels, and a positive scrollY lowers the offset. One notch
			// up at offset 30 gives 12, and another clamps to 0. Returning true consumes the
			// event.
			this.scrollOffset = Mth.clamp(this.scrollOffset - (int) Math.round(scrollY * 18.0), 0,
					this.maxScroll);
			return true;
		}
		return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
	}

	@Override
	public boolean isPauseScreen() {
		// Keeps a singleplayer world running while this screen is open.
		return false;
	}
}
