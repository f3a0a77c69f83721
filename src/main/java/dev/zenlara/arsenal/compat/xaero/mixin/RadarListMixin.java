/*
 * Hooks Xaero's radar list for locked players in two ways. add rejects entities the player's own
 * radar cannot see. getEffective forces three radar category settings while the radar is not off.
 */
package dev.zenlara.arsenal.compat.xaero.mixin;

import dev.zenlara.arsenal.client.RadarContacts;
import dev.zenlara.arsenal.compat.xaero.MapPolicyClient;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import xaero.hud.category.setting.ObjectCategorySetting;
import xaero.hud.minimap.radar.category.setting.EntityRadarCategorySettings;
import xaero.hud.minimap.radar.state.RadarList;

/**
 * For locked players the entity radar lists only the contacts the player's own radar sees.
 */
@Mixin(value = RadarList.class, remap = false)
public abstract class RadarListMixin {

    @Inject(method = "add", at = @At("HEAD"), cancellable = true)
    private void arsenal$contact(Entity entity, CallbackInfoReturnable<Boolean> ci) {
        if (MapPolicyClient.locked() && !RadarContacts.visible(Minecraft.getInstance().player, entity)) {
            // Returning false before the original runs keeps the entity out of the list. This
            // filter applies even when the radar mode is OFF.
            ci.setReturnValue(false);
        }
    }

    @Inject(method = "getEffective", at = @At("HEAD"), cancellable = true)
    private <T> void arsenal$categories(ObjectCategorySetting<T> setting, CallbackInfoReturnable<T> ci) {
        if (!MapPolicyClient.locked() || !MapPolicyClient.radar()) return;
        Object forced = null;
        // Settings are matched by identity against the category constants, and any other setting
        // falls through to Xaero's value. The number literals are Doubles, cast to T unchecked.
        if (setting == EntityRadarCategorySettings.DISPLAYED) {
            forced = Boolean.TRUE;
        } else if (setting == EntityRadarCategorySettings.HEIGHT_LIMIT) {
            forced = 256.0;
        } else if (setting == EntityRadarCategorySettings.ENTITY_NUMBER) {
            forced = 0.0;
        }
        if (forced != null) {
            ci.setReturnValue((T) forced);
        }
    }
}
