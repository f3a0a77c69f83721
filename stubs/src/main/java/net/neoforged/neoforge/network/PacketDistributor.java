// Stand-in for net.neoforged.neoforge.network.PacketDistributor: encodes payloads through their StreamCodec and hands the bytes to a pluggable sink.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    /** Where encoded packets go; the network stand-in sets it. By default they are dropped. */
    public static Consumer<Packet> sink = packet -> {
    };

    public enum Target {
        SERVER,
        TRACKING_ENTITY
    }

    /**
     * One encoded payload. entity is the tracked entity for TRACKING_ENTITY, and null otherwise;
     * data holds the bytes written by the payload's codec.
     */
    public record Packet(Target target, Entity entity, ResourceLocation id, ByteBuf data) {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(Target.SERVER, null, payload, payloads);
    }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(Target.TRACKING_ENTITY, entity, payload, payloads);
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
        RegistryFriendlyByteBuf data = new RegistryFriendlyByteBuf(Unpooled.buffer());
        registration.encode(data, payload);
        return new Packet(target, entity, id, data);
    }
}
