/*
 * Carries the pilot's control state to the server: vehicle id, throttle, roll, a button byte, aim
 * point and lock id. Net accepts it only from the controlling passenger of the named vehicle. It
 * unpacks the byte into three booleans for acceptPilotState.
 */
package dev.zenlara.arsenal.net;

import dev.zenlara.arsenal.ArsenalOfVehicles;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.phys.Vec3;

/**
 * The pilot's controls: throttle, roll, held buttons as {@link #flags} bits,
 * aim point and lock target.
 */
public record PilotPayload(int vehicle, float throttle, float roll,
                           byte flags, Vec3 aim, int lock) implements CustomPacketPayload {
    /** Bits of {@link #flags}. */
    public static final int PRIMARY = 1;
    /**
     * Each mask is a distinct power of two, so held buttons combine by OR: primary and secondary
     * together give 3.
     */
    public static final int SECONDARY = 2;
    /**
     * Only the pilot handler reads this bit; the gunner handler ignores it.
     */
    public static final int MODE = 4;

    public static final Type<PilotPayload> TYPE = new Type<>(ArsenalOfVehicles.id("pilot"));

    public static final StreamCodec<FriendlyByteBuf, PilotPayload> CODEC = StreamCodec.ofMember(
            (payload, buffer) -> payload.write(buffer), PilotPayload::read);

    private void write(FriendlyByteBuf buffer) {
        buffer.writeVarInt(vehicle);
        // Throttle and roll go as raw four-byte floats at full precision, while the ids use
        // var-ints.
        buffer.writeFloat(throttle);
        buffer.writeFloat(roll);
        buffer.writeByte(flags);
        buffer.writeVec3(aim);
        buffer.writeVarInt(lock);
    }

    private static PilotPayload read(FriendlyByteBuf buffer) {
        // The buffer carries no field tags, so the reads must match write's order exactly.
        return new PilotPayload(buffer.readVarInt(), buffer.readFloat(), buffer.readFloat(),
                buffer.readByte(), buffer.readVec3(), buffer.readVarInt());
    }

    @Override
    public Type<PilotPayload> type() {
        return TYPE;
    }
}
