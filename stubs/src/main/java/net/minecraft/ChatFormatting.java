// Stand-in for net.minecraft.ChatFormatting.
package net.minecraft;

public enum ChatFormatting {
}
