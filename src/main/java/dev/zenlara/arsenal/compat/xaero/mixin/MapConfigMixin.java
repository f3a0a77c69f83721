/*
 * Rewrites the result of Xaero's getEffective for client config options while the policy is
 * active. Creative players get their raw values. Locked players get fixed values for a set of
 * option ids, then server-synced values for overridable options. Anything still unset falls
 * through to Xaero's own lookup.
 */
package dev.zenlara.arsenal.compat.xaero.mixin;

import dev.zenlara.arsenal.compat.xaero.MapPolicyClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import xaero.lib.client.config.ClientConfigManager;
import xaero.lib.common.config.option.ConfigOption;
import xaero.lib.common.config.profile.ConfigProfile;

/**
 * Applies the map policy to the effective values of Xaero's client config options.
 */
@Mixin(value = ClientConfigManager.class, remap = false)
public abstract class MapConfigMixin {

    @Inject(method = "getEffective(Lxaero/lib/common/config/profile/ConfigProfile;" +
            "Lxaero/lib/common/config/option/ConfigOption;)Ljava/lang/Object;", at = @At("HEAD"), cancellable = true)
    private <T> void arsenal$rules(ConfigProfile config, ConfigOption<T> option, CallbackInfoReturnable<T> ci) {
        // With the policy off, or with no world or player loaded, the original getEffective runs
        // unchanged.
        if (!MapPolicyClient.active()) return;

        ClientConfigManager manager = (ClientConfigManager) (Object) this;
        // Returning getRaw skips the original lookup entirely. The raw cast only bridges the
        // generic type of getRaw's result.
        if (!MapPolicyClient.locked()) {
            // Creative players get their own raw settings.
            ((CallbackInfoReturnable) ci).setReturnValue(manager.getRaw(config, option));
            return;
        }

        // Options the policy forces for locked players.
        T forced = switch (option.getId()) {
            case "display_radar", "display_minimap_radar" -> (T) Boolean.valueOf(MapPolicyClient.radar());
            case "display_minimap" -> (T) Boolean.TRUE;
            case "map_teleport_allowed", "ignore_enforcement_if_edit_permission", "tracked_players_on_minimap",
                    "tracked_players_in_world", "display_tracked_players" -> (T) Boolean.FALSE;
            default -> null;
        };
        // Forced values are checked before the server-synced step, so a server value cannot
        // replace them. They are Booleans cast to T without a check.
        if (forced != null) {
            ci.setReturnValue(forced);
            return;
        }

        if (option.isOverridable()) {
            T serverSide = (T) manager.getServerSynced().getEffective(option);
            // A null server value leaves ci unset, so Xaero's original lookup decides the value.
            if (serverSide != null) {
                ci.setReturnValue(serverSide);
            }
        }
    }
}
