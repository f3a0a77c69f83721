/*
 * Carries one entity id from client to server, written and read as a single var-int. Net acts on
 * it only when the sender is riding the vehicle with that id, and then cycles that vehicle's
 * ammunition kind.
 */
package dev.zenlara.arsenal.net;

import dev.zenlara.arsenal.ArsenalOfVehicles;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * "Swap ammo!" — cycle the ammunition kind of the sender's vehicle.
 */
public record AmmoKindPayload(int vehicle) implements CustomPacketPayload {
    public static final Type<AmmoKindPayload> TYPE = new Type<>(ArsenalOfVehicles.id("ammo_kind"));

    public static final StreamCodec<FriendlyByteBuf, AmmoKindPayload> CODEC = StreamCodec.ofMember(
            (payload, buffer) -> payload.write(buffer), AmmoKindPayload::read);

    private void write(FriendlyByteBuf buffer) {
        // A var-int keeps small entity ids to one or two bytes. read must take the fields back in
        // the same order.
        buffer.writeVarInt(vehicle);
    }

    private static AmmoKindPayload read(FriendlyByteBuf buffer) {
        return new AmmoKindPayload(buffer.readVarInt());
    }

    @Override
    public Type<AmmoKindPayload> type() {
        return TYPE;
    }
}
