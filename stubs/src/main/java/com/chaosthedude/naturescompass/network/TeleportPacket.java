// Stand-in for com.chaosthedude.naturescompass.network.TeleportPacket: Nature's Compass's request to teleport the sender to a found spot; the handler moves the player.
package com.chaosthedude.naturescompass.network;

import net.neoforged.neoforge.network.handling.IPayloadContext;

public record TeleportPacket(double x, double y, double z) {

    /**
     * The work is a lambda, compiled to lambda$handle$0(IPayloadContext, TeleportPacket), the method
     * the policy mixin cancels; it runs at once here rather than being queued for the game thread.
     */
    public static void handle(TeleportPacket packet, IPayloadContext context) {
        Runnable work = () -> context.player().setPos(packet.x(), packet.y(), packet.z());
        work.run();
    }
}
