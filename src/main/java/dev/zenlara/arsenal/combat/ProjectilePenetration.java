/*
 * Resolves a penetration level for a damage source from config overrides, checked in order: exact
 * damage type, direct entity type, a TaCZ bullet's gun id then ammo id, then an arsenal_of_weapons
 * item held by an attacker that fired no separate projectile. Without an override, the highest
 * penetration_level tag wins, then the configured default. Parsed overrides are cached until the
 * config list changes, and bullet accessors are resolved once per class.
 */
package dev.zenlara.arsenal.combat;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.core.Config;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/** Shared source × ammo × weapon penetration table for modded and vanilla bullets and shells. */
public final class ProjectilePenetration {

    /**
     * Seven tags, penetration_level_0 to penetration_level_6, stored so the list index equals the
     * level.
     */
    private static final List<TagKey<DamageType>> LEVELS = IntStream.rangeClosed(0, 6)
            .mapToObj(value -> TagKey.create(Registries.DAMAGE_TYPE,
                    ArsenalOfVehicles.id("penetration_level_" + value)))
            .toList();
    /**
     * Snapshot of the last parsed config list; rules() reparses only when the current list differs
     * from it.
     */
    private static List<? extends String> parsedOverrideSource = List.of();
    private static Map<String, Integer> parsedOverrides = Map.of();

    private record ShotReader(@Nullable Method ammo, @Nullable Method weapon) {
        @Nullable
        String read(@Nullable Method method, Entity entity) {
            if (method == null) {
                return null;
            }
            try {
                Object id = method.invoke(entity);
                return id == null ? null : id.toString();
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                return null;
            }
        }
    }

    private static final ClassValue<ShotReader> READERS = new ClassValue<>() {
        @Override
        protected ShotReader computeValue(Class<?> type) {
            // Resolved once per projectile class; only TaCZ bullets expose ammo and gun ids.
            if (!type.getName().startsWith("com.tacz.guns.")) {
                return new ShotReader(null, null);
            }
            try {
                // Both lookups must succeed; if either throws, the reader gets neither method and
                // no weapon or ammo rule can match this class.
                return new ShotReader(type.getMethod("getAmmoId"), type.getMethod("getGunId"));
            } catch (ReflectiveOperationException ignored) {
                return new ShotReader(null, null);
            }
        }
    };

    public static boolean validRule(Object value) {
        // Accepts kind:namespace:path=level after stripping outer whitespace, with lowercase ids
        // and one digit 0 to 6; weapon:mymod:rifle=4 passes, while level 7 or an uppercase id
        // fails.
        return value instanceof String rule && rule.strip().matches(
                "(ammo|weapon|projectile|damage):[a-z0-9_.-]+:[a-z0-9_./-]+=[0-6]");
    }

    private static synchronized Map<String, Integer> rules() {
        var source = Config.PENETRATION_OVERRIDES.get();
        // Invalid entries are skipped silently, and a later rule with the same key replaces an
        // earlier one; the regex allows a single '=', so the split always yields key and level.
        if (!parsedOverrideSource.equals(source)) {
            var parsed = new HashMap<String, Integer>();
            for (var rule : source) {
                if (validRule(rule)) {
                    var parts = rule.strip().split("=");
                    parsed.put(parts[0], Integer.parseInt(parts[1]));
                }
            }
            parsedOverrideSource = List.copyOf(source);
            parsedOverrides = Map.copyOf(parsed);
        }
        return parsedOverrides;
    }

    public static int level(DamageSource source) {
        var rules = rules();
        // Exact damage-type overrides are authoritative.
        var damageType = source.typeHolder().unwrapKey().orElse(null);
        // The key is the kind plus the resource location, such as damage:namespace:path, matching
        // the rule text before '='.
        var damageTypeOverride = damageType == null ? null : rules.get("damage:" + damageType.location());
        if (damageTypeOverride != null) {
            return damageTypeOverride;
        }
        var direct = source.getDirectEntity();
        if (direct != null) {
            var projectileOverride = rules.get("projectile:" + BuiltInRegistries.ENTITY_TYPE.getKey(direct.getType()));
            if (projectileOverride != null) {
                return projectileOverride;
            }
            var reader = READERS.get(direct.getClass());
            var weapon = reader.read(reader.weapon(), direct);
            var ammo = reader.read(reader.ammo(), direct);
            // A gun-id rule takes precedence over an ammo-id rule for the same bullet.
            var override = weapon != null ? rules.get("weapon:" + weapon) : null;
            if (override == null && ammo != null) {
                override = rules.get("ammo:" + ammo);
            }
            if (override != null) {
                return override;
            }
        }
        // Covers sources with no direct entity, or whose direct entity is the attacker itself.
        if ((direct == null || direct == source.getEntity())
                && source.getEntity() instanceof LivingEntity living) {
            var heldWeapon = BuiltInRegistries.ITEM.getKey(living.getMainHandItem().getItem());
            // Sources without a separate projectile use the shooter's held arsenal_of_weapons item.
            if (heldWeapon.getNamespace().equals("arsenal_of_weapons")) {
                var override = rules.get("weapon:" + heldWeapon);
                if (override != null) {
                    return override;
                }
            }
        }
        // Scanning down from 6 returns the highest matching tag, so a type tagged with levels 2
        // and 5 gives 5.
        for (int level = 6; level >= 0; level--) {
            if (source.is(LEVELS.get(level))) {
                return level;
            }
        }
        return Config.UNKNOWN_PROJECTILE_PENETRATION.get();
    }

    private ProjectilePenetration() {}
}
