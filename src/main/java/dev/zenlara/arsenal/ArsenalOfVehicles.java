/*
 * Common mod entry point. The constructor registers content, network payloads and the common and
 * server configs on the mod bus, then adds game-bus listeners for map-policy commands, a
 * server-tick flag and entity joins. id builds every resource location under the mod's own
 * namespace.
 */
package dev.zenlara.arsenal;

import com.mojang.logging.LogUtils;

import dev.zenlara.arsenal.core.Config;
import dev.zenlara.arsenal.core.MapPolicy;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.net.Net;
import dev.zenlara.arsenal.vehicle.VehicleEntity;
import dev.zenlara.arsenal.weapon.MissileEntity;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

@Mod(ArsenalOfVehicles.MODID)
public final class ArsenalOfVehicles {
    public static final String MODID = "arsenal_of_vehicles";
    public static final Logger LOG = LogUtils.getLogger();

    public ArsenalOfVehicles(IEventBus modBus, ModContainer container) {
        ModRegistry.register(modBus);
        modBus.addListener(Net::register);
        container.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        // The map policy is a server config with its own file name.
        container.registerConfig(ModConfig.Type.SERVER, MapPolicy.SPEC, "arsenal-map-policy-server.toml");
        NeoForge.EVENT_BUS.addListener(MapPolicy::onCommand);
        // Raised in Pre and dropped in Post, so VehicleEntity.serverTicking reads true only
        // between the start and end of a server tick.
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Pre event) -> VehicleEntity.serverTicking = true);
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post event) -> VehicleEntity.serverTicking = false);
        // Missiles saved to disk are not loaded again.
        NeoForge.EVENT_BUS.addListener((EntityJoinLevelEvent event) -> {
            // Missiles that are spawned fresh have loadedFromDisk false and join normally.
            if (event.loadedFromDisk() && event.getEntity() instanceof MissileEntity) event.setCanceled(true);
        });
        // Development only: with -Darsenal.offlineLan=true the server skips authentication.
        if (!FMLEnvironment.production && Boolean.getBoolean("arsenal.offlineLan")) {
            // Added only when the game is not a production build and the system property is set;
            // without either, authentication stays on.
            NeoForge.EVENT_BUS.addListener((ServerStartedEvent event) -> event.getServer().setUsesAuthentication(false));
        }
    }

    /**
     * For example, id("mesh") gives arsenal_of_vehicles:mesh, the name the client uses for its
     * mesh shader.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
