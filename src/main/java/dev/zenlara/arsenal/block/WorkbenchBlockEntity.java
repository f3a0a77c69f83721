package dev.zenlara.arsenal.block;

import dev.zenlara.arsenal.core.ModRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class WorkbenchBlockEntity extends BlockEntity {
    public WorkbenchBlockEntity(BlockPos pos, BlockState state) {
        // The raw cast lets the registered type go to the constructor without a generic type
        // check.
        super((BlockEntityType) ModRegistry.WORKBENCH_ENTITY.get(), pos, state);
    }
}
