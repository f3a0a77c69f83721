package dev.zenlara.arsenal.client;

import dev.zenlara.arsenal.vehicle.VehicleEntity;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.entity.PartEntity;

import org.jetbrains.annotations.Nullable;

// Client-side helpers: the level's part entities and the local player.
public final class ClientParts {
    // The client level's part entity map, read reflectively.
    private static final Field PARTS = VehicleEntity.hidden(ClientLevel.class, "partEntities");

    /**
     * The level must be a ClientLevel, because the field belongs to that class.
     */
    public static Int2ObjectMap<PartEntity<?>> of(Level level) {
        return VehicleEntity.read(PARTS, level);
    }

    // The local player, or null when there is none.
    @Nullable
    public static Player player() {
        return Minecraft.getInstance().player;
    }

    private ClientParts() {}
}
