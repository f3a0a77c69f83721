/*
 * Replaces the transform Xaero reports for a HUD module, but only for the minimap module and only
 * for locked players.
 */
package dev.zenlara.arsenal.compat.xaero.mixin;

import dev.zenlara.arsenal.compat.xaero.MapPolicyClient;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import xaero.hud.module.HudModule;
import xaero.hud.module.ModuleTransform;

/** For locked players the minimap is pinned to the top right corner. */
@Mixin(value = HudModule.class, remap = false)
public abstract class MinimapPositionMixin {

    @Shadow
    public abstract ResourceLocation getId();

    @Inject(method = "getUsedTransform", at = @At("HEAD"), cancellable = true)
    private void arsenal$position(CallbackInfoReturnable<ModuleTransform> ci) {
        // Every HudModule passes through this hook, so the id check leaves other modules on their
        // own transforms. A new transform is built on each call.
        if (MapPolicyClient.locked() && getId().toString().equals("xaerominimap:minimap")) {
            ModuleTransform top = new ModuleTransform();
            top.x = 0;
            top.y = 0;
            // With x and y at 0, measured from the right edge, the minimap lands in the top right
            // corner.
            top.fromRight = true;
            ci.setReturnValue(top);
        }
    }
}
