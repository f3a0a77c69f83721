// Stand-in for net.minecraft.tags.BlockTags.
package net.minecraft.tags;

public class BlockTags {
}
