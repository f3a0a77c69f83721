/*
 * Carries a vehicle number with an x and z pair as a custom network payload, which CODEC encodes
 * through write and decodes through read.
 */
package dev.zenlara.arsenal.net;

import dev.zenlara.arsenal.ArsenalOfVehicles;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SpotPayload(int vehicle, float x, float z) implements CustomPacketPayload {

    public static final Type<SpotPayload> TYPE = new Type<>(ArsenalOfVehicles.id("spot"));

    public static final StreamCodec<FriendlyByteBuf, SpotPayload> CODEC =
            StreamCodec.ofMember(SpotPayload::write, SpotPayload::read);

    /**
     * The vehicle goes as a variable-length int and each coordinate as a four-byte float. Read
     * consumes them in the same order, so the two methods must change together.
     */
    private void write(FriendlyByteBuf buf) {
        buf.writeVarInt(vehicle);
        buf.writeFloat(x);
        buf.writeFloat(z);
    }

    private static SpotPayload read(FriendlyByteBuf buf) {
        return new SpotPayload(buf.readVarInt(), buf.readFloat(), buf.readFloat());
    }

    @Override
    public Type<SpotPayload> type() {
        return TYPE;
    }
}
