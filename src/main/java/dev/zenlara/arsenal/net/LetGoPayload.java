package dev.zenlara.arsenal.net;

import dev.zenlara.arsenal.ArsenalOfVehicles;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * "Let go!" — asks the carrier holding the pilot's vehicle to release it.
 *
 * <p>The flag is passed on to the carrier as its {@code back} argument.
 */
public record LetGoPayload(int vehicle, boolean back) implements CustomPacketPayload {
    public static final Type<LetGoPayload> TYPE = new Type<>(ArsenalOfVehicles.id("let_go"));

    public static final StreamCodec<FriendlyByteBuf, LetGoPayload> CODEC = StreamCodec.ofMember(
            (payload, buffer) -> payload.write(buffer), LetGoPayload::read);

    /**
     * Field order must match read. back is handed unchanged to the carrier's letGo.
     */
    private void write(FriendlyByteBuf buffer) {
        buffer.writeVarInt(vehicle);
        buffer.writeBoolean(back);
    }

    private static LetGoPayload read(FriendlyByteBuf buffer) {
        return new LetGoPayload(buffer.readVarInt(), buffer.readBoolean());
    }

    @Override
    public Type<LetGoPayload> type() {
        return TYPE;
    }
}
