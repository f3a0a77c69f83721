/*
 * Cancels PlayerTeleporter.teleport at its head for locked players, so the call does nothing.
 * Other players keep Xaero's behaviour.
 */
package dev.zenlara.arsenal.compat.xaero.mixin;

import dev.zenlara.arsenal.compat.xaero.MapPolicyClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import xaero.map.radar.tracker.PlayerTeleporter;

/** No teleporting to tracked players from the world map for locked players. */
@Mixin(value = PlayerTeleporter.class, remap = false)
public abstract class PlayerMapTeleportMixin {

    @Inject(method = "teleport", at = @At("HEAD"), cancellable = true)
    private void arsenal$teleport(CallbackInfo ci) {
        // locked() is false in creative, or when no world or player is loaded, so those cases
        // teleport as before.
        if (MapPolicyClient.locked()) ci.cancel();
    }
}
