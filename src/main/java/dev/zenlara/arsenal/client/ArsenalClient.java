/*
 * Client-only entry point, loaded only on the client distribution. Static key mappings are built
 * with two custom conflict contexts tied to PilotInput's piloted and crewed state, and the
 * constructor registers them. The constructor also hooks renderers, a custom item renderer, a HUD
 * layer, a menu screen, the mesh reload listener and the mesh shader onto the mod bus. It then
 * subscribes the client helper classes to game-bus events. Small inline listeners hide the hand,
 * the water overlay and the fog, advance or clear tracers, and start an engine sound for each
 * vehicle entering a client level.
 */
package dev.zenlara.arsenal.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.client.mesh.MeshBuffers;
import dev.zenlara.arsenal.client.mesh.Meshes;
import dev.zenlara.arsenal.client.render.BasiliskRenderer;
import dev.zenlara.arsenal.client.render.CharonRenderer;
import dev.zenlara.arsenal.client.render.GryphonRenderer;
import dev.zenlara.arsenal.client.render.GunTruckRenderer;
import dev.zenlara.arsenal.client.render.HydraRenderer;
import dev.zenlara.arsenal.client.render.KrakenRenderer;
import dev.zenlara.arsenal.client.render.LeviathanRenderer;
import dev.zenlara.arsenal.client.render.ManticoreRenderer;
import dev.zenlara.arsenal.client.render.MissileRenderer;
import dev.zenlara.arsenal.client.render.PegasusRenderer;
import dev.zenlara.arsenal.client.render.RocRenderer;
import dev.zenlara.arsenal.client.render.ScyllaRenderer;
import dev.zenlara.arsenal.client.render.ThunderbirdRenderer;
import dev.zenlara.arsenal.client.render.TiamatRenderer;
import dev.zenlara.arsenal.client.render.WatercraftRenderer;
import dev.zenlara.arsenal.client.render.WorkbenchRenderer;
import dev.zenlara.arsenal.client.render.WyvernRenderer;
import dev.zenlara.arsenal.compat.xaero.MapPolicyClient;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.vehicle.KelpieEntity;
import dev.zenlara.arsenal.vehicle.KrakenEntity;
import dev.zenlara.arsenal.vehicle.VehicleEntity;

import java.io.IOException;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderBlockScreenEffectEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

// Client entry point: key bindings, renderers, screens, shaders and client-side listeners.
@Mod(value = ArsenalOfVehicles.MODID, dist = Dist.CLIENT)
public final class ArsenalClient {
    // Pilot keys are active only while piloting and conflict with ordinary in-game keys.
    private static final String CATEGORY = "key.categories.arsenal_of_vehicles";
    /**
     * isActive also requires PilotInput.piloted() to be non-null, so DESCEND does nothing while
     * the player is on foot or only crewing.
     */
    private static final IKeyConflictContext PILOT_KEYS = new IKeyConflictContext() {
        @Override
        public boolean isActive() {
            return KeyConflictContext.IN_GAME.isActive() && PilotInput.piloted() != null;
        }

        @Override
        public boolean conflicts(IKeyConflictContext other) {
            // Because this also returns true for IN_GAME, DESCEND on left control is reported as
            // clashing with any ordinary in-game mapping bound to the same key.
            return other == this || other == KeyConflictContext.IN_GAME;
        }
    };
    /**
     * Uses PILOT_KEYS, so it responds only while PilotInput reports a piloted vehicle.
     */
    public static final KeyMapping DESCEND = new KeyMapping(
        "key.arsenal_of_vehicles.descend", PILOT_KEYS, InputConstants.Type.KEYSYM,
        InputConstants.KEY_LCONTROL, CATEGORY);
    // Crew keys are active only while crewing, and conflict only with each other.
    private static final IKeyConflictContext CREW_KEYS = new IKeyConflictContext() {
        @Override
        public boolean isActive() {
            return KeyConflictContext.IN_GAME.isActive() && PilotInput.crewed() != null;
        }

        @Override
        public boolean conflicts(IKeyConflictContext other) {
            // Unlike PILOT_KEYS, this does not conflict with IN_GAME, so AMMO_KIND on B can share
            // a key with ordinary mappings without a reported clash.
            return other == this;
        }
    };
    public static final KeyMapping AMMO_KIND = new KeyMapping(
        "key.arsenal_of_vehicles.ammo_kind", CREW_KEYS, InputConstants.Type.KEYSYM,
        InputConstants.KEY_B, CATEGORY);
    /**
     * TOGGLE_MODE, FREE_LOOK, SWITCH_SEAT and LIFT use the plain IN_GAME context, so they stay
     * live on foot too; Lifts drains LIFT presses every tick, whether or not the player rides
     * anything.
     */
    public static final KeyMapping TOGGLE_MODE = new KeyMapping(
        "key.arsenal_of_vehicles.toggle_mode", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        InputConstants.KEY_V, CATEGORY);
    public static final KeyMapping FREE_LOOK = new KeyMapping(
        "key.arsenal_of_vehicles.free_look", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        InputConstants.KEY_LALT, CATEGORY);
    public static final KeyMapping SWITCH_SEAT = new KeyMapping(
        "key.arsenal_of_vehicles.switch_seat", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        InputConstants.KEY_G, CATEGORY);
    // Raises or lowers a carrier lift (see Lifts).
    public static final KeyMapping LIFT = new KeyMapping(
        "key.arsenal_of_vehicles.lift", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
        InputConstants.KEY_H, CATEGORY);

