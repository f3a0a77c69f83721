// Stand-in for net.minecraft.world.level.block.SoundType: a block's sound set (only its identity: nothing here plays block sounds).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType METAL = new SoundType();
}
