// Stand-in for net.minecraft.world.level.material.FluidState: a fluid in a block, with how full the block is.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;

public final class FluidState {
    private final Fluid type;
    private final int amount;

    FluidState(Fluid type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Fluid getType() {
        return type;
    }

    public boolean isEmpty() {
        return amount == 0;
    }

    public boolean is(TagKey<Fluid> tag) {
        return BuiltInRegistries.FLUID.is(tag, type);
    }

    /** Fraction of the block the fluid fills: a source fills 8/9. */
    public float getOwnHeight() {
        return amount / 9.0F;
    }

    /** The surface height in the block: the whole block when the same fluid lies above. */
    public float getHeight(BlockGetter level, BlockPos pos) {
        return type.isSame(level.getFluidState(pos.above()).getType()) ? 1.0F : getOwnHeight();
    }

    @Override
    public String toString() {
        return "FluidState{" + BuiltInRegistries.FLUID.getKey(type) + ", " + amount + "}";
    }
}
