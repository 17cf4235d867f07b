// Stand-in for Minecraft's cycle button: a press moves to the next value and calls back.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
	private final Component label;
	private final Function<T, Component> valueStringifier;
	private final List<T> values;
	private final OnValueChange<T> onValueChange;
	private T value;

	private CycleButton(int x, int y, int width, int height, Component label, Builder<T> builder, OnValueChange<T> onValueChange) {
		super(x, y, width, height, label);
		this.label = label;
		this.valueStringifier = builder.valueStringifier;
		this.values = builder.values;
		this.value = builder.initialValue;
		this.onValueChange = onValueChange;
		updateMessage();
	}

	public static Builder<Boolean> onOffBuilder(boolean initialValue) {
		return builder((Boolean value) -> Component.literal(value ? "ON" : "OFF"), initialValue).withValues(List.of(true, false));
	}

	public static <T> Builder<T> builder(Function<T, Component> valueStringifier, T initialValue) {
		return new Builder<>(valueStringifier, initialValue);
	}

	@Override
	public void onPress() {
		// Always steps forward and wraps at the end; Minecraft's button steps back instead when
		// Shift is held.
		this.value = this.values.get((this.values.indexOf(this.value) + 1) % this.values.size());
		updateMessage();
		this.onValueChange.onValueChange(this, this.value);
	}

	private void updateMessage() {
		setMessage(Component.literal(this.label.getString() + ": " + this.valueStringifier.apply(this.value).getString()));
	}

	public interface OnValueChange<T> {
		void onValueChange(CycleButton<T> button, T value);
	}

	public static final class Builder<T> {
		private final Function<T, Component> valueStringifier;
		private final T initialValue;
		private List<T> values = List.of();

		private Builder(Function<T, Component> valueStringifier, T initialValue) {
			this.valueStringifier = valueStringifier;
			this.initialValue = initialValue;
		}

		public Builder<T> withValues(List<T> values) {
			this.values = values;
			return this;
		}

		public CycleButton<T> create(int x, int y, int width, int height, Component label, OnValueChange<T> onValueChange) {
			return new CycleButton<>(x, y, width, height, label, this, onValueChange);
		}
	}
}
