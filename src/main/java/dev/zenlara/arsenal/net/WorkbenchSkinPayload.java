/*
 * Carries an optional Skin as a custom network payload.
 */
package dev.zenlara.arsenal.net;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.skin.Skin;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record WorkbenchSkinPayload(Optional<Skin> skin) implements CustomPacketPayload {

    public static final Type<WorkbenchSkinPayload> TYPE =
            new Type<>(ArsenalOfVehicles.id("workbench_skin"));

    /**
     * The optional codec writes a presence flag and then, only when a value is present, the Skin
     * through its stream codec. An empty Optional decodes back as empty.
     */
    public static final StreamCodec<ByteBuf, WorkbenchSkinPayload> CODEC =
            ByteBufCodecs.optional(Skin.STREAM_CODEC).map(WorkbenchSkinPayload::new, WorkbenchSkinPayload::skin);

    @Override
    public Type<WorkbenchSkinPayload> type() {
        return TYPE;
    }
}
