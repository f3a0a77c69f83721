// Stand-in for net.minecraft.client.main.ClientGame: the client half of single-player: Minecraft with its level and player kept in step with the server, keys, frames, the HUD, and the network between the two.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.CameraType;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderBlockScreenEffectEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class ClientGame implements Main.Part {
    /** The vanilla GUI layers drawn before the mods' ones, which mods may cancel. */
    private static final List<ResourceLocation> VANILLA_LAYERS = List.of(VanillaGuiLayers.CROSSHAIR, VanillaGuiLayers.AIR_LEVEL);
    private static final double DEFAULT_FOV = 70.0;
    /** The render distance in blocks (12 chunks); the fog ends there. */
    private static final float VIEW_DISTANCE = 192F;

    /* What the mods registered on the client, once per process as the game's start does. */
    private static ReloadableResourceManager resources;
    private static final List<KeyMapping> MOD_KEYS = new ArrayList<>();
    private static final Map<ResourceLocation, LayeredDraw.Layer> GUI_LAYERS = new LinkedHashMap<>();
    public static final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> MENU_SCREENS = new LinkedHashMap<>();
    public static final Map<Item, IClientItemExtensions> ITEM_EXTENSIONS = new LinkedHashMap<>();
    private static ClientGame current;

    public final Main main;
    public final Minecraft minecraft;
    public final ClientLevel level;
    public final LocalPlayer player;

    /** Every sound the client started this game, in the order printed. */
    public final List<SoundInstance> sounds = new ArrayList<>();
    /** What the last frame worked out: camera roll and field of view, fog (null unless changed), overlays and models drawn. */
    public float roll;
    public double fov;
    public float[] fog;
    public boolean waterOverlay;
    public boolean handDrawn;
    public final List<Player> playersDrawn = new ArrayList<>();
    /** Draws the level's entities and block entities in each frame, before the stages after them (RenderActions sets it). */
    public LevelPass levelPass;

    public interface LevelPass {
        void draw(Camera camera, float partialTick, Matrix4f modelView, Matrix4f projection);
    }

    /** What the server side last sent the client of each entity it tracks, by id. */
    private final Map<Integer, Tracked> tracked = new LinkedHashMap<>();
    /** Packets from the server, handled at the start of the client's next tick or frame. */
    private final List<Runnable> inbox = new ArrayList<>();
    /** The server player's pose and sneak as the client last reported them. */
    private Vec3 sentPos;
    private float sentYRot;
    private float sentXRot;
    private boolean sentShift;
    /** Keys pressed by "key … press": let go after the next tick. */
    private final Set<InputConstants.Key> releasing = new HashSet<>();

    private static final class Tracked {
        final Entity copy;
        Vec3 pos;
        int yRot;
        int xRot;
        Vec3 motion;
        List<Integer> passengers = List.of();

        Tracked(Entity copy) {
            this.copy = copy;
        }
    }

    public ClientGame(Main main) {
        this.main = main;
        ServerPlayer serverPlayer = main.player;
        if (current != null) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        current = this;
        boolean first = resources == null;
        if (first) resources = new ReloadableResourceManager("assets");
        minecraft = new Minecraft(resources);
        if (first) registerClient();
        minecraft.getEntityRenderDispatcher().onResourceManagerReload(resources);
        minecraft.getBlockEntityRenderDispatcher().onResourceManagerReload(resources);
        for (KeyMapping key : KeyMapping.ALL.values()) {
            key.setDown(false);
            while (key.consumeClick()) ;
        }
        // Its own recipes: WorkbenchActions sends the server's across on joining, as the game's recipe packet does.
        level = new ClientLevel(new RecipeManager());
        level.setGameTime(main.server.overworld().getGameTime());
        player = new LocalPlayer(minecraft, level, serverPlayer.getUUID(), serverPlayer.getName().getString());
        player.setId(serverPlayer.getId());
        player.moveTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(), serverPlayer.getXRot());
        minecraft.level = level;
        minecraft.player = player;
        minecraft.gameMode = new MultiPlayerGameMode();
        level.addEntity(player);
        sentPos = serverPlayer.position();
        sentYRot = serverPlayer.getYRot();
        sentXRot = serverPlayer.getXRot();
        // The wire between the two sides.
        PacketDistributor.sink = this::deliver;
        ServerLevel serverLevel = main.server.overworld();
        serverLevel.blockChangeSink = (pos, state) -> inbox.add(() -> level.setBlock(pos, state, 3));
        serverLevel.entityEventSink = (entity, event) -> inbox.add(() -> {
            Entity copy = copyOf(entity.getId());
            if (copy != null) copy.handleEntityEvent(event);
        });
        Level.soundHook = sound -> minecraft.getSoundManager().play(
                new SimpleSoundInstance(sound, SoundSource.MASTER, 1F, 1F, SoundInstance.createUnseededRandom(), 0.0, 0.0, 0.0));
    }

    /** The client registration events on the mod buses, as the game fires them while it starts, and the first reload. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void registerClient() {
        MOD_KEYS.addAll(ModLoader.postModBus(new RegisterKeyMappingsEvent()).mappings);
        ModLoader.postModBus(new EntityRenderersEvent.RegisterRenderers());
        ITEM_EXTENSIONS.putAll(ModLoader.postModBus(new RegisterClientExtensionsEvent()).items);
        GUI_LAYERS.putAll(ModLoader.postModBus(new RegisterGuiLayersEvent()).aboveAll);
        MENU_SCREENS.putAll(ModLoader.postModBus(new RegisterMenuScreensEvent()).screens);
        ModLoader.postModBus(new RegisterClientReloadListenersEvent()).listeners.forEach(resources::registerReloadListener);
        resources.reload();
        ModLoader.postModBus(new RegisterShadersEvent(resources)).shaders.forEach((shader, loaded) -> loaded.accept(shader));
    }

    /* Actions */

    @Override
    public boolean act(String[] words) {
        switch (words[0]) {
            case "key" -> key(words);
            case "use" -> use();
            case "attack" -> attack();
            case "hud" -> hud();
            default -> {
                return false;
            }
        }
        report();
        return true;
    }

    /** A key held, let go, or pressed for one tick: the movement keys and any registered key mapping by name. */
    private void key(String[] words) {
        KeyMapping mapping = words.length < 3 ? null : mapping(words[1]);
        if (mapping == null || !words[2].matches("down|up|press")) {
            main.out.println("[error] key <forward|back|left|right|jump|sneak|sprint|use|attack|perspective|mod key> down|up|press");
            return;
        }
        receive();
        InputConstants.Key key = mapping.getKey();
        if (words[2].equals("up")) {
            KeyMapping.set(key, false);
            return;
        }
        KeyMapping.click(key);
        KeyMapping.set(key, true);
        if (words[2].equals("press")) releasing.add(key);
    }

    private KeyMapping mapping(String name) {
        var options = minecraft.options;
        switch (name) {
            case "forward":
                return options.keyUp;
            case "back":
                return options.keyDown;
            case "left":
                return options.keyLeft;
            case "right":
                return options.keyRight;
            case "jump":
                return options.keyJump;
            case "sneak":
                return options.keyShift;
            case "sprint":
                return options.keySprint;
            case "use":
                return options.keyUse;
            case "attack":
                return options.keyAttack;
            case "perspective":
                return options.keyTogglePerspective;
            default:
                for (KeyMapping mapping : MOD_KEYS) {
                    if (mapping.getName().endsWith("." + name)) return mapping;
                }
                return KeyMapping.ALL.get(name);
        }
    }

    /** A right click: the use key goes down for a tick and the click is handled at once (an open screen takes it instead). */
    private void use() {
        receive();
        if (minecraft.screen != null) return;
        InputConstants.Key key = minecraft.options.keyUse.getKey();
        KeyMapping.set(key, true);
        releasing.add(key);
        startUseItem();
    }

    /** A left click: the attack key goes down for a tick and the click is handled at once (an open screen takes it instead). */
    private void attack() {
        receive();
        if (minecraft.screen != null) return;
        InputConstants.Key key = minecraft.options.keyAttack.getKey();
        KeyMapping.set(key, true);
        releasing.add(key);
        startAttack();
    }

    /**
     * A use click as the client handles it: per hand, the click is offered to listeners first (they may cancel it),
     * then handed to the server on what the crosshair hits, until a step takes it.
     */
    private void startUseItem() {
        HitResult hit = main.pick();
        for (InteractionHand hand : InteractionHand.values()) {
            InputEvent.InteractionKeyMappingTriggered event = NeoForge.EVENT_BUS.post(
                    new InputEvent.InteractionKeyMappingTriggered(1));
            if (event.isCanceled()) {
                if (event.shouldSwingHand()) player.swing(hand);
                return;
            }
            if (main.use(hand, hit)) return;
        }
    }

    /** An attack click: offered to listeners, then the server attacks the entity or breaks the block hit. */
    private void startAttack() {
        InputEvent.InteractionKeyMappingTriggered event = NeoForge.EVENT_BUS.post(
                new InputEvent.InteractionKeyMappingTriggered(0));
        if (event.isCanceled()) {
            if (event.shouldSwingHand()) player.swing(InteractionHand.MAIN_HAND);
            return;
        }
        main.attack();
        player.swing(InteractionHand.MAIN_HAND);
    }

    /** One GUI frame over a level frame: the vanilla layers (unless cancelled), then the mods' layers, into a recording GuiGraphics. */
    private void hud() {
        receive();
        frame(1F);
        GuiGraphics graphics = graphics();
        List<String> hidden = new ArrayList<>();
        for (ResourceLocation id : VANILLA_LAYERS) {
            if (!layer(graphics, id, null)) hidden.add(id.toString());
        }
        GUI_LAYERS.forEach((id, layer) -> {
            if (!layer(graphics, id, layer)) hidden.add(id.toString());
        });
        for (String text : graphics.texts) main.out.println("[hud] " + text);
        main.out.println("[hud] fills " + graphics.fills + ", blits " + graphics.blits
                + (hidden.isEmpty() ? "" : ", hidden " + String.join(" ", hidden)));
    }

    /** A recording GuiGraphics over the whole window. */
    public GuiGraphics graphics() {
        return new GuiGraphics(minecraft.renderBuffers().bufferSource(), Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
    }

    /** Draws one layer between its Pre and Post events; false when a listener cancelled it. */
    private boolean layer(GuiGraphics graphics, ResourceLocation id, LayeredDraw.Layer layer) {
        if (NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(id)).isCanceled()) return false;
        if (layer != null) layer.render(graphics, DeltaTracker.ONE);
        NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(id));
        return true;
    }

    /** What the client played and was told since the last report. */
    private void report() {
        List<SoundInstance> played = minecraft.getSoundManager().played;
        for (SoundInstance sound : played) {
            sounds.add(sound);
            main.out.println("[sound] " + sound.getLocation());
        }
        played.clear();
        main.printMessages(player);
    }

    /* The client's tick */

    @Override
    public void tick() {
        receive();
        minecraft.runAllTasks();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        // Clicks of the use and attack keys that no listener took this tick.
        if (minecraft.screen == null) {
            while (minecraft.options.keyAttack.consumeClick()) startAttack();
            while (minecraft.options.keyUse.consumeClick()) startUseItem();
            var options = minecraft.options;
            while (options.keyTogglePerspective.consumeClick()) options.setCameraType(options.getCameraType().cycle());
        }
        if (!minecraft.isPaused()) level.tickEntities();
        minecraft.getSoundManager().tick(minecraft.isPaused());
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        send();
        for (InputConstants.Key key : releasing) KeyMapping.set(key, false);
        releasing.clear();
        frame(1F);
        report();
    }

    /**
     * One level frame, as the game renders after each tick: the crosshair pick, the camera placed and turned (field of
     * view and angle events), the level's stages posted with the frame's matrices, players drawn, and the overlays.
     */
    public void frame(float partialTick) {
        pick(partialTick);
        Entity viewer = minecraft.getCameraEntity();
        if (viewer == null) return;
        Camera camera = minecraft.gameRenderer.getMainCamera();
        CameraType view = minecraft.options.getCameraType();
        camera.setup(viewer, !view.isFirstPerson(), view.isMirrored(), partialTick);
        fov = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(camera, partialTick, DEFAULT_FOV, true)).getFOV();
        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(
                new ViewportEvent.ComputeCameraAngles(camera, partialTick, camera.getYRot(), camera.getXRot(), 0F));
        camera.setRotation(angles.getYaw(), angles.getPitch());
        roll = angles.getRoll();
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(fov),
                Minecraft.GUI_WIDTH / (float) Minecraft.GUI_HEIGHT, 0.05F, VIEW_DISTANCE * 4F);
        Matrix4f modelView = new Matrix4f().rotationZ((float) Math.toRadians(roll))
                .rotate(camera.rotation().conjugate(new Quaternionf()));
        minecraft.getEntityRenderDispatcher().prepare(camera, minecraft.crosshairPickEntity);
        minecraft.getBlockEntityRenderDispatcher().prepare(camera);
        playersDrawn.clear();
        for (Player drawn : level.players()) {
            if (drawn == viewer && view.isFirstPerson()) continue;
            PoseStack pose = new PoseStack();
            if (NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(drawn, partialTick, pose)).isCanceled()) continue;
            playersDrawn.add(drawn);
            NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Post(drawn, partialTick, pose));
        }
        if (levelPass != null) levelPass.draw(camera, partialTick, modelView, projection);
        DeltaTracker delta = ignoreFrozen -> partialTick;
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, modelView, projection, delta, camera));
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, modelView, projection, delta, camera));
        // Fog closes in under water; listeners take over the distances by cancelling.
        boolean underWater = level.getFluidState(BlockPos.containing(camera.getPosition())).is(FluidTags.WATER);
        ViewportEvent.RenderFog fogEvent = NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(camera, partialTick,
                underWater ? -8F : VIEW_DISTANCE * 0.9F, underWater ? 96F : VIEW_DISTANCE));
        fog = fogEvent.isCanceled() ? new float[] {fogEvent.getNearPlaneDistance(), fogEvent.getFarPlaneDistance()} : null;
        handDrawn = view.isFirstPerson()
                && !NeoForge.EVENT_BUS.post(new RenderHandEvent()).isCanceled();
        waterOverlay = view.isFirstPerson() && player.isUnderWater()
                && !NeoForge.EVENT_BUS.post(new RenderBlockScreenEffectEvent(player, RenderBlockScreenEffectEvent.OverlayType.WATER)).isCanceled();
    }

    /** What the crosshair is on: the entity the pick hits, if any. */
    private void pick(float partialTick) {
        Entity viewer = minecraft.getCameraEntity();
        HitResult hit = viewer == null ? null : main.pick(viewer, partialTick);
        minecraft.crosshairPickEntity = hit instanceof EntityHitResult on ? on.getEntity() : null;
    }

    /* The network: the server's side of tracking, and what each side hands the other */

    /** Handles what the server sent since the last time: its tracking of entities, then its queued packets. */
    public void receive() {
        track();
        List<Runnable> packets = List.copyOf(inbox);
        inbox.clear();
        packets.forEach(Runnable::run);
    }

    /** A payload on the wire: decoded from its bytes by its codec on the other side, for the handler registered there. */
    private void deliver(PacketDistributor.Packet packet) {
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.registration(packet.id());
        ServerPlayer serverPlayer = main.player;
        switch (packet.target()) {
            case SERVER -> handle(registration, packet.data(), () -> serverPlayer);
            // The one client watches every entity, but no player tracks itself.
            case TRACKING_ENTITY -> {
                if (packet.entity() != serverPlayer) inbox.add(() -> handle(registration, packet.data(), () -> player));
            }
        }
    }

    private static void handle(PayloadRegistrar.Registration<?> registration, ByteBuf data, IPayloadContext context) {
        registration.handle(new RegistryFriendlyByteBuf(data), context);
    }

    /**
     * The server's tracking, handed straight to the client's handlers: every entity (this client sees them all) is
     * spawned through its type under the same id, then each tick its passengers, moves (eased in over three ticks,
     * except what this client moves itself), motion and changed synched data go across; those gone are removed.
     */
    private void track() {
        ServerLevel serverLevel = main.server.overworld();
        ServerPlayer serverPlayer = main.player;
        List<Entity> watched = new ArrayList<>();
        for (Entity entity : serverLevel.getAllEntities()) {
            if (entity != serverPlayer) watched.add(entity);
        }
        Set<Integer> seen = new HashSet<>();
        for (Entity entity : watched) seen.add(entity.getId());
        for (Iterator<Map.Entry<Integer, Tracked>> it = tracked.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Tracked> entry = it.next();
            if (seen.contains(entry.getKey())) continue;
            level.removeEntity(entry.getKey(), Entity.RemovalReason.DISCARDED);
            it.remove();
        }
        for (Entity entity : watched) {
            if (!tracked.containsKey(entity.getId())) spawn(entity);
        }
        for (Entity entity : watched) {
            Tracked sent = tracked.get(entity.getId());
            if (sent == null) continue;
            passengers(entity, sent);
            move(entity, sent);
            data(entity, sent.copy);
        }
        level.setGameTime(serverLevel.getGameTime());
        // The player's own: synched data, a knock-back, a teleport or turn the server made, game mode and inventory.
        data(serverPlayer, player);
        if (serverPlayer.hurtMarked) {
            serverPlayer.hurtMarked = false;
            player.setDeltaMovement(serverPlayer.getDeltaMovement());
        }
        if (!serverPlayer.isPassenger() && !player.isPassenger() && serverPlayer.position().distanceToSqr(sentPos) > 1.0E-10) {
            player.moveTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), player.getYRot(), player.getXRot());
            player.setDeltaMovement(Vec3.ZERO);
            sentPos = serverPlayer.position();
        }
        if (serverPlayer.getYRot() != sentYRot || serverPlayer.getXRot() != sentXRot) {
            player.setYRot(serverPlayer.getYRot());
            player.setXRot(serverPlayer.getXRot());
            player.yRotO = player.getYRot();
            player.xRotO = player.getXRot();
            player.setYHeadRot(player.getYRot());
            sentYRot = serverPlayer.getYRot();
            sentXRot = serverPlayer.getXRot();
        }
        player.getAbilities().instabuild = serverPlayer.getAbilities().instabuild;
        Inventory from = serverPlayer.getInventory();
        Inventory to = player.getInventory();
        for (int slot = 0; slot < from.getContainerSize(); slot++) {
            if (!ItemStack.matches(from.getItem(slot), to.getItem(slot))) to.setItem(slot, from.getItem(slot).copy());
        }
        to.selected = from.selected;
    }

    private void spawn(Entity entity) {
        // Other players come across as the client's remote players; the rest through their types.
        Entity copy = entity instanceof Player other ? new RemotePlayer(level, other.getUUID(), other.getName().getString())
                : entity.getType().create(level);
        if (copy == null) return;
        copy.setId(entity.getId());
        copy.setUUID(entity.getUUID());
        Tracked sent = new Tracked(copy);
        sent.pos = entity.position();
        sent.yRot = packAngle(entity.getYRot());
        sent.xRot = packAngle(entity.getXRot());
        sent.motion = entity.getDeltaMovement();
        copy.syncPacketPositionCodec(entity.getX(), entity.getY(), entity.getZ());
        copy.moveTo(entity.getX(), entity.getY(), entity.getZ(), unpackAngle(sent.yRot), unpackAngle(sent.xRot));
        copy.setDeltaMovement(sent.motion);
        tracked.put(entity.getId(), sent);
        level.addEntity(copy);
        // The values that differ from the defaults follow the spawn; what was waiting to go is covered by them.
        SynchedEntityData data = entity.getEntityData();
        data.packDirty();
        List<SynchedEntityData.DataValue<?>> values = data.getNonDefaultValues();
        if (values != null) copy.getEntityData().assignValues(values);
    }

    /** The passengers in the server's order; on a change the copy's riders are set off and boarded again in that order. */
    private void passengers(Entity entity, Tracked sent) {
        List<Integer> ids = entity.getPassengers().stream().map(Entity::getId).toList();
        if (ids.equals(sent.passengers)) return;
        sent.passengers = ids;
        sent.copy.ejectPassengers();
        for (int id : ids) {
            Entity rider = copyOf(id);
            if (rider != null) rider.startRiding(sent.copy, true);
        }
    }

    private void move(Entity entity, Tracked sent) {
        Entity copy = sent.copy;
        int yRot = packAngle(entity.getYRot());
        int xRot = packAngle(entity.getXRot());
        boolean moved = entity.position().distanceToSqr(sent.pos) > 1.0E-7 || yRot != sent.yRot || xRot != sent.xRot;
        boolean pushed = entity.getDeltaMovement().distanceToSqr(sent.motion) > 1.0E-7 || entity.hurtMarked;
        entity.hurtMarked = false;
        if (moved) {
            sent.pos = entity.position();
            sent.yRot = yRot;
            sent.xRot = xRot;
            // The client ignores moves of what it moves itself.
            if (!copy.isControlledByLocalInstance()) {
                if (copy.position().distanceToSqr(sent.pos) > 4096.0) {
                    copy.moveTo(sent.pos.x, sent.pos.y, sent.pos.z, unpackAngle(yRot), unpackAngle(xRot));
                } else {
                    copy.lerpTo(sent.pos.x, sent.pos.y, sent.pos.z, unpackAngle(yRot), unpackAngle(xRot), 3);
                }
                copy.setOnGround(entity.onGround());
            }
        }
        if (pushed) {
            sent.motion = entity.getDeltaMovement();
            if (!copy.isControlledByLocalInstance()) copy.setDeltaMovement(sent.motion);
        }
    }

    private static void data(Entity entity, Entity copy) {
        List<SynchedEntityData.DataValue<?>> dirty = entity.getEntityData().packDirty();
        if (dirty != null) copy.getEntityData().assignValues(dirty);
    }

    /** The client's copy of a server entity by id; the server player's is the local player. */
    private Entity copyOf(int id) {
        if (id == main.player.getId()) return player;
        Tracked sent = tracked.get(id);
        return sent == null ? null : sent.copy;
    }

    /** Angles go over the wire as a byte: 256 steps a turn. */
    private static int packAngle(float degrees) {
        return (int) Math.floor(degrees * 256F / 360F) & 0xFF;
    }

    private static float unpackAngle(int packed) {
        return (byte) packed * 360F / 256F;
    }

    /**
     * What the client tells the server after its tick: the player's turn and (on foot) position, sneak as a player
     * command, menu clicks, and the move of the vehicle it controls, which the server takes as a player move and
     * then places exactly where the client has it.
     */
    private void send() {
        ServerPlayer serverPlayer = main.player;
        if (!player.isPassenger() && !serverPlayer.isPassenger()) {
            serverPlayer.setPos(player.getX(), player.getY(), player.getZ());
            serverPlayer.setOnGround(player.onGround());
            // Only a position the client reported counts as sent: a dismount the server made meanwhile still reaches it.
            sentPos = serverPlayer.position();
        }
        serverPlayer.setYRot(player.getYRot());
        serverPlayer.setXRot(player.getXRot());
        serverPlayer.setYHeadRot(player.getYHeadRot());
        sentYRot = serverPlayer.getYRot();
        sentXRot = serverPlayer.getXRot();
        if (player.isShiftKeyDown() != sentShift) {
            sentShift = player.isShiftKeyDown();
            // The player command for sneaking; a sneaking passenger gets off on the server's next tick.
            serverPlayer.setShiftKeyDown(sentShift);
        }
        sendMenuClicks();
        Entity root = player.getRootVehicle();
        if (root == player || !root.isControlledByLocalInstance()) return;
        Entity vehicle = serverPlayer.getRootVehicle();
        if (vehicle.getId() != root.getId() || vehicle.getControllingPassenger() != serverPlayer) return;
        // As the game's server takes a client-driven vehicle's move: a hair lower, so one at rest still touches the ground.
        vehicle.move(MoverType.PLAYER, root.position().subtract(vehicle.position()).subtract(0, 1.0E-6, 0));
        vehicle.absMoveTo(root.getX(), root.getY(), root.getZ(), root.getYRot(), root.getXRot());
    }

    /** Menu button and slot clicks, handed to the menu the server has open under that id (also at once by the screen actions). */
    public void sendMenuClicks() {
        ServerPlayer serverPlayer = main.player;
        MultiPlayerGameMode gameMode = minecraft.gameMode;
        for (MultiPlayerGameMode.ButtonClick click : gameMode.buttonClicks) {
            AbstractContainerMenu menu = serverPlayer.containerMenu;
            if (menu != null && menu.containerId == click.containerId() && menu.stillValid(serverPlayer)
                    && menu.clickMenuButton(serverPlayer, click.buttonId())) {
                menu.broadcastChanges();
            }
        }
        gameMode.buttonClicks.clear();
        for (MultiPlayerGameMode.SlotClick click : gameMode.slotClicks) {
            AbstractContainerMenu menu = serverPlayer.containerMenu;
            if (menu != null && menu.containerId == click.containerId() && menu.stillValid(serverPlayer)) {
                menu.clicked(click.slotId(), click.button(), click.type(), serverPlayer);
                menu.broadcastChanges();
            }
        }
        gameMode.slotClicks.clear();
    }
}
