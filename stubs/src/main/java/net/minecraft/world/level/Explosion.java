// Stand-in for net.minecraft.world.level.Explosion: a blast that hurts and pushes what is in range, breaks weak blocks and may set fires.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Marks every spot inside a sphere of the radius whose leftover strength beats its resistance,
 * then hurts and pushes the entities within twice the radius. Unlike the game, which marches
 * randomly weakened rays out from the centre, the stub tests distance alone, so a resistant block
 * does not shield the blocks behind it.
 */
public class Explosion {
    private static final SoundEvent EXPLODE = SoundEvent.createVariableRangeEvent(
            ResourceLocation.withDefaultNamespace("entity.generic.explode"));

    public enum BlockInteraction {
        KEEP,
        DESTROY_WITH_DECAY
    }

    private final Level level;
    @Nullable
    private final Entity source;
    @Nullable
    private final DamageSource damageSource;
    private final ExplosionDamageCalculator damageCalculator;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final RandomSource random = RandomSource.create();
    // Spots the blast reaches (air and blocks it breaks), filled by explode().
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, @Nullable DamageSource damageSource,
            @Nullable ExplosionDamageCalculator damageCalculator, double x, double y, double z, float radius,
            boolean fire, BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.damageSource = damageSource;
        // A null calculator always gives the plain one here, unlike the game, which uses an
        // entity-based one when there is a source.
        this.damageCalculator = damageCalculator != null ? damageCalculator : new ExplosionDamageCalculator();
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = blockInteraction;
    }

    public Vec3 center() {
        return new Vec3(x, y, z);
    }

    public float radius() {
        return radius;
    }

    /**
     * The share of sample points spread over the entity's box that have a clear line to the centre.
     */
    public static float getSeenPercent(Vec3 centre, Entity entity) {
        AABB box = entity.getBoundingBox();
        double stepX = 1.0 / ((box.maxX - box.minX) * 2.0 + 1.0);
        double stepY = 1.0 / ((box.maxY - box.minY) * 2.0 + 1.0);
        double stepZ = 1.0 / ((box.maxZ - box.minZ) * 2.0 + 1.0);
        // Centre the grid across x and z.
        double offsetX = (1.0 - Math.floor(1.0 / stepX) * stepX) / 2.0;
        double offsetZ = (1.0 - Math.floor(1.0 / stepZ) * stepZ) / 2.0;
        int clear = 0;
        int total = 0;
        for (double a = 0.0; a <= 1.0; a += stepX) {
            for (double b = 0.0; b <= 1.0; b += stepY) {
                for (double c = 0.0; c <= 1.0; c += stepZ) {
                    Vec3 point = new Vec3(box.minX + (box.maxX - box.minX) * a + offsetX,
                            box.minY + (box.maxY - box.minY) * b,
                            box.minZ + (box.maxZ - box.minZ) * c + offsetZ);
                    HitResult hit = entity.level().clip(new ClipContext(point, centre,
                            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
                    if (hit.getType() == HitResult.Type.MISS) {
                        clear++;
                    }
                    total++;
                }
            }
        }
        return total == 0 ? 0.0F : (float) clear / total;
    }

    /** Finds the spots the blast reaches, then hurts and pushes the entities within twice the radius. */
    public void explode() {
        int reach = (int) Math.ceil(radius);
        Vec3 centre = center();
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dy = -reach; dy <= reach; dy++) {
                for (int dz = -reach; dz <= reach; dz++) {
                    BlockPos pos = BlockPos.containing(x + dx, y + dy, z + dz);
                    double distance = Math.sqrt(
                            square(pos.getX() + 0.5 - x) + square(pos.getY() + 0.5 - y) + square(pos.getZ() + 0.5 - z));
                    if (distance > radius) continue;
                    BlockState state = level.getBlockState(pos);
                    Optional<Float> resistance = damageCalculator.getBlockExplosionResistance(this, level, pos, state);
                    // The blast weakens linearly outwards; a block goes when what is left beats its resistance.
                    if (resistance.isEmpty() || (radius - distance) * 0.75 > (resistance.get() + 0.3) * 0.3) {
                        toBlow.add(pos);
                    }
                }
            }
        }

        double hurtReach = radius * 2.0;
        AABB area = new AABB(x - hurtReach - 1, y - hurtReach - 1, z - hurtReach - 1,
                x + hurtReach + 1, y + hurtReach + 1, z + hurtReach + 1);
        for (Entity entity : level.getEntities(source, area, e -> true)) {
            if (!damageCalculator.shouldDamageEntity(this, entity)) continue;
            double near = Math.sqrt(entity.distanceToSqr(centre)) / hurtReach;
            if (near > 1.0) continue;
            Vec3 away = new Vec3(entity.getX() - x, entity.getEyeY() - y, entity.getZ() - z);
            if (away.lengthSqr() == 0.0) continue;
            // With no damage source nothing is hurt here, unlike the game, which falls back to the
            // level's generic explosion source.
            if (damageSource != null) {
                entity.hurt(damageSource, damageCalculator.getEntityDamageAmount(this, entity));
            }
            double push = (1.0 - near) * getSeenPercent(centre, entity);
            entity.setDeltaMovement(entity.getDeltaMovement().add(away.normalize().scale(push)));
        }
    }

    /** Breaks the reached blocks (no drops here), lights fires if asked, and plays the bang. */
    public void finalizeExplosion(boolean spawnParticles) {
        // spawnParticles is ignored here; the game shows explosion particles when it is true.
        level.playSound(null, x, y, z, EXPLODE, SoundSource.BLOCKS, 4.0F,
                (1.0F + (random.nextFloat() - random.nextFloat()) * 0.2F) * 0.7F);
        if (blockInteraction != BlockInteraction.KEEP) {
            for (BlockPos pos : toBlow) {
                if (!level.getBlockState(pos).isAir()) {
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                }
            }
        }
        if (fire) {
            // About one reached spot in three takes fire, where fire can stand.
            for (BlockPos pos : toBlow) {
                if (random.nextInt(3) == 0 && BaseFireBlock.canBePlacedAt(level, pos, Direction.UP)) {
                    level.setBlockAndUpdate(pos, BaseFireBlock.getState(level, pos));
                }
            }
        }
    }

    private static double square(double v) {
        return v * v;
    }
}
