// Stand-in for net.minecraft.server.level.ServerLevel: the server's level; ticks time, entities and chunk tickets, keeps part entities by id.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.entity.PartEntity;

import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    // The name is the game's: mods reach this map by reflection to make parts findable by id.
    final Int2ObjectMap<PartEntity<?>> dragonParts = new Int2ObjectOpenHashMap<>();

    /** What the server would send to the clients watching: an entity's status byte, a changed block. */
    public BiConsumer<Entity, Byte> entityEventSink = (entity, event) -> {
    };
    public BiConsumer<BlockPos, BlockState> blockChangeSink = (pos, state) -> {
    };

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override
    public RecipeManager getRecipeManager() {
        return server.getRecipeManager();
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    /** One game tick: time moves on, entities tick, lapsed chunk tickets go. */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        tickEntities();
        chunkSource.tick();
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    @Nullable
    public Entity getEntity(@Nullable UUID id) {
        if (id == null) {
            return null;
        }
        for (Entity entity : getAllEntities()) {
            if (entity.getUUID().equals(id)) {
                return entity;
            }
        }
        return null;
    }

    /** Entities read back from saved data join as loaded from disk. */
    public void addLegacyChunkEntities(Stream<Entity> loaded) {
        loaded.forEach(entity -> addEntity(entity, true));
    }

    @Override
    protected void onEntityAdded(Entity entity) {
        if (entity.isMultipartEntity() && entity.getParts() != null) {
            for (PartEntity<?> part : entity.getParts()) {
                dragonParts.put(part.getId(), part);
            }
        }
    }

    @Override
    protected void onEntityRemoved(Entity entity) {
        if (entity.isMultipartEntity() && entity.getParts() != null) {
            for (PartEntity<?> part : entity.getParts()) {
                dragonParts.remove(part.getId());
            }
        }
    }

    @Override
    public Collection<PartEntity<?>> getPartEntities() {
        return dragonParts.values();
    }

    @Override
    protected void onBlockChanged(BlockPos pos, BlockState state) {
        blockChangeSink.accept(pos, state);
    }

    @Override
    public void broadcastEntityEvent(Entity entity, byte event) {
        entityEventSink.accept(entity, event);
    }

    /** Particles go to the clients to be drawn, which nothing does here; gives the number of players they went to. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        return players().size();
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean longDistance,
            double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return true;
    }
}
