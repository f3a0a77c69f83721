// Stand-in for net.minecraft.world.level.ClipContext: a ray from one point to another and what it stops on.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;

    /** The entity casting the ray only matters for shapes that differ per entity, which the flat world has none of. */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    public Block block() {
        return block;
    }

    public Fluid fluid() {
        return fluid;
    }

    public enum Block {
        /** Stops on what entities collide with. */
        COLLIDER;

        public boolean stopsOn(BlockState state) {
            return state.blocksMotion();
        }
    }

    public enum Fluid {
        NONE,
        ANY;

        public boolean canPick(FluidState state) {
            return this == ANY && !state.isEmpty();
        }
    }
}
