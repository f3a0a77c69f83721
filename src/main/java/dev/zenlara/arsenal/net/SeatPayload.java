/*
 * Packs a vehicle number and a seat number into a custom network payload, which CODEC encodes
 * through write and decodes through read.
 */
package dev.zenlara.arsenal.net;

import dev.zenlara.arsenal.ArsenalOfVehicles;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SeatPayload(int vehicle, int seat) implements CustomPacketPayload {

    public static final Type<SeatPayload> TYPE = new Type<>(ArsenalOfVehicles.id("seat"));

    public static final StreamCodec<FriendlyByteBuf, SeatPayload> CODEC =
            StreamCodec.ofMember(SeatPayload::write, SeatPayload::read);

    /**
     * Both fields go as variable-length ints, so small non-negative values take one byte. Read
     * must take them back in this same order.
     */
    private void write(FriendlyByteBuf buf) {
        buf.writeVarInt(vehicle);
        buf.writeVarInt(seat);
    }

    private static SeatPayload read(FriendlyByteBuf buf) {
        return new SeatPayload(buf.readVarInt(), buf.readVarInt());
    }

    @Override
    public Type<SeatPayload> type() {
        return TYPE;
    }
}
