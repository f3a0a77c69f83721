// Stand-in for net.minecraft.world.level.Level: a flat world (blocks, fluids, block entities) with its entities, time, rules and effects.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.entity.PartEntity;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.jetbrains.annotations.Nullable;

public abstract class Level implements BlockGetter {
    /** Lowest block y and one above the highest. */
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;
    /** The flat world: stone up to y 63 west of x 64; east of it a sea, water y 40..63 over stone. */
    public static final int SEA_START_X = 64;
    public static final int TOP_Y = 63;
    public static final int SEA_FLOOR_Y = 40;

    /** Where the sounds a player hears go; the game prints them as "[sound] id". */
    public static Consumer<SoundEvent> soundHook = sound -> System.out.println("[sound] " + sound.getLocation());

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    protected long gameTime;
    private final GameRules gameRules = new GameRules();
    @Nullable
    private DamageSources damageSources;

    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    // Blocks that differ from the flat world, by position.
    private final Map<BlockPos, BlockState> edits = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    // The highest y ever edited, so height scans start no higher than needed.
    private int highestEdit = TOP_Y;

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public RandomSource getRandom() {
        return random;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    public DamageSources damageSources() {
        if (damageSources == null) {
            damageSources = new DamageSources(registryAccess());
        }
        return damageSources;
    }

    public abstract RecipeManager getRecipeManager();

    /* Blocks */

    public BlockState getBlockState(BlockPos pos) {
        BlockState edited = edits.get(pos);
        return edited != null ? edited : terrain(pos.getX(), pos.getY(), pos.getZ());
    }

    private static BlockState terrain(int x, int y, int z) {
        if (y < MIN_Y || y > TOP_Y) {
            return Blocks.AIR.defaultBlockState();
        }
        if (x >= SEA_START_X && y >= SEA_FLOOR_Y) {
            return Blocks.WATER.defaultBlockState();
        }
        return Blocks.STONE.defaultBlockState();
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    /** Every block entity in the level. */
    public Collection<BlockEntity> blockEntities() {
        return Collections.unmodifiableCollection(blockEntities.values());
    }

    /**
     * Puts a state at a position (the flags are not used here). A block entity goes with its block: a new one is made
     * for an entity block, and the old one is removed when the block changes.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < MIN_Y || pos.getY() >= MAX_Y) {
            return false;
        }
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        BlockPos at = pos.immutable();
        edits.put(at, state);
        highestEdit = Math.max(highestEdit, at.getY());
        BlockEntity present = blockEntities.get(at);
        if (present != null && !old.is(state.getBlock())) {
            blockEntities.remove(at);
            present = null;
        }
        if (present != null) {
            present.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock maker) {
            BlockEntity made = maker.newBlockEntity(at, state);
            if (made != null) {
                blockEntities.put(at, made);
            }
        }
        onBlockChanged(at, state);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    /** Called after each block change; the server passes it on to the client. */
    protected void onBlockChanged(BlockPos pos, BlockState state) {
    }

    /** Breaks a block, leaving air, and drops its item when asked (fluids drop nothing). */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (drop && !isClientSide && state.getFluidState().isEmpty()) {
            // The block's loot table says what drops; the game's own blocks (no data here) drop their item.
            LootTable table = LootTable.forBlock(state.getBlock());
            Item item = state.getBlock().asItem();
            List<ItemStack> drops = table != null ? table.getRandomItems(random)
                    : item != Items.AIR ? List.of(new ItemStack(item)) : List.of();
            for (ItemStack stack : drops) {
                addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
            }
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** One above the highest block of the kind in the column, or the bottom of the world when there is none. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = highestEdit; y >= MIN_Y; y--) {
            if (type.isOpaque().test(getBlockState(pos.set(x, y, z)))) {
                return y + 1;
            }
        }
        return MIN_Y;
    }

    /** The states of every block the box touches. */
    public Stream<BlockState> getBlockStatesIfLoaded(AABB box) {
        List<BlockState> states = new ArrayList<>();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = floor(box.minX); x <= floor(box.maxX); x++) {
            for (int y = floor(box.minY); y <= floor(box.maxY); y++) {
                for (int z = floor(box.minZ); z <= floor(box.maxZ); z++) {
                    states.add(getBlockState(pos.set(x, y, z)));
                }
            }
        }
        return states.stream();
    }