    /**
     * Listeners on modBus fire once during loading, while those on NeoForge.EVENT_BUS below fire
     * repeatedly during play.
     */
    public ArsenalClient(IEventBus modBus, ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        modBus.addListener((RegisterKeyMappingsEvent event) -> {
            event.register(TOGGLE_MODE);
            event.register(FREE_LOOK);
            event.register(DESCEND);
            event.register(SWITCH_SEAT);
            event.register(LIFT);
            event.register(AMMO_KIND);
        });
        modBus.addListener((EntityRenderersEvent.RegisterRenderers event) -> {
            // The renderer context is ignored; each call builds a fresh WorkbenchRenderer.
            event.registerBlockEntityRenderer(ModRegistry.WORKBENCH_ENTITY.get(), c -> new WorkbenchRenderer());
            event.registerEntityRenderer(ModRegistry.HYDRA.get(), HydraRenderer::new);
            event.registerEntityRenderer(ModRegistry.WYVERN.get(), WyvernRenderer::new);
            event.registerEntityRenderer(ModRegistry.BASILISK.get(), BasiliskRenderer::new);
            // Three wheeled trucks share GunTruckRenderer and differ in model name, two numeric
            // arguments and their list of wheel part names: six here, four for the warg and eight
            // for the salamander.
            event.registerEntityRenderer(ModRegistry.BEHEMOTH.get(), c -> new GunTruckRenderer<>(c, "behemoth", 2.4F, 0.62,
                "wheel_fl", "wheel_fr", "wheel_l1", "wheel_l2", "wheel_r1", "wheel_r2"));
            event.registerEntityRenderer(ModRegistry.WARG.get(), c -> new GunTruckRenderer<>(c, "warg", 1.6F, 0.45,
                "wheel_fl", "wheel_fr", "wheel_rl", "wheel_rr"));
            event.registerEntityRenderer(ModRegistry.GRYPHON.get(), GryphonRenderer::new);
            event.registerEntityRenderer(ModRegistry.PEGASUS.get(), PegasusRenderer::new);
            event.registerEntityRenderer(ModRegistry.SALAMANDER.get(), c -> new GunTruckRenderer<>(c, "salamander", 2.6F, 0.58,
                "wheel_fl", "wheel_fr", "wheel_2l", "wheel_2r", "wheel_3l", "wheel_3r", "wheel_4l", "wheel_4r"));
            // The kelpie passes KelpieEntity.MASK to its renderer along with its name and two
            // numbers.
            event.registerEntityRenderer(ModRegistry.KELPIE.get(),
                c -> new WatercraftRenderer<>(c, "kelpie", 1.4F, 0.48F, KelpieEntity.MASK));
            event.registerEntityRenderer(ModRegistry.SCYLLA.get(), ScyllaRenderer::new);
            event.registerEntityRenderer(ModRegistry.CHARON.get(), CharonRenderer::new);
            event.registerEntityRenderer(ModRegistry.LEVIATHAN.get(), LeviathanRenderer::new);
            event.registerEntityRenderer(ModRegistry.MANTICORE.get(), ManticoreRenderer::new);
            event.registerEntityRenderer(ModRegistry.THUNDERBIRD.get(), ThunderbirdRenderer::new);
            event.registerEntityRenderer(ModRegistry.KRAKEN.get(), KrakenRenderer::new);
            event.registerEntityRenderer(ModRegistry.TIAMAT.get(), TiamatRenderer::new);
            event.registerEntityRenderer(ModRegistry.ROC.get(), RocRenderer::new);
            event.registerEntityRenderer(ModRegistry.MISSILE.get(), MissileRenderer::new);
        });
        // The workbench item is drawn by the workbench's own in-hand renderer.
        modBus.addListener((RegisterClientExtensionsEvent event) ->
            event.registerItem(new IClientItemExtensions() {
                @Override
                public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                    // Looked up through InHand.get() each time the item is drawn rather than
                    // captured at registration, so whatever that returns at draw time is used.
                    return WorkbenchRenderer.InHand.get();
                }
            }, ModRegistry.WORKBENCH_ITEM.get()));
        // Registered above all other layers so the vehicle HUD draws over vanilla ones; vanilla
        // layers themselves are handled separately by Hud.onVanillaLayer on the game bus.
        modBus.addListener((RegisterGuiLayersEvent event) ->
            event.registerAboveAll(ArsenalOfVehicles.id("vehicle_hud"), Hud::render));
        modBus.addListener((RegisterMenuScreensEvent event) ->
            event.register(ModRegistry.WORKBENCH_MENU.get(),
                (menu, inventory, title) -> new WorkbenchScreen(menu, inventory, title)));
        // Meshes are rebuilt whenever resources reload.
        modBus.addListener((RegisterClientReloadListenersEvent event) -> event.registerReloadListener(Meshes.INSTANCE));
        // The shader the meshes are drawn through; without it vehicles fall back to the slow path.
        modBus.addListener((RegisterShadersEvent event) -> {
            try {
                // MeshBuffers.loaded receives the compiled shader. If reading the shader throws
                // IOException, the error is logged and that callback is never called.
                event.registerShader(new ShaderInstance(event.getResourceProvider(),
                    ArsenalOfVehicles.id("mesh"), DefaultVertexFormat.NEW_ENTITY), MeshBuffers::loaded);
            } catch (IOException e) {
                ArsenalOfVehicles.LOG.error("Could not load the mesh shader; vehicles will be drawn the slow way", e);
            }
        });
        // These are game-bus listeners because their events fire during play; addListener takes
        // each method's event type from its parameter.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(Seats::onTick);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(Lifts::onTick);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(PilotInput::onTick);
        // MapPolicyClient.onScreen is subscribed only when the minimap mod with that id is loaded,
        // and is never touched otherwise.
        if (ModList.get().isLoaded("xaerominimap")) {
            net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(MapPolicyClient::onScreen);
        }
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(PilotInput::onMovementInput);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(PilotInput::onClick);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(VehicleCamera::onAngles);
        // DeckView's Pre listener clears DeckRide.who each unpaused tick, and its Post listener
        // subtracts the deck's carry from the rider's previous positions once per rider tick, so
        // the two must stay registered as a pair.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(DeckView::onTickStart);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(DeckView::onTickEnd);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(DeckView::onAngles);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(Placement::render);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(Placement::onTick);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(VehicleCamera::onFov);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(VehicleCamera::onPlayerPre);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(VehicleCamera::onPlayerPost);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(Tracers::render);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(Projection::capture);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(Hud::onVanillaLayer);
        // No hand is drawn while crewing.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(
            (RenderHandEvent event) -> {
                // This uses the same crewed() check that gates CREW_KEYS, so the hand disappears
                // whenever the player holds a crew seat.
                if (PilotInput.crewed() != null) event.setCanceled(true);
            });
        // Tracers advance only while the game is not paused.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(
            (ClientTickEvent.Post event) -> {
                // The client tick keeps firing while the game is paused, hence the explicit
                // isPaused check.
                if (!Minecraft.getInstance().isPaused()) Tracers.tick();
            });
        // No water overlay while riding a Kraken.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(
            (RenderBlockScreenEffectEvent event) -> {
                // Only the WATER overlay is cancelled, and only when the local player's vehicle is
                // a KrakenEntity; other overlays still draw.
                if (event.getOverlayType() == RenderBlockScreenEffectEvent
                        .OverlayType.WATER && event.getPlayer().getVehicle() instanceof KrakenEntity) {
                    event.setCanceled(true);
                }
            });
        // With the camera inside a Kraken, the fog is pushed out to fixed distances.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(
            (ViewportEvent.RenderFog event) -> {
                if (!KrakenRenderer.cameraInside()) return;
                // With these values, fog begins 96 blocks from the camera and is full at 192,
                // replacing whatever the underwater fog would have used.
                event.setNearPlaneDistance(96f);
                event.setFarPlaneDistance(192f);
                // Cancelling RenderFog is what makes the distances set above take effect; without
                // it they are ignored.
                event.setCanceled(true);
            });
        // Clearing on logout keeps tracers from one session from showing in the next world.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(
            (ClientPlayerNetworkEvent.LoggingOut event) ->
                Tracers.clear());
        // Every vehicle that joins a client level gets its own engine sound.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(
            (EntityJoinLevelEvent event) -> {
                // EntityJoinLevelEvent fires on both logical sides; server-side joins are skipped
                // because sounds play only on the client.
                if (!event.getLevel().isClientSide) return;
                if (event.getEntity() instanceof VehicleEntity vehicle) {
                    // A new EngineSound starts on each join of a vehicle entity, and each sound
                    // stops itself once its own entity instance is removed.
                    Minecraft.getInstance().getSoundManager().play(new EngineSound(vehicle));
                }
            });
    }
}
