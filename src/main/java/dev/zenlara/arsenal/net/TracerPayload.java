/*
 * Carries a line between two points, with a width and a colour, as a custom network payload; CODEC
 * routes encoding through write and decoding through read.
 */
package dev.zenlara.arsenal.net;

import dev.zenlara.arsenal.ArsenalOfVehicles;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.phys.Vec3;

public record TracerPayload(Vec3 from, Vec3 to, float width, int colour) implements CustomPacketPayload {

    public static final Type<TracerPayload> TYPE = new Type<>(ArsenalOfVehicles.id("tracer"));

    public static final StreamCodec<FriendlyByteBuf, TracerPayload> CODEC =
            StreamCodec.ofMember(TracerPayload::write, TracerPayload::read);

    /**
     * The colour is written with writeInt, which always uses four bytes, so the full int comes
     * back unchanged. Read takes the fields in exactly this order.
     */
    private void write(FriendlyByteBuf buf) {
        buf.writeVec3(from);
        buf.writeVec3(to);
        buf.writeFloat(width);
        buf.writeInt(colour);
    }

    private static TracerPayload read(FriendlyByteBuf buf) {
        return new TracerPayload(buf.readVec3(), buf.readVec3(), buf.readFloat(), buf.readInt());
    }

    @Override
    public Type<TracerPayload> type() {
        return TYPE;
    }
}
