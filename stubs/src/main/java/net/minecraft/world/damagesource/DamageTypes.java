// Stand-in for net.minecraft.world.damagesource.DamageTypes: the game's own damage types, registered with their tags when this class loads.
package net.minecraft.world.damagesource;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;

public final class DamageTypes {
    public static final ResourceKey<DamageType> IN_FIRE = register("in_fire", "inFire");
    public static final ResourceKey<DamageType> CAMPFIRE = register("campfire", "inFire");
    public static final ResourceKey<DamageType> ON_FIRE = register("on_fire", "onFire");
    public static final ResourceKey<DamageType> LAVA = register("lava", "lava");
    public static final ResourceKey<DamageType> HOT_FLOOR = register("hot_floor", "hotFloor");
    public static final ResourceKey<DamageType> FALL = register("fall", "fall");
    public static final ResourceKey<DamageType> FLY_INTO_WALL = register("fly_into_wall", "flyIntoWall");
    public static final ResourceKey<DamageType> DROWN = register("drown", "drown");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack", "player");
    public static final ResourceKey<DamageType> MOB_PROJECTILE = register("mob_projectile", "mob");
    public static final ResourceKey<DamageType> EXPLOSION = register("explosion", "explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = register("player_explosion", "explosion.player");

    static {
        // The game's own tag files list these types; the data loader adds the mod's entries to the same tags.
        tag(DamageTypeTags.IS_FIRE, IN_FIRE, CAMPFIRE, ON_FIRE, LAVA, HOT_FLOOR);
        tag(DamageTypeTags.IS_EXPLOSION, EXPLOSION, PLAYER_EXPLOSION);
        tag(DamageTypeTags.IS_PROJECTILE, MOB_PROJECTILE);
        tag(DamageTypeTags.BYPASSES_ARMOR, ON_FIRE, FALL, FLY_INTO_WALL, DROWN);
    }

    /**
     * The game's DamageTypes only makes the keys, and the types themselves come from data packs
     * into the level's registry; this stub builds each type with just its message id and registers
     * it into a built-in registry when the class loads.
     */
    private static ResourceKey<DamageType> register(String name, String msgId) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        BuiltInRegistries.DAMAGE_TYPE.register(id, new DamageType(msgId));
        return ResourceKey.create(Registries.DAMAGE_TYPE, id);
    }

    @SafeVarargs
    private static void tag(TagKey<DamageType> tag, ResourceKey<DamageType>... keys) {
        Registry<DamageType> registry = BuiltInRegistries.DAMAGE_TYPE;
        registry.addToTag(tag, List.of(keys).stream().map(key -> registry.get(key.location())).toList());
    }

    private DamageTypes() {}
}
