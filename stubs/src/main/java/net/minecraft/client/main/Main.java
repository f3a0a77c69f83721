// Stand-in for net.minecraft.client.main.Main: starts the game with the mods loaded, then reads the player's actions from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.core.RegistryAccess;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.fml.loading.TransformingClassLoader;
import net.neoforged.neoforge.entity.PartEntity;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.zenlara.arsenal.vehicle.VehicleEntity;

public final class Main {
    private static Main game;

    public final MinecraftServer server;
    /** The player at this game's controls; another one only while an action runs as them (see as). */
    public ServerPlayer player;
    /** The other players, by name, who joined to take an action. */
    private final Map<String, ServerPlayer> others = new HashMap<>();
    public final PrintStream out;
    /** The other parts of the game that take actions and run each tick, in the order asked. */
    public final List<Part> parts = new ArrayList<>();

    /** A part of the game: takes the actions it knows and runs once a tick. */
    public interface Part {
        /** Whether the action was this part's. */
        boolean act(String[] words);

        default void tick() {
        }
    }

    private Main(PrintStream out) {
        this.out = out;
        server = new MinecraftServer();
        ModLoader.loadRecipes(server.getRecipeManager());
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        player = join("Player");
        parts.add(new CommandActions(this));
        parts.add(new MapActions(this));
        ClientGame client = new ClientGame(this);
        parts.add(client);
        parts.add(new RenderActions(this, client));
        parts.add(new WorkbenchActions(this, client));
    }

    /** Loads the mods once (the registries are global) and starts a game on that output. */
    public static synchronized Main start(PrintStream out) {
        if (game == null) {
            ModLoader.load(Dist.CLIENT, gameDir());
            report(out);
        }
        game = new Main(out);
        return game;
    }

    /** The folder the game runs in: configs, saves and resource packs. */
    static Path gameDir() {
        return Path.of(System.getProperty("game.dir", "run"));
    }

