/*
 * Cancels the handler of one compass mod's teleport packet while the map policy is on and the
 * player from the payload context is not in creative. Creative players, and any player while the
 * policy is off, teleport as before.
 */
package dev.zenlara.arsenal.compat.xaero.mixin;

import dev.zenlara.arsenal.core.MapPolicy;

import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Drops the compass teleport packet for players not in creative while the map policy is on. */
@Mixin(targets = "com.chaosthedude.explorerscompass.network.TeleportPacket", remap = false)
public abstract class ExplorerTeleportMixin {

    /**
     * Cancelling at the head skips the whole handler. The target class is named by string and the
     * packet is coerced to Object, so the packet class is never referenced here.
     */
    @Inject(method = "lambda$handle$0", at = @At("HEAD"), cancellable = true)
    private static void arsenal$creativeOnly(IPayloadContext context, @Coerce Object packet, CallbackInfo ci) {
        if (MapPolicy.enabled() && !context.player().isCreative()) {
            ci.cancel();
        }
    }
}
