// Stand-in for net.neoforged.neoforge.network.PacketDistributor: encodes payloads through their StreamCodec and hands the bytes to a pluggable sink.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.function.Consumer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    /** Where encoded packets go; the network stand-in sets it. By default they are dropped. */
    public static Consumer<Packet> sink = packet -> {
    };

    public enum Target {
        SERVER,
        PLAYER,
        TRACKING_ENTITY,
        TRACKING_ENTITY_AND_SELF,
        ALL_PLAYERS
    }

    /**
     * One encoded payload. entity is the player for PLAYER, the tracked entity for the
     * TRACKING targets, and null otherwise; data holds the bytes written by the payload's codec.
     */
    public record Packet(Target target, Entity entity, ResourceLocation id, ByteBuf data) {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(Target.SERVER, null, payload, payloads);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(Target.PLAYER, player, payload, payloads);
    }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(Target.TRACKING_ENTITY, entity, payload, payloads);
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload,
            CustomPacketPayload... payloads) {
        send(Target.TRACKING_ENTITY_AND_SELF, entity, payload, payloads);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(Target.ALL_PLAYERS, null, payload, payloads);
    }

    private static void send(Target target, Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        sink.accept(encode(target, entity, payload));
        for (CustomPacketPayload more : payloads) {
            sink.accept(encode(target, entity, more));
        }
    }

    private static Packet encode(Target target, Entity entity, CustomPacketPayload payload) {
        ResourceLocation id = payload.type().id();
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.registration(id);
        if (registration == null) {
            throw new IllegalStateException("Payload " + id + " is not registered");
        }
        ByteBuf data = Unpooled.buffer();
        registration.encode(new RegistryFriendlyByteBuf(data, RegistryAccess.EMPTY), payload);
        return new Packet(target, entity, id, data);
    }
}
