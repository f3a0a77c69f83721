package dev.zenlara.arsenal.weapon;

import dev.zenlara.arsenal.core.Config;
import dev.zenlara.arsenal.core.ModRegistry;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.EntityBasedExplosionDamageCalculator;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** What a muzzle loads and fires. Family sets the payload (one round, a belt, a shell), Kind the effect. */
public final class Ammo {

    private Ammo() {
    }

    /** The payload: item id, rounds per item and stack size. */
    public enum Family {
        MACHINE_GUN("machine_gun_belt", 100, 64),
        CANNON("cannon_shells", 50, 64),
        TANK_SHELL("tank_shell", 1, 16),
        ROCKET("rocket", 1, 64),
        MISSILE("missile", 1, 16),
        TORPEDO("torpedo", 1, 8);

        public final String id;
        /** Rounds held by one item. */
        public final int rounds;
        public final int stack;

        Family(String id, int rounds, int stack) {
            this.id = id;
            this.rounds = rounds;
            this.stack = stack;
        }

        public Item item(Kind kind) {
            return ModRegistry.AMMO.get(this).get(kind).get();
        }

        public String key() {
            return "ammo.arsenal_of_vehicles.family." + name().toLowerCase(Locale.ROOT);
        }
    }

    /** What the round does on arrival: plain hit, blast, or lighting fires. Same payload, different effect. */
    public enum Kind {
        NORMAL("", 0xFFFFB040),
        EXPLOSIVE("_explosive", 0xFFD8322A),
        INCENDIARY("_incendiary", 0xFFF08A24);

        public final String suffix;
        /** ARGB colour of this kind. */
        public final int colour;

        Kind(String suffix, int colour) {
            this.suffix = suffix;
            this.colour = colour;
        }

        /**
         * Cycles NORMAL, EXPLOSIVE, INCENDIARY, then back to NORMAL.
         */
        public Kind next() {
            return values()[(ordinal() + 1) % values().length];
        }

        public static Kind of(int ordinal) {
            // An out-of-range ordinal falls back to NORMAL rather than throwing.
            return ordinal < 0 || ordinal >= values().length ? NORMAL : values()[ordinal];
        }

        public String key() {
            return "ammo.arsenal_of_vehicles." + name().toLowerCase(Locale.ROOT);
        }
    }

    @Nullable
    public static Family familyOf(ItemStack stack) {
        return stack.getItem() instanceof AmmoItem ammo ? ammo.family : null;
    }

    public static final float SPECIAL_SHARE = 0.65F;

    /** Explosion power of a round: what it can reach at all. */
    public static float explosive(float blast) {
        return blast <= 0.0F ? 1.2F : blast * 1.5F + 0.5F;
    }

    /** Damage dealt at dead centre - the most anything takes. */
    public static float peak(float blast) {
        return blast <= 0.0F ? 0.0F : blast * 14.0F + 1.0F;
    }

    /**
     * What a blast does to a victim at this distance: linear fall-off over twice the blast,
     * scaled by how much of the victim the blast can see.
     */
    public static float blastDamage(float blast, Vec3 at, Entity victim) {
        // Reach is twice the blast, so nothing beyond that distance is hurt and non-positive
        // blasts deal nothing.
        if (blast <= 0.0F) return 0.0F;
        double reach = blast * 2.0;
        double near = 1.0 - Math.sqrt(victim.distanceToSqr(at)) / reach;
        if (near <= 0.0) return 0.0F;
        // Example: blast 2, victim 1 away and fully seen gives near 0.75 and (0.5625 + 0.75) / 2 *
        // 7 * 4 + 1 = 19.375.
        double seen = near * Explosion.getSeenPercent(at, victim);
        return (float) (((seen * seen + seen) / 2.0) * 7.0 * reach + 1.0F);
    }

    /**
     * The damage model a round is fired through: the struck entity is left out of the blast,
     * and no entity takes more than {@code most}.
     */
    public static ExplosionDamageCalculator special(Entity source, @Nullable Entity struck, float most) {
        return new EntityBasedExplosionDamageCalculator(source) {
            public boolean shouldDamageEntity(Explosion explosion, Entity entity) {
                // With no struck entity everything is hit. Otherwise the struck entity is left
                // out, along with anything that is() ties to it either way.
                return struck == null || entity != struck && !entity.is(struck) && !struck.is(entity);
            }

            @Override
            public float getEntityDamageAmount(Explosion explosion, Entity entity) {
                // Caps whatever the base calculator gives at most.
                return Math.min(super.getEntityDamageAmount(explosion, entity), most);
            }
        };
    }

    /** Sets living entities around a point on fire and, when allowed, scatters fire blocks there. */
    public static void ignite(ServerLevel level, Vec3 at, float radius, @Nullable Entity cause) {
        // The cause itself is excluded. Entities burn even when fire blocks are not allowed.
        for (var entity : level.getEntities(cause, new AABB(at, at).inflate(radius),
                e -> e instanceof LivingEntity && e.isAlive())) {
            if (!entity.fireImmune()) entity.igniteForSeconds(6);
        }
        // Block fires need both the mod setting and the doFireTick rule.
        if (!Config.INCENDIARY_STARTS_FIRES.get() || !level.getGameRules().getBoolean(GameRules.RULE_DOFIRETICK)) return;

        var random = level.getRandom();
        // Attempts grow with the area: radius 2 gives 8, and a tiny radius still gets one.
        int tries = Math.max(1, Math.round(radius * radius * 2));
        for (int i = 0; i < tries; i++) {
            // Offsets cluster around the point, with half the spread vertically.
            BlockPos pos = BlockPos.containing(at.add(
                    random.triangle(0, radius), random.triangle(0, radius * 0.5), random.triangle(0, radius)));
            // Only empty spots where fire can stand take a fire block; other attempts are simply
            // lost.
            if (level.isEmptyBlock(pos) && BaseFireBlock.canBePlacedAt(level, pos, Direction.UP))
                level.setBlockAndUpdate(pos, BaseFireBlock.getState(level, pos));
        }
    }
}
