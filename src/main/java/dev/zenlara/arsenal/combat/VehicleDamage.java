package dev.zenlara.arsenal.combat;

import dev.zenlara.arsenal.core.Config;
import dev.zenlara.arsenal.weapon.Ammo;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.jetbrains.annotations.Nullable;

/** Converts incoming damage sources into Arsenal's configurable vehicle damage multipliers. */
public final class VehicleDamage {

    private static TagKey<DamageType> tag(String name) {
        return TagKey.create(Registries.DAMAGE_TYPE,
                ResourceLocation.fromNamespaceAndPath("arsenal_of_vehicles", name));
    }

    private static final TagKey<DamageType> BULLETS = tag("bullets");
    private static final TagKey<DamageType> ORDNANCE = tag("heavy_ordnance");
    private static final TagKey<DamageType> LIMITED_BLAST = tag("penetration_limited_blast");
    private static final TagKey<DamageType> BYPASS = tag("bypasses_vehicle_armor");

    /**
     * Returns the damage a vehicle takes after its armor, penetration and multiplier settings are
     * applied.
     */
    public static float incoming(Entity vehicle, DamageSource source, float amount) {
        // Non-finite and non-positive amounts deal nothing.
        if (!Float.isFinite(amount) || amount <= 0) {
            return 0.0f;
        }
        // Vanilla's invulnerability-bypassing sources and Arsenal's bypass tag pass through unchanged.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                || source.is(BYPASS)) {
            return amount;
        }
        String type = BuiltInRegistries.ENTITY_TYPE.getKey(vehicle.getType()).getPath();
        if (source.is(DamageTypeTags.IS_EXPLOSION)) {
            var armorSetting = Config.VEHICLE_ARMOR.get(type);
            // A vehicle with no armor setting has armor 0, so every blast penetrates it.
            int target = armorSetting == null ? 0 : armorSetting.get();
            // Only penetration-limited blasts obey penetration. Other explosion sources
            // retain their original configured blast factor.
            boolean limitedBlast = source.is(LIMITED_BLAST);
            int blastLevel = limitedBlast ? ProjectilePenetration.level(source) : 0;
            // Blasts that are not penetration-limited, or any blast while penetration is off,
            // always count as penetrating.
            boolean canPenetrate = !Config.VEHICLE_PENETRATION.get()
                    || !limitedBlast || blastLevel >= target;
            // Blasts that are not penetration-limited never graze.
            float grazeBlast = limitedBlast ? hullGrazeFactor(blastLevel, target) : 0.0f;
            var blastSetting = Config.BLAST_DAMAGE.get(type);
            float blast = blastSetting == null ? 1.0f : blastSetting.get().floatValue();
            // A zero explosion multiplier means this vehicle takes no explosion damage,
            // not even a graze.
            if (blast <= 0) {
                return 0.0f;
            }
            // With blast 0.5 and graze 0.2, a penetrating blast takes 0.5 and a blocked one 0.2. A
            // graze larger than the blast factor still wins.
            return amount * (canPenetrate ? Math.max(blast, grazeBlast) : grazeBlast);
        }
        boolean heavyOrdnance = source.is(ORDNANCE);
        // Damage that is not ordnance and not from a projectile passes through unchanged.
        if (!heavyOrdnance && !source.is(DamageTypeTags.IS_PROJECTILE) && !source.is(BULLETS)
                && !(source.getDirectEntity() instanceof Projectile)) {
            return amount;
        }
        boolean pierce = source.is(DamageTypeTags.BYPASSES_ARMOR);
        var armorSetting = Config.VEHICLE_ARMOR.get(type);
        int rawPenetration = ProjectilePenetration.level(source);
        int target = armorSetting == null ? 0 : armorSetting.get();
        // The AP bonus counts only toward the armor check; grazing uses the raw level. Raw 3 plus
        // bonus 2 penetrates armor 5.
        int penetration = rawPenetration + (pierce ? Config.AP_PENETRATION_BONUS.get() : 0);
        // Heavy ordnance uses the blast multiplier even though it is not an explosion.
        var setting = (heavyOrdnance ? Config.BLAST_DAMAGE : Config.PROJECTILE_DAMAGE).get(type);
        float factor = setting == null ? 1f : setting.get().floatValue();
        // A per-vehicle zero means this hit cannot damage that hull.
        if (factor <= 0.0F) {
            return 0.0F;
        }
        float graze = hullGrazeFactor(rawPenetration, target);
        if (pierce && Config.ARMOR_PIERCING_DAMAGE.get() <= 0.0D) {
            // A zero armor-piercing damage setting also disables grazing for AP hits.
            graze = 0.0F;
        }
        if (Config.VEHICLE_PENETRATION.get() && penetration < target) {
            // Hits below the hull's armor level can only graze it.
            return amount * graze;
        }
        if (pierce) {
            // AP takes the hull bonus, capped at one full hit, then the AP damage factor.
            float armorPiercingHull = Math.min(1.0F, factor * Config.AP_HULL_BONUS.get().floatValue());
            factor = armorPiercingHull * Config.ARMOR_PIERCING_DAMAGE.get().floatValue();
        }
        // The graze factor is a floor even for penetrating hits.
        return amount * Math.max(factor, graze);
    }

    /**
     * Grazing needs penetration on, at least the minimum level, and an armor gap no larger than
     * the maximum. Armor 5 against level 3 with a maximum gap of 2 grazes; level 2 does not.
     */
    private static float hullGrazeFactor(int penetration, int target) {
        if (!Config.VEHICLE_PENETRATION.get()
                || penetration < Config.MINIMUM_HULL_GRAZE_PENETRATION.get()
                || target - penetration > Config.HULL_GRAZE_MAX_ARMOR_GAP.get()) {
            return 0.0F;
        }
        return Config.HULL_GRAZE_DAMAGE.get().floatValue();
    }

    // Created sources carry both the direct entity and its owner.
    public static DamageSource projectile(Level level, Entity direct, @Nullable Entity owner,
            boolean heavy) {
        return source(level, direct, owner, heavy ? "ordnance_impact" : "vehicle_bullet");
    }

    public static DamageSource autocannon(Level level, Entity direct, @Nullable Entity owner) {
        return source(level, direct, owner, "autocannon_impact");
    }

    public static DamageSource shellExplosion(Level level, Entity direct, @Nullable Entity owner,
            Ammo.Family family) {
        // Cannon and machine-gun shells have their own blast types; every other family
        // uses the ordnance blast.
        return source(level, direct, owner, family == Ammo.Family.CANNON ? "autocannon_blast"
                : family == Ammo.Family.MACHINE_GUN ? "vehicle_bullet_blast" : "ordnance_blast");
    }

    /** Generic ordnance explosion. */
    public static DamageSource explosion(Level level, Entity direct, @Nullable Entity owner) {
        return source(level, direct, owner, "ordnance_blast");
    }

    private static DamageSource source(Level level, Entity direct, @Nullable Entity owner,
            String id) {
        // Every id used here therefore needs a registered "_rapid" damage type, or
        // getHolderOrThrow throws.
        if (Config.WEAPONS_BYPASS_HIT_COOLDOWN.get()) {
            // Use the "_rapid" variant of the damage type when weapons bypass the hit cooldown.
            id += "_rapid";
        }
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE,
                ResourceLocation.fromNamespaceAndPath("arsenal_of_vehicles", id));
        return new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(key), direct, owner);
    }

    private VehicleDamage() {}
}