    public static void main(String[] args) throws Exception {
        // As the launcher does: the game runs in the class loader that applies the mods' mixins.
        if (TransformingClassLoader.launch(Main.class, args)) return;
        Main main = start(System.out);
        main.run(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    }

    /** What the mods registered, as the loading screen's log would list it. */
    private static void report(PrintStream out) {
        out.println("[load] mods: " + String.join(", ", ModLoader.CONTAINERS.keySet()));
        for (var registry : BuiltInRegistries.REGISTRY) {
            long count = registry.keySet().stream().filter(id -> !id.getNamespace().equals("minecraft")).count();
            if (count > 0) out.println("[load] " + registry.key().location() + ": " + count);
        }
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.DEFAULT_FLAGS, false, RegistryAccess.EMPTY));
            StringBuilder line = new StringBuilder("[tab] " + tab.getDisplayName().getString() + ":");
            for (ItemStack stack : tab.getDisplayItems()) line.append(' ').append(BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath());
            out.println(line);
        }
    }

    /** Reads one action a line until the input ends. */
    public void run(Reader input) throws Exception {
        BufferedReader reader = new BufferedReader(input);
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                act(line.split("\\s+"));
            } catch (RuntimeException e) {
                out.println("[error] " + line + ": " + e);
            }
        }
    }

    public void act(String... words) {
        if (parts.stream().noneMatch(part -> part.act(words))) switch (words[0]) {
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "gamemode" -> player.getAbilities().instabuild = words[1].equals("creative");
            case "give" -> give(words);
            case "select" -> player.getInventory().selected = Integer.parseInt(words[1]);
            case "tp" -> teleport(number(words[1]), number(words[2]), number(words[3]));
            case "look" -> look(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
            case "face" -> face(new Vec3(number(words[1]), number(words[2]), number(words[3])));
            case "setblock" -> setblock(words);
            case "status" -> status();
            case "save" -> save();
            case "load" -> load();
            case "as" -> as(words[1], Arrays.copyOfRange(words, 2, words.length));
            // As FTB Teams' party commands do: the player (by name) is put on the team (by name), leaving any other.
            case "team" -> FTBTeamsAPI.api().getManager().join(id(words[1]), id(words[2]));
            default -> out.println("[error] unknown action: " + words[0]);
        }
        printMessages(player);
    }

    /** A player's or team's id, from its name. */
    private static UUID id(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    /** A player joins the world where players start. */
    private ServerPlayer join(String name) {
        ServerPlayer joined = new ServerPlayer(server.overworld(), id(name), name);
        joined.setPos(0.5, 64, 0.5);
        server.overworld().addFreshEntity(joined);
        return joined;
    }

    /** A server-side action taken by another player, who joins on first use; what they are told is printed. */
    private void as(String name, String[] action) {
        ServerPlayer self = player;
        player = others.computeIfAbsent(name, this::join);
        try {
            switch (action[0]) {
                case "use" -> {
                    HitResult hit = pick();
                    for (InteractionHand hand : InteractionHand.values()) if (use(hand, hit)) break;
                }
                case "gamemode", "give", "select", "tp", "look", "face" -> act(action);
                default -> out.println("[error] not an action another player can take: " + action[0]);
            }
            printMessages(player);
        } finally {
            player = self;
        }
    }

    /** The messages shown to the player (server or client side) since the last time. */
    void printMessages(Player shown) {
        for (Player.Message message : shown.messages) {
            out.println((message.overlay() ? "[actionbar] " : "[chat] ") + message.text().getString());
        }
        shown.messages.clear();
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            parts.forEach(Part::tick);
            server.tickServer(() -> true);
        }
    }

    private void give(String[] words) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(words[1]));
        if (item == null) {
            out.println("[error] no such item: " + words[1]);
            return;
        }
        ItemStack stack = new ItemStack(item, words.length > 2 ? Integer.parseInt(words[2]) : 1);
        player.getInventory().setItem(player.getInventory().selected, stack);
    }

    private static double number(String word) {
        return Double.parseDouble(word);
    }

    /** Moves the player there, as /tp does: off any vehicle first. */
    private void teleport(double x, double y, double z) {
        player.stopRiding();
        player.teleportTo(x, y, z);
    }

    private void look(float yaw, float pitch) {
        player.setYRot(yaw);
        player.setXRot(pitch);
        player.setYHeadRot(yaw);
    }

    /** Turns the player's eyes toward the point. */
    private void face(Vec3 at) {
        Vec3 to = at.subtract(player.getEyePosition());
        look((float) Math.toDegrees(Math.atan2(-to.x, to.z)),
                (float) -Math.toDegrees(Math.atan2(to.y, Math.sqrt(to.x * to.x + to.z * to.z))));
    }

    private void setblock(String[] words) {
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(words[4]));
        if (block == null) {
            out.println("[error] no such block: " + words[4]);
            return;
        }
        BlockPos pos = BlockPos.containing(number(words[1]), number(words[2]), number(words[3]));
        server.overworld().setBlockAndUpdate(pos, block.defaultBlockState());
    }

    /* Clicks: what the crosshair hits, and what the server does with a click on it */

    /** How far the player reaches entities: 3 blocks, 5 in creative (blocks: Player.blockInteractionRange). */
    private double entityInteractionRange() {
        return player.isCreative() ? 5.0 : 3.0;
    }

    /** What the player's crosshair hits on the server. */
    public HitResult pick() {
        return pick(player, 1F);
    }

    /**
     * What the crosshair hits from the viewer's eyes in its level: the nearest pickable entity (vehicle parts too)
     * before the first solid block, within the player's entity reach; else that block within block reach; else a miss.
     */
    public HitResult pick(Entity viewer, float partialTick) {
        Vec3 eye = viewer.getEyePosition(partialTick);
        Vec3 look = viewer.getViewVector(partialTick);
        double blockReach = player.blockInteractionRange();
        double reach = Math.max(blockReach, entityInteractionRange());
        BlockHitResult block = viewer.level().clip(new ClipContext(eye, eye.add(look.scale(reach)), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, viewer));
        double far = block.getType() == HitResult.Type.MISS ? reach : eye.distanceTo(block.getLocation());
        Vec3 stop = eye.add(look.scale(far));
        // From inside a box the hit is at the eye; the viewer's own vehicle stack is only picked that way.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(viewer.level(), viewer, eye, stop, new AABB(eye, stop).inflate(1.0),
                e -> !e.isSpectator() && e.isPickable()
                        && (e.getRootVehicle() != viewer.getRootVehicle() || e.getBoundingBox().contains(eye)), 0F);
        if (hit != null) {
            return eye.distanceTo(hit.getLocation()) <= entityInteractionRange() ? hit : miss(hit.getLocation(), look);
        }
        return block.getType() == HitResult.Type.MISS || far <= blockReach ? block : miss(block.getLocation(), look);
    }

    private static BlockHitResult miss(Vec3 at, Vec3 look) {
        return BlockHitResult.miss(at, Direction.getNearest(look.x, look.y, look.z), BlockPos.containing(at));
    }

    /** The server's side of a right click on an entity (a vehicle's part stands for its vehicle). */
    public InteractionResult interact(Entity target, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        int count = stack.getCount();
        InteractionResult result = target.interact(player, hand);
        if (!result.consumesAction()) return InteractionResult.PASS;
        // Creative players keep what the interaction used up.
        if (player.isCreative() && stack == player.getItemInHand(hand) && stack.getCount() < count) stack.setCount(count);
        return result;
    }

    /** The server's side of a right click with the hand on what was hit: whether one of its steps took it. */
    public boolean use(InteractionHand hand, HitResult hit) {
        if (hit instanceof EntityHitResult on) {
            if (interact(on.getEntity(), hand).consumesAction()) return true;
        } else if (hit instanceof BlockHitResult on && hit.getType() == HitResult.Type.BLOCK) {
            InteractionResult result = useItemOn(hand, on);
            if (result.consumesAction() || result == InteractionResult.FAIL) return true;
        }
        return !player.getItemInHand(hand).isEmpty() && useItem(hand).consumesAction();
    }

    /**
     * The server's side of a right click on a block: the block's own use (main hand, unless sneaking with something
     * in hand), else the held item's useOn.
     */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        Level level = player.level();
        ItemStack stack = player.getItemInHand(hand);
        boolean holding = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        if (hand == InteractionHand.MAIN_HAND && !(player.isSecondaryUseActive() && holding)) {
            InteractionResult result = level.getBlockState(hit.getBlockPos()).useWithoutItem(level, player, hit);
            if (result.consumesAction()) return result;
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        int count = stack.getCount();
        InteractionResult result = stack.getItem().useOn(new UseOnContext(player, hand, hit));
        if (player.isCreative()) stack.setCount(count);
        return result;
    }

    /** The server's side of a right click with an item (in the air, or where nothing else took the click). */
    public InteractionResult useItem(InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        int count = stack.getCount();
        InteractionResultHolder<ItemStack> result = stack.getItem().use(player.level(), player, hand);
        ItemStack left = result.getObject();
        if (player.isCreative() && !left.isEmpty()) left.setCount(count);
        if (left != stack || left.isEmpty()) {
            NonNullList<ItemStack> slots = hand == InteractionHand.MAIN_HAND ? player.getInventory().items : player.getInventory().offhand;
            slots.set(hand == InteractionHand.MAIN_HAND ? player.getInventory().selected : 0, left.isEmpty() ? ItemStack.EMPTY : left);
        }
        return result.getResult();
    }

    /** The server's side of a left click: the entity hit is attacked (not an item), the block hit is broken at once. */
    public void attack() {
        HitResult hit = pick();
        if (hit instanceof EntityHitResult on) {
            if (!(on.getEntity() instanceof ItemEntity)) player.attack(on.getEntity());
        } else if (hit instanceof BlockHitResult on && hit.getType() == HitResult.Type.BLOCK) {
            // No mining time here; the block drops its item unless the player is creative.
            player.level().destroyBlock(on.getBlockPos(), !player.isCreative());
        }
    }

    /* Saving */

    private Path saveFile() {
        return gameDir().resolve("saves").resolve("entities.dat");
    }

    /** Writes the level's entities (passengers inside their vehicles; not the player) to the save file. */
    public void save() {
        ListTag entities = new ListTag();
        for (Entity entity : server.overworld().getAllEntities()) {
            CompoundTag tag = new CompoundTag();
            if (entity.save(tag)) entities.add(tag);
        }
        CompoundTag data = new CompoundTag();
        data.put("Entities", entities);
        // As the player's own save does: the vehicle they ride, to seat them again on loading.
        if (player.isPassenger()) data.putUUID("RootVehicle", player.getRootVehicle().getUUID());
        try {
            Files.createDirectories(saveFile().getParent());
            try (DataOutputStream output = new DataOutputStream(Files.newOutputStream(saveFile()))) {
                NbtIo.write(data, output);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        out.println("[saved] " + entities.size() + " entities");
    }

    /**
     * The level is left and entered again: its entities (all but the player) unload, and those in the save file are
     * read back and join as loaded from disk; the player boards the vehicle they rode.
     */
    public void load() {
        CompoundTag data;
        try (DataInputStream input = new DataInputStream(Files.newInputStream(saveFile()))) {
            data = NbtIo.read(input);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ServerLevel level = server.overworld();
        for (Entity entity : level.getAllEntities()) {
            if (entity != player) entity.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        }
        level.forgetRemoved();
        ListTag entities = data.getList("Entities", Tag.TAG_COMPOUND);
        int joined = 0;
        for (int i = 0; i < entities.size(); i++) {
            Entity entity = EntityType.loadEntityRecursive(entities.getCompound(i), level, loaded -> {
                level.addLegacyChunkEntities(Stream.of(loaded));
                return level.getEntity(loaded.getId()) == loaded ? loaded : null;
            });
            if (entity != null) joined++;
        }
        Entity rode = data.hasUUID("RootVehicle") ? level.getEntity(data.getUUID("RootVehicle")) : null;
        if (rode != null) player.startRiding(rode, true);
        out.println("[loaded] " + joined + " of " + entities.size() + " entities");
    }

    private void status() {
        out.println("player at " + vec(player.position()) + " health " + player.getHealth()
                + (player.isCreative() ? " creative" : " survival")
                + " vehicle " + (player.getVehicle() == null ? "none" : player.getVehicle().getId())
                + (player.getVehicle() instanceof VehicleEntity vehicle ? " seat " + vehicle.seatOf(player) : ""));
        var inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty()) {
                out.println("  slot " + slot + (slot == inventory.selected ? "*" : "") + ": " + stack.getCount() + " "
                        + BuiltInRegistries.ITEM.getKey(stack.getItem()));
            }
        }
        AABB near = player.getBoundingBox().inflate(160);
        for (Entity entity : server.overworld().getEntities(player, near, e -> !(e instanceof PartEntity<?>))) {
            StringBuilder line = new StringBuilder("entity " + entity.getId() + " "
                    + EntityType.getKey(entity.getType()) + " at " + vec(entity.position())
                    + " motion " + vec(entity.getDeltaMovement()));
            if (entity instanceof VehicleEntity vehicle) {
                line.append(String.format(Locale.ROOT, " hull %.1f/%.1f", vehicle.hullFraction() * vehicle.maxHull(), vehicle.maxHull()));
                for (int n = 0; n < vehicle.fittings(); n++) line.append(" fitting ").append(n).append(vehicle.fittingOn(n) ? " open" : " shut");
            } else if (entity instanceof ItemEntity item) {
                line.append(" item ").append(item.getItem().getCount()).append(' ').append(BuiltInRegistries.ITEM.getKey(item.getItem().getItem()))
                        .append(" \"").append(item.getItem().getHoverName().getString()).append('"');
            }
            if (!entity.getPassengers().isEmpty()) {
                line.append(" passengers ").append(entity.getPassengers().stream().map(p -> String.valueOf(p.getId())).toList());
            }
            out.println(line);
        }
        var tickets = server.overworld().getChunkSource().tickets();
        if (!tickets.isEmpty()) {
            out.println("chunk tickets " + tickets.size() + " " + tickets.stream().map(ticket -> ticket.type().toString()).distinct().toList());
        }
    }

    private static String vec(Vec3 v) {
        return String.format(Locale.ROOT, "(%.2f, %.2f, %.2f)", v.x, v.y, v.z);
    }
}
