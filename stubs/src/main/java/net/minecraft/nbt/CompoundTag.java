// Stand-in for net.minecraft.nbt.CompoundTag.
package net.minecraft.nbt;

public class CompoundTag {
}
