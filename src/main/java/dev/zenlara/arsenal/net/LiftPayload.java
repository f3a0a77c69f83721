package dev.zenlara.arsenal.net;

import dev.zenlara.arsenal.ArsenalOfVehicles;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * "Work the lift!" — aimed at a carrier, works its lift; with a lift of zero
 * aimed at the sender's own vehicle, presses the ship key instead.
 */
public record LiftPayload(int vehicle, int lift) implements CustomPacketPayload {
    public static final Type<LiftPayload> TYPE = new Type<>(ArsenalOfVehicles.id("lift"));

    public static final StreamCodec<FriendlyByteBuf, LiftPayload> CODEC = StreamCodec.ofMember(
            (payload, buffer) -> payload.write(buffer), LiftPayload::read);

    /**
     * Field order must match read. A lift of zero has a second meaning; see LiftPayload's doc.
     */
    private void write(FriendlyByteBuf buffer) {
        buffer.writeVarInt(vehicle);
        buffer.writeVarInt(lift);
    }

    private static LiftPayload read(FriendlyByteBuf buffer) {
        return new LiftPayload(buffer.readVarInt(), buffer.readVarInt());
    }

    @Override
    public Type<LiftPayload> type() {
        return TYPE;
    }
}
