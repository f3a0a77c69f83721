/*
 * Packs a gunner's triggers, aim point and lock target into a fixed sequence of fields. Net
 * decodes the trigger bits with PilotPayload's PRIMARY and SECONDARY masks. It passes them on only
 * when the sender rides the named vehicle from a station above zero.
 */
package dev.zenlara.arsenal.net;

import dev.zenlara.arsenal.ArsenalOfVehicles;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.phys.Vec3;

/**
 * Where a gunner's sight rests, and which of their two triggers are held.
 */
public record GunnerPayload(int vehicle, byte flags, Vec3 aim, int lock) implements CustomPacketPayload {
    public static final Type<GunnerPayload> TYPE = new Type<>(ArsenalOfVehicles.id("gunner"));

    public static final StreamCodec<FriendlyByteBuf, GunnerPayload> CODEC = StreamCodec.ofMember(
            (payload, buffer) -> payload.write(buffer), GunnerPayload::read);

    private void write(FriendlyByteBuf buffer) {
        buffer.writeVarInt(vehicle);
        buffer.writeByte(flags);
        buffer.writeVec3(aim);
        buffer.writeVarInt(lock);
    }

    private static GunnerPayload read(FriendlyByteBuf buffer) {
        // Java evaluates constructor arguments left to right, so the reads follow write's order:
        // var-int, byte, Vec3, var-int.
        return new GunnerPayload(buffer.readVarInt(), buffer.readByte(), buffer.readVec3(), buffer.readVarInt());
    }

    @Override
    public Type<GunnerPayload> type() {
        return TYPE;
    }
}
