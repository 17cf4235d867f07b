// Stand-in for Minecraft's formatted character sequence: plain text only.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
