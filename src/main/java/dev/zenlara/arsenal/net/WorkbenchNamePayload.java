/*
 * Carries one name string as a custom network payload; write and read share a 64-character limit.
 */
package dev.zenlara.arsenal.net;

import dev.zenlara.arsenal.ArsenalOfVehicles;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record WorkbenchNamePayload(String name) implements CustomPacketPayload {

    public static final Type<WorkbenchNamePayload> TYPE =
            new Type<>(ArsenalOfVehicles.id("workbench_name"));

    public static final StreamCodec<FriendlyByteBuf, WorkbenchNamePayload> CODEC =
            StreamCodec.ofMember(WorkbenchNamePayload::write, WorkbenchNamePayload::read);

    /**
     * A name longer than 64 characters makes writeUtf throw instead of cutting the name. readUtf
     * refuses longer incoming text in the same way.
     */
    private void write(FriendlyByteBuf buf) {
        buf.writeUtf(name, 64);
    }

    private static WorkbenchNamePayload read(FriendlyByteBuf buf) {
        return new WorkbenchNamePayload(buf.readUtf(64));
    }

    @Override
    public Type<WorkbenchNamePayload> type() {
        return TYPE;
    }
}
