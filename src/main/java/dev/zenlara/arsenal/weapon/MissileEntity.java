package dev.zenlara.arsenal.weapon;

import dev.zenlara.arsenal.combat.VehicleDamage;
import dev.zenlara.arsenal.core.Config;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.vehicle.VehicleEntity;
import dev.zenlara.arsenal.vehicle.VehiclePart;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The ordnance that rockets, missiles and torpedoes become once they leave their tube. Steers by
 * rotating the velocity vector toward its target or aim point by a capped angle each tick; the
 * byte in {@link #DATA_KIND} decides how much turn rate, cruise speed and fuse it has.
 *
 * Torpedoes are the aquatic exception: one that is out of the water falls with gravity until it
 * re-enters it.
 */
public class MissileEntity extends Projectile {
    private static final double MAX_SPEED = 3.4;
    private static final double BOOST = 0.14;
    private static final double TURN = 7.0;
    private static final double ROCKET_TURN = 12.0;
    private static final int FUSE = 140;

    // torpedo physics
    private static final double TORPEDO_SPEED = 1.25;
    private static final double TORPEDO_BOOST = 0.05;
    private static final double TORPEDO_TURN = 3.5;
    private static final int TORPEDO_FUSE = 500;
    private static final float TORPEDO_REACH = 1.2F;
    private static final double TORPEDO_DEPTH = 0.9;

    private static final byte MISSILE = 0;
    private static final byte ROCKET = 1;
    private static final byte TORPEDO = 2;

    private static final EntityDataAccessor<Byte> DATA_KIND =
        SynchedEntityData.defineId(MissileEntity.class, EntityDataSerializers.BYTE);
    /** Warhead carried, an {@link Ammo.Kind} ordinal. */
    private static final EntityDataAccessor<Byte> DATA_LOAD =
        SynchedEntityData.defineId(MissileEntity.class, EntityDataSerializers.BYTE);

    @Nullable
    private Entity target;
    /** An aim point to steer for when there is no target, consumed once reached. */
    @Nullable
    private Vec3 aimPoint;
    /** Whoever fired it, so it can't hit its own launcher early in flight. */
    @Nullable
    private Entity launcher;
    /**
     * Flight time in <em>server ticks</em>, including ticks that passed while the entity was not
     * being updated.
     */
    private int age;
    /** The server tick of the last update; -1 until the first one. */
    private long lastTick = -1;

    public MissileEntity(EntityType<? extends MissileEntity> type, Level level) {
        super(type, level);
    }

    /**
     * @param target the lock to home on, or null; rockets ignore it
     * @param aimPoint where to steer when there is no lock; null flies straight and dies at the fuse
     */
    public static MissileEntity launch(Level level, Entity launcher, @Nullable LivingEntity owner,
                                       Vec3 origin, Vec3 heading, Vec3 platformVelocity,
                                       @Nullable Entity target, Vec3 aimPoint, boolean rocket) {
        MissileEntity missile = new MissileEntity(ModRegistry.MISSILE.get(), level);
        missile.setOwner(owner);
        missile.launcher = launcher;
        missile.entityData.set(DATA_KIND, rocket ? ROCKET : MISSILE);
        missile.target = rocket ? null : target;
        // This tests the stored target, so a rocket given a lock keeps its aim point.
        missile.aimPoint = missile.target != null ? null : aimPoint;
        missile.setPos(origin);

        // A rocket leaves at no less than 2.2 and a missile at no less than 1.0. Otherwise it
        // leaves at the platform's velocity along the heading plus 0.5. For example, 1.8 along the
        // heading gives 2.3 for either.
        double launchSpeed = Math.max(rocket ? 2.2 : 1.0, platformVelocity.dot(heading) + 0.5);
        missile.setDeltaMovement(heading.scale(launchSpeed));
        missile.faceVelocity();
        // Previous rotations match the current ones, so the first rendered frame does not swing in
        // from zero.
        missile.xRotO = missile.getXRot();
        missile.yRotO = missile.getYRot();
        return missile;
    }

    /**
     * A torpedo. {@code target} may be null for a shot toward {@code aimPoint} or straight down
     * {@code heading}.
     */
    public static MissileEntity torpedo(Level level, Entity launcher, @Nullable LivingEntity owner,
                                        Vec3 origin, Vec3 heading, @Nullable Entity target, Vec3 aimPoint) {
        MissileEntity torpedo = new MissileEntity(ModRegistry.MISSILE.get(), level);
        torpedo.setOwner(owner);
        torpedo.launcher = launcher;
        torpedo.entityData.set(DATA_KIND, TORPEDO);
        torpedo.target = target;
        torpedo.aimPoint = target != null ? null : aimPoint;
        torpedo.setPos(origin);
        // A torpedo starts at 0.6 and gains 0.05 per tick in water. It reaches its 1.25 cap after
        // 13 ticks.
        torpedo.setDeltaMovement(heading.scale(0.6));
        torpedo.faceVelocity();
        torpedo.xRotO = torpedo.getXRot();
        torpedo.yRotO = torpedo.getYRot();
        return torpedo;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_KIND, MISSILE);
        builder.define(DATA_LOAD, (byte) 0);
    }

    /** Stamps the warhead this round delivers at impact. Returns this for a builder-style launch. */
    public MissileEntity arm(Ammo.Kind kind) {
        this.entityData.set(DATA_LOAD, (byte) kind.ordinal());
        return this;
    }

    public Ammo.Kind warhead() {
        return Ammo.Kind.of(this.entityData.get(DATA_LOAD));
    }

    public boolean isRocket() {
        return this.entityData.get(DATA_KIND) == ROCKET;
    }

    public boolean isTorpedo() {
        return this.entityData.get(DATA_KIND) == TORPEDO;
    }

    private boolean inWater(double above) {
        return this.level().getFluidState(BlockPos.containing(this.getX(), this.getY() + above, this.getZ()))
            .is(FluidTags.WATER);
    }

    @Override
    public void tick() {
        super.tick();
        // Flight, collision and detonation run only on the server. The client only draws the
        // trail.
        if (this.level().isClientSide) {
            trail();
            return;
        }

        boolean torpedo = isTorpedo();
        int fuse = torpedo ? TORPEDO_FUSE : FUSE;

        // server ticks that actually elapsed since last time; on an update that stands for several
        // of them it has flown that long, and if that already exceeds the fuse it died before now
        // and has no business roaring into whatever sits where it would have been
        long now = this.level().getGameTime();
        // The first update counts no missed ticks. After that, a gap of several ticks counts all
        // but the current one. For example, lastTick 100 and now 105 gives 4 missed, and the ++age
        // below adds the fifth.
        long missed = this.lastTick < 0 ? 0 : now - this.lastTick - 1;
        this.lastTick = now;
        // If the missed ticks alone carry it past the fuse, the round would already have burned
        // out. It is removed silently rather than exploding at its current spot.
        if (missed > 0 && this.age + missed > fuse) {
            discard();
            return;
        }
        this.age += (int) missed;

        // The round explodes on the tick after age reaches the fuse: tick 141 for missiles and
        // rockets, 501 for torpedoes.
        if (++this.age > fuse) {
            explode(this.position(), null);
            return;
        }

        Vec3 velocity = this.getDeltaMovement();
        if (torpedo && !inWater(0)) {
            // ballistic: gravity, drag, and it is a torpedo again the moment it re-enters the water
            velocity = velocity.scale(0.98).add(0, -0.06, 0);
        } else {
            // Speed only ever grows by the boost and is capped. For example, a missile starting at
            // 1.0 reaches 3.4 after 18 ticks.
            double speed = Math.min(torpedo ? TORPEDO_SPEED : MAX_SPEED, velocity.length() + (torpedo ? TORPEDO_BOOST : BOOST));
            Vec3 direction = velocity.normalize();
            double swing = torpedo ? TORPEDO_TURN : isRocket() ? ROCKET_TURN : TURN;

            // Homing starts only after the fourth tick, so the round first clears the launcher
            // along its launch heading.
            if (this.target != null && this.target.isAlive() && this.age > 3) {
                Vec3 toTarget = this.target.getBoundingBox().getCenter().subtract(position());
                double range = toTarget.length();
                // A proximity fuse: passing within 2.2 blocks of the target's centre detonates it.
                // A torpedo also lands its direct hit first.
                if (range < 2.2) {
                    if (torpedo) {
                        strike(this.target);
                    }
                    explode(this.position(), this.target);
                    return;
                }
                // steer for where the target is going to be, not where it is
                Vec3 lead = toTarget.add(this.target.getDeltaMovement().scale(Math.min(range / speed, 20)));
                direction = turn(direction, lead.normalize(), swing);
            } else if (this.aimPoint != null) {
                Vec3 toAim = this.aimPoint.subtract(position());
                // behind us or reached: stop steering for it
                if (toAim.dot(direction) <= 0 || toAim.lengthSqr() < 9) {
                    this.aimPoint = null;
                } else {
                    direction = turn(direction, toAim.normalize(), swing);
                }
            }

            // This only checks water 0.9 above, so a torpedo deeper than that may still climb.
            if (torpedo && direction.y > 0 && !inWater(TORPEDO_DEPTH)) {
                // near the surface a torpedo levels off instead of climbing out of the water
                direction = new Vec3(direction.x, 0, direction.z).normalize();
            }
            velocity = direction.scale(speed);
        }
        this.setDeltaMovement(velocity);

        Vec3 from = this.position();
        Vec3 to = from.add(velocity);
        // Fluids are ignored so torpedoes travel through water. Only solid collision shapes stop
        // the path.
        HitResult wall = this.level().clip(new ClipContext(from, to,
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (wall.getType() != HitResult.Type.MISS) {
            // The path is cut at the wall so the entity search below cannot reach past it.
            to = wall.getLocation();
        }

        // stir up a wake along this tick's flight path
        VehicleEntity.wakeAlong(this.level(), from, to);

        // A torpedo counts entities within 1.2 of its path as hit; other rounds use 0.3.
        EntityHitResult struck = ProjectileUtil.getEntityHitResult(this.level(), this, from, to,
            this.getBoundingBox().expandTowards(velocity).inflate(2.2F), this::canHitEntity,
            torpedo ? TORPEDO_REACH : 0.3F);

        // An entity hit wins over a wall hit. Both lie on the same trimmed path.
        if (struck != null) {
            if (torpedo) {
                strike(struck.getEntity());
            }
            explode(struck.getLocation(), struck.getEntity());
        } else if (wall.getType() != HitResult.Type.MISS) {
            explode(wall.getLocation(), null);
        } else {
            this.setPos(to);
            faceVelocity();
        }
    }

    /** Steers {@code from} toward {@code to} by at most {@code maxDegrees}. Both unit vectors. */
    private static Vec3 turn(Vec3 from, Vec3 to, double maxDegrees) {
        // The clamp keeps rounding error from pushing acos out of its domain.
        double dot = Mth.clamp(from.dot(to), -1, 1);
        double angle = Math.acos(dot);
        double limit = Math.toRadians(maxDegrees);
        if (angle <= limit) {
            return to; // close enough to snap straight onto the lead
        }
        // This is the part of the goal perpendicular to the current heading. It is zero when the
        // goal lies dead ahead or dead behind.
        Vec3 lateral = to.subtract(from.scale(dot));
        if (lateral.lengthSqr() < 1.0E-10) {
            // A goal exactly behind leaves the heading unchanged.
            return from;
        }
        // This rotates by exactly the limit toward the goal. At 7 degrees that is 0.9925 of the
        // old heading plus 0.1219 of the perpendicular.
        return from.scale(Math.cos(limit)).add(lateral.normalize().scale(Math.sin(limit)));
    }

    private void faceVelocity() {
        Vec3 v = this.getDeltaMovement();
        this.setYRot((float) (Mth.atan2(v.x, v.z) * Mth.RAD_TO_DEG));
        this.setXRot((float) (Mth.atan2(v.y, v.horizontalDistance()) * Mth.RAD_TO_DEG));
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        // For the first 20 ticks the launcher and anything riding it cannot be hit.
        if (this.age < 20 && this.launcher != null
                && (entity.is(this.launcher) || this.launcher.hasPassenger(entity))) {
            return false;
        }
        return super.canHitEntity(entity);
    }

    /**
     * Direct hit damage of a torpedo on the entity it reached; only a normal warhead deals it.
     */
    private void strike(Entity victim) {
        if (warhead() != Ammo.Kind.NORMAL) {
            return; // special warheads deal their damage in the explosion
        }
        victim.hurt(VehicleDamage.projectile(this.level(), this, getOwner(), true),
            Config.TORPEDO_DAMAGE.get().floatValue());
    }

    private void explode(Vec3 at, @Nullable Entity struck) {
        // The round is discarded before the blast, so it will not tick again. Its synched data
        // stays readable for the rest of this method.
        discard();
        boolean torpedo = isTorpedo();
        Ammo.Kind warhead = warhead();
        float normal = (torpedo ? Config.TORPEDO_BLAST
            : isRocket() ? Config.ROCKET_BLAST : Config.MISSILE_BLAST).get().floatValue();
        float blast = warhead == Ammo.Kind.EXPLOSIVE ? Ammo.explosive(normal) : normal;

        ExplosionDamageCalculator spare = null;
        if (warhead != Ammo.Kind.NORMAL) {
            float blow = torpedo ? Config.TORPEDO_DAMAGE.get().floatValue() : 0;
            if (struck != null) {
                // A special warhead's direct hit takes the larger of the torpedo damage (0 for
                // other rounds) and the blast damage at that spot, scaled by 0.65.
                // A part drops explosion damage, so its vehicle takes the hit worked out at the part.
                Entity victim = struck instanceof VehiclePart part ? part.getParent() : struck;
                victim.hurt(damageSources().explosion(this, getOwner()),
                    Math.max(blow, Ammo.blastDamage(normal, at, struck)) * Ammo.SPECIAL_SHARE);
            }
            // This calculator is set only for special warheads; a normal one passes null.
            spare = Ammo.special(this, struck, Math.max(blow, Ammo.peak(normal)) * Ammo.SPECIAL_SHARE);
        }

        this.level().explode(this, damageSources().explosion(this, getOwner()), spare, at.x, at.y, at.z,
            blast, warhead == Ammo.Kind.INCENDIARY, Config.MISSILES_BREAK_BLOCKS.get()
                ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE);

        if (warhead == Ammo.Kind.INCENDIARY && this.level() instanceof ServerLevel server) {
            // The fire radius is 70% of the blast with a floor of 1.5. For example, a blast of 4
            // gives 2.8.
            Ammo.ignite(server, at, Math.max(1.5F, blast * 0.7F), this);
        }

        if (torpedo && this.level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.BUBBLE, at.x, at.y, at.z, 120, 2, 1.5, 2, 0.4);
            // find the water surface above the blast and throw a plume up from it
            BlockPos.MutableBlockPos top = BlockPos.containing(at).mutable();
            // This climbs through at most 14 water blocks looking for the surface.
            for (int up = 0; up < 14 && this.level().getFluidState(top).is(FluidTags.WATER); up++) {
                top.move(0, 1, 0);
            }
            // The plume appears only if the surface was found less than 13.5 blocks above the
            // blast.
            if (!this.level().getFluidState(top).is(FluidTags.WATER) && top.getY() - at.y < 13.5) {
                server.sendParticles(ParticleTypes.SPLASH, at.x, top.getY() + 0.4, at.z, 160, 1.8, 0.9, 1.8, 0.6);
                server.sendParticles(ParticleTypes.CLOUD, at.x, top.getY() + 2.5, at.z, 50, 1.2, 2.2, 1.2, 0.04);
                this.level().playSound(null, at.x, top.getY(), at.z, SoundEvents.GENERIC_SPLASH, SoundSource.PLAYERS, 3, 0.5F);
            }
        }
    }

    private void trail() {
        // a torpedo leaves bubbles, not smoke
        if (isTorpedo()) {
            for (int i = 0; i < 3; i++) {
                // Bubbles appear at 0, 1/3 and 2/3 of the path, never at the current position.
                double t = i / 3.0;
                this.level().addParticle(ParticleTypes.BUBBLE,
                    Mth.lerp(t, this.xo, this.getX()), Mth.lerp(t, this.yo, this.getY()) + 0.2, Mth.lerp(t, this.zo, this.getZ()),
                    this.random.triangle(0, 0.03), 0.04, this.random.triangle(0, 0.03));
            }
            return;
        }
        // a smoke line along this tick's path and a flame at the previous position
        for (int i = 0; i < 4; i++) {
            double t = i / 4.0;
            double x = Mth.lerp(t, this.xo, this.getX());
            double y = Mth.lerp(t, this.yo, this.getY());
            double z = Mth.lerp(t, this.zo, this.getZ());
            this.level().addAlwaysVisibleParticle(ParticleTypes.SMOKE, true, x, y + 0.2, z,
                this.random.triangle(0, 0.02), this.random.triangle(0, 0.02), this.random.triangle(0, 0.02));
        }
        // The flame sits at the previous position, so it trails behind the smoke.
        this.level().addAlwaysVisibleParticle(ParticleTypes.FLAME, true, this.xo, this.yo + 0.2, this.zo, 0, 0, 0);
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // The distance given is already squared, so this is a 220-block render range.
        return distance < 220 * 220;
    }
}
