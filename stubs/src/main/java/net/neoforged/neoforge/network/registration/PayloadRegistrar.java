// Stand-in for net.neoforged.neoforge.network.registration.PayloadRegistrar: records each payload's codec and handler in a static table.
package net.neoforged.neoforge.network.registration;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * playToServer and playToClient store the same record here, so a payload's direction is never
 * kept, while NeoForge tracks it per payload.
 */
public class PayloadRegistrar {
    private static final Map<ResourceLocation, Registration<?>> REGISTRATIONS = new LinkedHashMap<>();

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, codec, handler);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, codec, handler);
    }

    private <T extends CustomPacketPayload> PayloadRegistrar add(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (REGISTRATIONS.containsKey(type.id())) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        }
        REGISTRATIONS.put(type.id(), new Registration<>(codec, handler));
        return this;
    }

    /** The registered payloads by type id, in registration order. */
    public static Map<ResourceLocation, Registration<?>> registrations() {
        return Collections.unmodifiableMap(REGISTRATIONS);
    }

    public static Registration<?> registration(ResourceLocation id) {
        return REGISTRATIONS.get(id);
    }

    public record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {

        @SuppressWarnings("unchecked")
        public void encode(RegistryFriendlyByteBuf buffer, CustomPacketPayload payload) {
            codec.encode(buffer, (T) payload);
        }

        /** Decodes the payload from the buffer and hands it to the handler. */
        public void handle(RegistryFriendlyByteBuf buffer, IPayloadContext context) {
            // The handler runs at once on the calling thread; NeoForge by default runs payload
            // handlers on the main game thread.
            handler.handle(codec.decode(buffer), context);
        }
    }
}
