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

    /** The RGB colour, or null for the default. */
    @Nullable
    public Integer getColor() {
        return color;
    }

    public Style applyFormat(ChatFormatting format) {
        return format.getColor() != null ? new Style(format.getColor()) : this;
    }

    public Style withColor(@Nullable Integer rgb) {
        return new Style(rgb);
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
