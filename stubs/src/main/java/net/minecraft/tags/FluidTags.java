// Stand-in for net.minecraft.tags.FluidTags.
package net.minecraft.tags;

public class FluidTags {
}
