// Stand-in for net.minecraft.network.chat.Style: the colour a component is drawn in.
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;

import org.jetbrains.annotations.Nullable;

public final class Style {
    public static final Style EMPTY = new Style(null);

    @Nullable
    private final Integer color;

    private Style(@Nullable Integer color) {
        this.color = color;
    }

    public Style applyFormat(ChatFormatting format) {
        // A colourless format clears the colour here; the game keeps it.
        return new Style(format.getColor());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Style that && Objects.equals(color, that.color);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(color);
    }
}