    /** The boxes of the solid blocks (full cubes) that overlap the box; what Entity.move collides with. */
    public List<AABB> getBlockCollisionBoxes(@Nullable Entity entity, AABB box) {
        List<AABB> boxes = new ArrayList<>();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = floor(box.minX); x <= floor(box.maxX); x++) {
            for (int y = floor(box.minY); y <= floor(box.maxY); y++) {
                for (int z = floor(box.minZ); z <= floor(box.maxZ); z++) {
                    if (!getBlockState(pos.set(x, y, z)).blocksMotion()) continue;
                    AABB cube = new AABB(x, y, z, x + 1, y + 1, z + 1);
                    if (cube.intersects(box)) {
                        boxes.add(cube);
                    }
                }
            }
        }
        return boxes;
    }

    public boolean noBlockCollision(@Nullable Entity entity, AABB box) {
        return getBlockCollisionBoxes(entity, box).isEmpty();
    }

    /** No solid block and no entity the given one would collide with overlaps the box. */
    public boolean noCollision(@Nullable Entity entity, AABB box) {
        return noBlockCollision(entity, box) && getEntities(entity, box, other -> entity == null
                ? other.canBeCollidedWith() : !other.isSpectator() && entity.canCollideWith(other)).isEmpty();
    }

    /**
     * Casts the ray block by block and stops at the first solid block, or fluid when the context picks fluids. A ray
     * that starts inside a shape stops at once, marked inside.
     */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 ray = to.subtract(from);
        if (ray.lengthSqr() > 1.0E-14) {
            int x = floor(from.x);
            int y = floor(from.y);
            int z = floor(from.z);
            int stepX = (int) Math.signum(ray.x);
            int stepY = (int) Math.signum(ray.y);
            int stepZ = (int) Math.signum(ray.z);
            // The ray fraction at which the next x, y and z cell boundaries are crossed, and the fraction per cell.
            double nextX = stepX == 0 ? Double.MAX_VALUE : ((stepX > 0 ? x + 1 : x) - from.x) / ray.x;
            double nextY = stepY == 0 ? Double.MAX_VALUE : ((stepY > 0 ? y + 1 : y) - from.y) / ray.y;
            double nextZ = stepZ == 0 ? Double.MAX_VALUE : ((stepZ > 0 ? z + 1 : z) - from.z) / ray.z;
            double cellX = stepX == 0 ? Double.MAX_VALUE : stepX / ray.x;
            double cellY = stepY == 0 ? Double.MAX_VALUE : stepY / ray.y;
            double cellZ = stepZ == 0 ? Double.MAX_VALUE : stepZ / ray.z;
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            while (true) {
                BlockHitResult hit = clipCell(context, pos.set(x, y, z), from, ray);
                if (hit != null) {
                    return hit;
                }
                if (nextX <= nextY && nextX <= nextZ) {
                    if (nextX > 1.0) break;
                    x += stepX;
                    nextX += cellX;
                } else if (nextY <= nextZ) {
                    if (nextY > 1.0) break;
                    y += stepY;
                    nextY += cellY;
                } else {
                    if (nextZ > 1.0) break;
                    z += stepZ;
                    nextZ += cellZ;
                }
            }
        }
        Vec3 back = from.subtract(to);
        return BlockHitResult.miss(to, Direction.getNearest(back.x, back.y, back.z), BlockPos.containing(to));
    }

    /** The ray's hit on the block's or fluid's box in one cell, or null. */
    @Nullable
    private BlockHitResult clipCell(ClipContext context, BlockPos pos, Vec3 from, Vec3 ray) {
        BlockState state = getBlockState(pos);
        int x = pos.getX();
        int y = pos.getY();
        int z = pos.getZ();
        List<AABB> shapes = new ArrayList<>(2);
        if (context.block().stopsOn(state)) {
            shapes.add(new AABB(x, y, z, x + 1, y + 1, z + 1));
        }
        FluidState fluid = state.getFluidState();
        if (context.fluid().canPick(fluid)) {
            shapes.add(new AABB(x, y, z, x + 1, y + fluid.getHeight(this, pos), z + 1));
        }
        BlockHitResult best = null;
        for (AABB shape : shapes) {
            if (shape.contains(from)) {
                return new BlockHitResult(from, Direction.getNearest(ray.x, ray.y, ray.z).getOpposite(),
                        pos.immutable(), true);
            }
            Vec3 at = shape.clip(from, from.add(ray)).orElse(null);
            if (at != null && (best == null || from.distanceToSqr(at) < from.distanceToSqr(best.getLocation()))) {
                best = new BlockHitResult(at, entryFace(shape, from, ray), pos.immutable(), false);
            }
        }
        return best;
    }

    /** The face the ray comes in through: the one on the axis whose entry plane it reaches last. */
    private static Direction entryFace(AABB box, Vec3 from, Vec3 ray) {
        double[] enter = {
                ray.x == 0 ? Double.NEGATIVE_INFINITY : ((ray.x > 0 ? box.minX : box.maxX) - from.x) / ray.x,
                ray.y == 0 ? Double.NEGATIVE_INFINITY : ((ray.y > 0 ? box.minY : box.maxY) - from.y) / ray.y,
                ray.z == 0 ? Double.NEGATIVE_INFINITY : ((ray.z > 0 ? box.minZ : box.maxZ) - from.z) / ray.z};
        int axis = enter[0] >= enter[1] && enter[0] >= enter[2] ? 0 : enter[1] >= enter[2] ? 1 : 2;
        Direction low = axis == 0 ? Direction.WEST : axis == 1 ? Direction.DOWN : Direction.NORTH;
        double step = axis == 0 ? ray.x : axis == 1 ? ray.y : ray.z;
        return step > 0 ? low : low.getOpposite();
    }

    private static int floor(double v) {
        return (int) Math.floor(v);
    }

    /* Entities */

    /** A fresh entity joins the level (the server's; a client only shows what the server sends). */
    public boolean addFreshEntity(Entity entity) {
        return !isClientSide && addEntity(entity, false);
    }

    /** Adds an entity unless it is removed, already here, or a join listener cancels it. */
    protected boolean addEntity(Entity entity, boolean loadedFromDisk) {
        if (entity.isRemoved() || entities.containsKey(entity.getId())) {
            return false;
        }
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk)).isCanceled()) {
            return false;
        }
        entities.put(entity.getId(), entity);
        onEntityAdded(entity);
        entity.onAddedToLevel();
        return true;
    }

    /** Called when an entity joins; the server level registers its parts here. */
    protected void onEntityAdded(Entity entity) {
    }

    /** Called when a removed entity leaves the level's list. */
    protected void onEntityRemoved(Entity entity) {
    }

    /** The part entities known to the level (none by default). */
    public Collection<PartEntity<?>> getPartEntities() {
        return List.of();
    }

    /** Every entity in the level that is not removed, in the order they joined. */
    public List<Entity> getAllEntities() {
        return entities.values().stream().filter(e -> !e.isRemoved()).toList();
    }

    @Nullable
    public Entity getEntity(int id) {
        Entity entity = entities.get(id);
        if (entity != null && !entity.isRemoved()) {
            return entity;
        }
        for (PartEntity<?> part : getPartEntities()) {
            if (part.getId() == id) {
                return part;
            }
        }
        return null;
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity instanceof Player player && !player.isRemoved()) {
                players.add(player);
            }
        }
        return players;
    }

    /** Entities and parts other than the excepted one whose boxes overlap the area and pass the test. */
    public List<Entity> getEntities(@Nullable Entity except, AABB area, Predicate<? super Entity> test) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(area) && test.test(entity)) {
                found.add(entity);
            }
        }
        for (PartEntity<?> part : getPartEntities()) {
            if (part != except && part.getBoundingBox().intersects(area) && test.test(part)) {
                found.add(part);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> test) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getEntities(null, area, type::isInstance)) {
            T cast = type.cast(entity);
            if (test.test(cast)) {
                found.add(cast);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> true);
    }

    /**
     * Ticks every entity that rides nothing, then its passengers (each placed on its seat by its rideTick), and then
     * drops the entities that were removed.
     */
    public void tickEntities() {
        for (Entity entity : List.copyOf(entities.values())) {
            if (!entity.isRemoved() && !entity.isPassenger()) {
                entity.setOldPosAndRot();
                entity.tickCount++;
                entity.tick();
                tickPassengers(entity);
            }
        }
        forgetRemoved();
    }

    /** Drops the removed entities from the level's list (and their parts from the server's). */
    public void forgetRemoved() {
        List<Entity> gone = entities.values().stream().filter(Entity::isRemoved).toList();
        for (Entity entity : gone) {
            entities.remove(entity.getId());
            onEntityRemoved(entity);
            entity.onRemovedFromLevel();
        }
    }

    private void tickPassengers(Entity vehicle) {
        for (Entity passenger : List.copyOf(vehicle.getPassengers())) {
            if (passenger.isRemoved() || passenger.getVehicle() != vehicle) {
                passenger.stopRiding();
            } else if (entities.get(passenger.getId()) == passenger) {
                passenger.setOldPosAndRot();
                passenger.tickCount++;
                passenger.rideTick();
                tickPassengers(passenger);
            }
        }
    }

    /** Sends an entity's status byte to the clients watching it; only the server level has any. */
    public void broadcastEntityEvent(Entity entity, byte event) {
    }

    /* Effects */

    /**
     * The server plays a sound for every player but the excepted one (who played it already); a client plays only what
     * its own player makes.
     */
    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        boolean heard = isClientSide
                ? except != null && except.isLocalPlayer()
                : players().stream().anyMatch(player -> player != except);
        if (heard) {
            soundHook.accept(sound);
        }
    }

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume,
            float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    /** A sound for this client's ears only; the server has none. */
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
            float pitch, boolean distanceDelay) {
        if (isClientSide) {
            soundHook.accept(sound);
        }
    }

    /** Particles are only drawn, which nothing does here. */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void addAlwaysVisibleParticle(ParticleOptions particle, boolean force, double x, double y, double z,
            double dx, double dy, double dz) {
    }

    /** Nothing listens for game events (vibrations) here. */
    public void gameEvent(@Nullable Entity cause, Holder<GameEvent> event, Vec3 at) {
    }

    /** Sets off a blast; on the server it hurts and pushes entities in range and breaks blocks as asked. */
    public Explosion explode(@Nullable Entity source, @Nullable DamageSource damageSource,
            @Nullable ExplosionDamageCalculator calculator, double x, double y, double z, float radius, boolean fire,
            ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, damageSource, calculator, x, y, z, radius, fire,
                interaction.blockInteraction);
        if (!isClientSide) {
            explosion.explode();
            explosion.finalizeExplosion(true);
        }
        return explosion;
    }

    public enum ExplosionInteraction {
        NONE(Explosion.BlockInteraction.KEEP),
        TNT(Explosion.BlockInteraction.DESTROY_WITH_DECAY);

        private final Explosion.BlockInteraction blockInteraction;

        ExplosionInteraction(Explosion.BlockInteraction blockInteraction) {
            this.blockInteraction = blockInteraction;
        }
    }
}
