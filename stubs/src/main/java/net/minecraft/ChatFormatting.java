// Stand-in for net.minecraft.ChatFormatting: the chat colours the mod styles text with.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public enum ChatFormatting {
    GOLD(0xFFAA00),
    GRAY(0xAAAAAA),
    RED(0xFF5555);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    @Nullable
    public Integer getColor() {
        return color;
    }
}
