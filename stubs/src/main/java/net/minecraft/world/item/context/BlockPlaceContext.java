// Stand-in for net.minecraft.world.item.context.BlockPlaceContext: where a block item would put its block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    /** True when the clicked block itself is replaceable (air, water), so the new block goes there. */
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        this.relativePos = getHitResult().getBlockPos().relative(getHitResult().getDirection());
        this.replaceClicked = replaceable(getLevel().getBlockState(getHitResult().getBlockPos()));
    }

    @Override
    public BlockPos getClickedPos() {
        return replaceClicked ? super.getClickedPos() : relativePos;
    }

    /** The target block can be replaced. */
    public boolean canPlace() {
        return replaceClicked || replaceable(getLevel().getBlockState(getClickedPos()));
    }

    /** Air and liquids give way to a placed block. */
    private static boolean replaceable(BlockState state) {
        return state.isAir() || !state.getFluidState().isEmpty();
    }
}
