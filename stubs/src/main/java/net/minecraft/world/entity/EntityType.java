// Stand-in for net.minecraft.world.entity.EntityType: an entity kind with its factory, size and flags, built by EntityType.Builder.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class EntityType<T extends Entity> {
    /** The game's own types this stand-in makes; they are named without being registered. */
    public static final EntityType<Player> PLAYER = Builder.<Player>createNothing(MobCategory.MISC)
            .noSave().sized(0.6F, 1.8F).eyeHeight(1.62F).build("player");
    public static final EntityType<ItemEntity> ITEM = Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC)
            .sized(0.25F, 0.25F).build("item");

    private final @Nullable EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final boolean serialize;
    private final String name;

    private EntityType(Builder<T> builder, String name) {
        this.factory = builder.factory;
        this.dimensions = builder.dimensions;
        this.serialize = builder.serialize;
        this.name = name;
    }

    /** The registry name; the game's own unregistered types fall back to "minecraft:" and their build name. */
    public static ResourceLocation getKey(EntityType<?> type) {
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return key != null ? key : ResourceLocation.fromNamespaceAndPath("minecraft", type.name);
    }

    /** A new entity of the saved "id", loaded from the tag, or empty for an unknown or unsaveable id. */
    public static Optional<Entity> create(CompoundTag tag, Level level) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        // Dropped items are the one unregistered kind that is saved.
        EntityType<?> type = id == null ? null : id.equals(getKey(ITEM)) ? ITEM : BuiltInRegistries.ENTITY_TYPE.get(id);
        Entity entity = type == null ? null : type.create(level);
        if (entity == null) return Optional.empty();
        entity.load(tag);
        return Optional.of(entity);
    }

    /** Loads the entity and, seated on it, its saved passengers; each goes through the hook (e.g. adding it to the level). */
    public static @Nullable Entity loadEntityRecursive(CompoundTag tag, Level level, Function<Entity, Entity> hook) {
        Entity entity = create(tag, level).map(hook).orElse(null);
        if (entity == null || !tag.contains("Passengers")) return entity;
        ListTag riders = tag.getList("Passengers", 10);
        for (int i = 0; i < riders.size(); i++) {
            Entity rider = loadEntityRecursive(riders.getCompound(i), level, hook);
            if (rider != null) rider.startRiding(entity, true);
        }
        return entity;
    }

    public @Nullable T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public boolean canSerialize() {
        return serialize;
    }

    /** No type made here is immune to fire. */
    public boolean fireImmune() {
        return false;
    }

    public String getDescriptionId() {
        ResourceLocation key = getKey(this);
        return "entity." + key.getNamespace() + "." + key.getPath();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return getKey(this).toString();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    /** Spawn category, tracking range and update interval are taken but not modelled: every client sees every entity each tick. */
    public static class Builder<T extends Entity> {
        private final @Nullable EntityFactory<T> factory;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private boolean serialize = true;

        private Builder(@Nullable EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** A type whose entities are made elsewhere, never by the type (players). */
        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>(null, category);
        }

        public Builder<T> sized(float width, float height) {
            dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            dimensions = dimensions.withEyeHeight(eyeHeight);
            return this;
        }

        public Builder<T> noSave() {
            serialize = false;
            return this;
        }

        public Builder<T> clientTrackingRange(int chunks) {
            return this;
        }

        public Builder<T> updateInterval(int ticks) {
            return this;
        }

        public EntityType<T> build(String name) {
            return new EntityType<>(this, name);
        }
    }
}
