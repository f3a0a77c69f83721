/*
 * Workbench block entity that holds no state of its own and only binds itself to the registered
 * workbench type.
 */
package dev.zenlara.arsenal.block;

import dev.zenlara.arsenal.core.ModRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class WorkbenchBlockEntity extends BlockEntity {
    public WorkbenchBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.WORKBENCH_ENTITY.get(), pos, state);
    }
}
