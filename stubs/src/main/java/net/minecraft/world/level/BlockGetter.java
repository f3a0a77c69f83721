// Stand-in for net.minecraft.world.level.BlockGetter: a readable view of a level (only its fluids are read through it here).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.material.FluidState;

public interface BlockGetter {
    FluidState getFluidState(BlockPos pos);
}
