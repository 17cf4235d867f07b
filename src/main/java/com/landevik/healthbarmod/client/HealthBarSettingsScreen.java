/*
 * Settings screen that edits a working copy of the health bar config and pushes a fresh copy back
 * through HealthBarConfig.setAndSave after every toggle, cycle, slider move or valid color entry,
 * so there is no separate apply step. init lays the controls out in a three-column grid. Each add
 * helper binds a widget to a lambda that writes one draft field and then calls saveDraft. Reset
 * goes through a confirm screen and then opens a new settings screen, which copies the config
 * again so the widgets show the current stored values. Done and close return to the parent screen,
 * and the game is not paused while the screen is open.
 */
package com.landevik.healthbarmod.client;

import java.util.List;
import java.util.Locale;
import java.util.function.DoubleConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public final class HealthBarSettingsScreen extends Screen {
    private static final int CONTROL_WIDTH = 126;
    private static final int CONTROL_HEIGHT = 20;
    /**
     * Stored values for draft.targetMode; the cycle button steps through them in this order and
     * shows them capitalized through labelValue.
     */
    private static final List<String> TARGET_MODES = List.of("all", "players", "mobs");
    private static final List<String> BAR_STYLES = List.of("smooth", "segmented", "minecraft");

    private final Screen parent;
    /**
     * Widgets write straight into this object; saveDraft hands over a copy of it rather than the
     * instance itself.
     */
    private HealthBarConfig draft;

    public HealthBarSettingsScreen(Screen parent) {
        super(Component.literal("Health Bar Settings"));
        this.parent = parent;
        // Takes a copy so widget edits go to draft and reach the config only through saveDraft.
        this.draft = HealthBarConfig.get().copy();
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        int gap = 10;
        // Centers a grid three controls wide. Example: a width of 480 gives centerX 240, grid
        // width 126*3+10*2 = 398, so leftX = 240-199 = 41, middleX = 177 and rightX = 313.
        int leftX = centerX - ((CONTROL_WIDTH * 3) + (gap * 2)) / 2;
        int middleX = leftX + CONTROL_WIDTH + gap;
        int rightX = middleX + CONTROL_WIDTH + gap;
        int y = 38;

        // Placed above the grid at y 10, flush with the right edge of the right column (x = rightX
        // + 126 - 20).
        Button helpButton = Button.builder(Component.literal("?"), button -> {
            if (this.minecraft != null) {
                this.minecraft.setScreenAndShow(new HealthBarAboutScreen(this));
            }
        }).bounds(rightX + CONTROL_WIDTH - 20, 10, 20, CONTROL_HEIGHT).build();
        helpButton.setTooltip(tooltip("Open links and mod information."));
        this.addRenderableWidget(helpButton);

        addToggle(leftX, y, "Enabled", draft.enabled, "Master switch for all health bar mod rendering.", value -> draft.enabled = value);
        addCycle(middleX, y, "Targets", TARGET_MODES, draft.targetMode, "Choose whether health bars appear for mobs, players, or both.", value -> draft.targetMode = value);
        addToggle(rightX, y, "Show bar", draft.showBar, "Show or hide the in-world health bar graphic.", value -> draft.showBar = value);
        // Each row adds 24, which is the 20-pixel control height plus a 4-pixel gap.
        y += 24;

        addCycle(leftX, y, "Bar style", BAR_STYLES, draft.barStyle, "Switch between smooth, segmented, and Minecraft heart bars.", value -> draft.barStyle = value);
        // Positions come from the x argument, not call order, so damage numbers sit in the right
        // column and healing numbers in the middle one.
        addToggle(rightX, y, "Damage nums", draft.showDamageNumbers, "Show floating damage numbers when tracked entities get hit.", value -> draft.showDamageNumbers = value);
        addToggle(middleX, y, "Healing nums", draft.showHealingNumbers, "Show floating healing numbers when tracked entities recover health.", value -> draft.showHealingNumbers = value);
        y += 24;

        addToggle(leftX, y, "Dynamic color", draft.dynamicHealthColor, "Blend low, mid, and high colors based on health, damage, or healing size.", value -> draft.dynamicHealthColor = value);
        addToggle(middleX, y, "Show self", draft.showSelf, "Show health bars and floating numbers for your own player.", value -> draft.showSelf = value);
        addToggle(rightX, y, "Name", draft.showName, "Include the entity name above the bar.", value -> draft.showName = value);
        y += 24;

        addToggle(leftX, y, "Percentage", draft.showPercentage, "Include the entity health percentage in the text.", value -> draft.showPercentage = value);
        addToggle(middleX, y, "Health text", draft.showHealthText, "Include numeric current health in the text.", value -> draft.showHealthText = value);
        addToggle(rightX, y, "Hide full", draft.hideFullHealth, "Hide entities that are at full health and have no absorption.", value -> draft.hideFullHealth = value);
        y += 24;

        addToggle(leftX, y, "Max health", draft.showMaxHealth, "When health text is enabled, show current and max health.", value -> draft.showMaxHealth = value);
        addToggle(middleX, y, "Text shadow", draft.textShadow, "Draw a shadow behind health text for readability.", value -> draft.textShadow = value);
        // Range 4 to 96 blocks, shown with no decimals.
        addSlider(rightX, y, "Distance", draft.renderDistance, 4.0, 96.0, "Maximum distance in blocks where health bars can render.", value -> draft.renderDistance = value, value -> String.format(Locale.ROOT, "%.0f", value));
        y += 24;

        // The slider works in doubles, so the value is narrowed to float when stored; it is shown
        // with three decimals.
        addSlider(leftX, y, "Scale", draft.scale, 0.010, 0.060, "Overall in-world size of bars and floating numbers.", value -> draft.scale = (float) value, value -> String.format(Locale.ROOT, "%.3f", value));
        addSlider(middleX, y, "Offset", draft.verticalOffset, 0.0, 2.0, "Vertical height above each entity.", value -> draft.verticalOffset = value, value -> String.format(Locale.ROOT, "%.2f", value));
        // Integer settings are rounded both when stored and when shown, so the label always
        // matches the saved value. Example: a slider value of 57.6 is stored and displayed as 58.
        addSlider(rightX, y, "Bar width", draft.barWidth, 16.0, 120.0, "Pixel width of smooth and segmented bars.", value -> draft.barWidth = (int) Math.round(value), value -> Integer.toString((int) Math.round(value)));
        y += 24;

        addSlider(leftX, y, "Bar height", draft.barHeight, 2.0, 18.0, "Pixel height of the bar fill.", value -> draft.barHeight = (int) Math.round(value), value -> Integer.toString((int) Math.round(value)));
        addSlider(middleX, y, "Segments", draft.segments, 2.0, 20.0, "Number of segments, or hearts per row in Minecraft style.", value -> draft.segments = (int) Math.round(value), value -> Integer.toString((int) Math.round(value)));
        // The larger step leaves room for the label that addColorBox draws 11 pixels above each
        // color box.
        y += 36;

        addColorBox(leftX, y, "Low", draft.fillLowColor, "Color for low health and large damage numbers.", value -> draft.fillLowColor = value);
        addColorBox(middleX, y, "Mid", draft.fillMediumColor, "Color for medium health, medium damage, and small healing numbers.", value -> draft.fillMediumColor = value);
        addColorBox(rightX, y, "High", draft.fillHighColor, "Color for high health, small damage, and large healing numbers.", value -> draft.fillHighColor = value);
        y += 38;

        addColorBox(leftX, y, "Border", draft.borderColor, "Outline color around smooth and segmented bars.", value -> draft.borderColor = value);
        addColorBox(middleX, y, "Background", draft.backgroundColor, "Empty bar background color.", value -> draft.backgroundColor = value);
        addColorBox(rightX, y, "Text", draft.textColor, "Health text color.", value -> draft.textColor = value);
        y += 40;

        Button reset = Button.builder(Component.literal("Reset"), button -> {
            if (this.minecraft != null) {
                this.minecraft.setScreenAndShow(new ConfirmScreen(confirmed -> {
                    if (confirmed) {
                        // Both answers lead to a new screen with the same parent. After a
                        // confirmed reset it shows the defaults; after cancel it shows the
                        // already-saved values, because every valid edit was saved as it was made.
                        HealthBarConfig.resetAndSave();
                    }
                    if (this.minecraft != null) {
                        this.minecraft.setScreenAndShow(new HealthBarSettingsScreen(this.parent));
                    }
                },
                    Component.literal("Reset health bar settings?"),
                    Component.literal("This will restore all health bar options, colors, and display settings to their defaults."),
                    Component.literal("Reset"),
                    Component.literal("Cancel")
                ));
            }
        }).bounds(leftX, y, CONTROL_WIDTH, CONTROL_HEIGHT).build();
        reset.setTooltip(tooltip("Restore every option and color to the default values."));
        this.addRenderableWidget(reset);

        // Done only closes the screen; there is nothing left to save because each change was saved
        // when it was made.
        Button done = Button.builder(Component.literal("Done"), button -> this.onClose()).bounds(rightX, y, CONTROL_WIDTH, CONTROL_HEIGHT).build();
        done.setTooltip(tooltip("Close settings and return to the previous screen."));
        this.addRenderableWidget(done);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Title line is drawn at y 14, and the hint is drawn 18 pixels above the bottom edge.
        graphics.centeredText(this.font, Component.literal("Health Bar mod by examplemaker"), this.width / 2, 14, 0xFFFFFFFF);
        graphics.centeredText(this.font, Component.literal("Press H or use the pause-menu button to reopen this screen."), this.width / 2, this.height - 18, 0xFFA0A0A0);
    }

    @Override
    public void onClose() {
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false lets the game keep running behind the screen.
        return false;
    }

    /**
     * Builds an on/off button that starts at initialValue; each click passes the new state to
     * setter and then saves.
     */
    private void addToggle(int x, int y, String label, boolean initialValue, String tooltip, BooleanSetter setter) {
        CycleButton<Boolean> widget = CycleButton.onOffBuilder(initialValue)
            .create(x, y, CONTROL_WIDTH, CONTROL_HEIGHT, Component.literal(label), (button, value) -> {
                setter.set(value);
                saveDraft();
            });
        widget.setTooltip(tooltip(tooltip));
        this.addRenderableWidget(widget);
    }

    private void addCycle(int x, int y, String label, List<String> values, String initialValue, String tooltip, StringSetter setter) {
        // Starts at initialValue and cycles through values in list order, with each value
        // capitalized for display.
        CycleButton<String> widget = CycleButton.builder(value -> Component.literal(labelValue(value)), initialValue)
            .withValues(values)
            .create(x, y, CONTROL_WIDTH, CONTROL_HEIGHT, Component.literal(label), (button, value) -> {
                setter.set(value);
                saveDraft();
            });
        widget.setTooltip(tooltip(tooltip));
        this.addRenderableWidget(widget);
    }

    private void addSlider(int x, int y, String label, double initialValue, double min, double max, String tooltip, DoubleConsumer setter, ValueFormatter formatter) {
        // Passes saveDraft as the change callback, so each slider move writes its field and then
        // saves.
        ValueSlider slider = new ValueSlider(x, y, CONTROL_WIDTH, CONTROL_HEIGHT, label, initialValue, min, max, setter, formatter, this::saveDraft);
        slider.setTooltip(tooltip(tooltip));
        this.addRenderableWidget(slider);
    }

    private void addColorBox(int x, int y, String label, int initialValue, String tooltip, ColorSetter setter) {
        // The label is added render-only, so it is drawn but takes no clicks or focus.
        this.addRenderableOnly(new StringWidget(x, y - 11, CONTROL_WIDTH, 10, Component.literal(label + " color"), this.font));
        EditBox box = new EditBox(this.font, x, y, CONTROL_WIDTH, CONTROL_HEIGHT, Component.literal(label + " color"));
        // Ten characters fit an eight-digit ARGB value plus a "#" prefix, or a "0x" prefix.
        box.setMaxLength(10);
        box.setValue(toHex(initialValue));
        box.setTooltip(tooltip(tooltip + " Use ARGB hex, example: #E43DDB73."));
        // Runs on every text change. Text that does not parse turns red and leaves the draft
        // unchanged, so the last valid color stays saved.
        box.setResponder(value -> {
            Integer parsed = parseColor(value);
            if (parsed != null) {
                setter.set(parsed);
                saveDraft();
                box.setTextColor(0xFFE0E0E0);
            } else {
                box.setTextColor(0xFFFF7777);
            }
        });
        this.addRenderableWidget(box);
    }

    private static Tooltip tooltip(String text) {
        return Tooltip.create(Component.literal(text));
    }

    private void saveDraft() {
        // Saves a copy so later edits to draft do not change the object that was handed over.
        HealthBarConfig.setAndSave(draft.copy());
    }

    private static String labelValue(String value) {
        if (value == null || value.isBlank()) {
            return "";
        }
        // Uppercases only the first character. Example: "mobs" becomes "Mobs".
        return value.substring(0, 1).toUpperCase(Locale.ROOT) + value.substring(1);
    }

    private static String toHex(int color) {
        // Always eight uppercase hex digits, alpha included. Example: 0xE43DDB73 becomes
        // "#E43DDB73"; negative ints print as their unsigned bit pattern.
        return String.format(Locale.ROOT, "#%08X", color);
    }

    // Accepts RRGGBB or AARRGGBB, optionally prefixed with "#" or "0x"; six digits get full alpha.
    private static Integer parseColor(String value) {
        String normalized = value.trim();
        if (normalized.startsWith("#")) {
            normalized = normalized.substring(1);
        } else if (normalized.startsWith("0x") || normalized.startsWith("0X")) {
            normalized = normalized.substring(2);
        }

        // Six digits are read as RGB with full alpha. Example: "3DDB73" becomes "FF3DDB73".
        if (normalized.length() == 6) {
            normalized = "FF" + normalized;
        }
        // Any other length, including empty input, is rejected with null so the responder marks
        // the field invalid.
        if (normalized.length() != 8) {
            return null;
        }

        try {
            // Parsed as a long because values of 80000000 and above exceed the int range; the cast
            // keeps the low 32 bits. Example: "FFFFFFFF" becomes -1. Non-hex characters end up in
            // the catch.
            return (int) Long.parseLong(normalized, 16);
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    /**
     * The single-method interfaces are the lambda targets used by the add helpers; the toggle
     * callback's Boolean is unboxed when passed to set.
     */
    private interface BooleanSetter {
        void set(boolean value);
    }

    private interface StringSetter {
        void set(String value);
    }

    private interface ColorSetter {
        void set(int value);
    }

    private interface ValueFormatter {
        String format(double value);
    }

    /**
     * Slider whose base position is a fraction from 0 to 1 held in this.value; value() maps that
     * fraction onto [min, max] for display and storage.
     */
    private static final class ValueSlider extends AbstractSliderButton {
        private final String label;
        private final double min;
        private final double max;
        private final DoubleConsumer setter;
        private final ValueFormatter formatter;
        private final Runnable onChanged;

        private ValueSlider(int x, int y, int width, int height, String label, double initialValue, double min, double max, DoubleConsumer setter, ValueFormatter formatter, Runnable onChanged) {
            // The starting position is the config value mapped into 0..1. Example: a distance of
            // 40 on a 4 to 96 range gives 36/92, about 0.391.
            super(x, y, width, height, Component.empty(), normalize(initialValue, min, max));
            this.label = label;
            this.min = min;
            this.max = max;
            this.setter = setter;
            this.formatter = formatter;
            this.onChanged = onChanged;
            // Sets the label right away, because the base constructor was given an empty message.
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            this.setMessage(Component.literal(label + ": " + formatter.format(value())));
        }

        @Override
        protected void applyValue() {
            // Called when the slider position changes; it writes the mapped value to the draft and
            // then saves through onChanged.
            setter.accept(value());
            onChanged.run();
        }

        private double value() {
            // Gives min + fraction * (max - min). Example: 0.5 on the 2 to 18 bar height range
            // gives 10.
            return Mth.lerp(this.value, min, max);
        }

        private static double normalize(double value, double min, double max) {
            // Config values outside the range pin to an end. Example: a distance of 120 on a 4 to
            // 96 range clamps to 1.0 and is shown as 96.
            return Mth.clamp((value - min) / (max - min), 0.0, 1.0);
        }
    }
}
