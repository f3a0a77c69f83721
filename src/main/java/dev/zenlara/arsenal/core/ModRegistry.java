/*
 * Declares every game object the mod adds (entity types, items, a workbench block with its block
 * entity and menu, an assembly recipe type and serializer, a skin data component, sound events and
 * a creative tab) as static deferred entries, each bound to one of ten DeferredRegister instances.
 * The entries are only suppliers until NeoForge fires its registry events, so each holder resolves
 * to a real object only after register(IEventBus) has attached the registers to the mod bus. Java
 * runs the static initializers in textual order, so the registers must stay declared above the
 * entries that use them. Several entries read other holders, such as the block entity needing the
 * workbench block and the tab listing the items, but they do so inside suppliers, so nothing is
 * resolved during class loading.
 */
package dev.zenlara.arsenal.core;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.block.WorkbenchBlock;
import dev.zenlara.arsenal.block.WorkbenchBlockEntity;
import dev.zenlara.arsenal.crafting.AssemblyRecipe;
import dev.zenlara.arsenal.item.VehicleItem;
import dev.zenlara.arsenal.menu.WorkbenchMenu;
import dev.zenlara.arsenal.skin.Skin;
import dev.zenlara.arsenal.vehicle.BasiliskEntity;
import dev.zenlara.arsenal.vehicle.BehemothEntity;
import dev.zenlara.arsenal.vehicle.CharonEntity;
import dev.zenlara.arsenal.vehicle.GryphonEntity;
import dev.zenlara.arsenal.vehicle.HydraEntity;
import dev.zenlara.arsenal.vehicle.KelpieEntity;
import dev.zenlara.arsenal.vehicle.KrakenEntity;
import dev.zenlara.arsenal.vehicle.LeviathanEntity;
import dev.zenlara.arsenal.vehicle.ManticoreEntity;
import dev.zenlara.arsenal.vehicle.PegasusEntity;
import dev.zenlara.arsenal.vehicle.RocEntity;
import dev.zenlara.arsenal.vehicle.SalamanderEntity;
import dev.zenlara.arsenal.vehicle.ScyllaEntity;
import dev.zenlara.arsenal.vehicle.ThunderbirdEntity;
import dev.zenlara.arsenal.vehicle.TiamatEntity;
import dev.zenlara.arsenal.vehicle.WargEntity;
import dev.zenlara.arsenal.vehicle.WyvernEntity;
import dev.zenlara.arsenal.weapon.Ammo;
import dev.zenlara.arsenal.weapon.AmmoItem;
import dev.zenlara.arsenal.weapon.MissileEntity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registration hub. All deferred registers of the mod and their entries are declared here.
 */
public final class ModRegistry {

	/**
	 * Namespace passed to every register below, so every registry name in this class is created
	 * under it.
	 */
	private static final String ID = "arsenal_of_vehicles";

	/**
	 * The registers are static finals placed before all entries; moving any of them below an entry
	 * that uses it would make that entry's initializer see null and fail while the class loads.
	 */
	public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, ID);
	public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
	public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, ID);
	public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, ID);
	public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(ID);
	public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, ID);
	public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(Registries.RECIPE_TYPE, ID);
	public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, ID);
	/**
	 * The data-component register has its own factory because it offers registerComponentType,
	 * which builds the type from a builder callback, as SKIN does.
	 */
	public static final DeferredRegister.DataComponents COMPONENTS = DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, ID);
	public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, ID);

	/** Skin data component, persisted and synchronized to clients. */
	public static final DeferredHolder<DataComponentType<?>, DataComponentType<Skin>> SKIN =
			COMPONENTS.registerComponentType("skin", builder -> builder
					.persistent(Skin.CODEC)
					.networkSynchronized(Skin.STREAM_CODEC));

	/**
	 * Strength 3.0 sets both hardness and blast resistance; noOcclusion stops the block from
	 * culling neighbouring faces, which matters for a model that does not fill the whole cube.
	 */
	public static final DeferredBlock<WorkbenchBlock> WORKBENCH = BLOCKS.register("workbench",
			() -> new WorkbenchBlock(BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.0F).sound(SoundType.METAL).noOcclusion()));
	/**
	 * Registers a plain BlockItem under the same name as the block, so the block can be held and
	 * placed.
	 */
	public static final DeferredItem<BlockItem> WORKBENCH_ITEM = ITEMS.registerSimpleBlockItem(WORKBENCH);

	/**
	 * WORKBENCH.get() is called inside the supplier, so the block is resolved only when block
	 * entity types are registered, after blocks exist; calling it at field initialization would
	 * fail because the holder is still unbound then.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WorkbenchBlockEntity>> WORKBENCH_ENTITY =
			BLOCK_ENTITIES.register("workbench", () -> BlockEntityType.Builder.of(WorkbenchBlockEntity::new, WORKBENCH.get()).build(null));

	/**
	 * The constructor reference must fit MenuType's factory shape, a window id plus the player
	 * inventory; the default feature flags keep the menu always enabled.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<WorkbenchMenu>> WORKBENCH_MENU =
			MENUS.register("workbench", () -> new MenuType<>(WorkbenchMenu::new, FeatureFlags.DEFAULT_FLAGS));

	/**
	 * RecipeType.simple builds a type identified by the given location, which here uses the same
	 * "assembly" name as the registry entry.
	 */
	public static final DeferredHolder<RecipeType<?>, RecipeType<AssemblyRecipe>> ASSEMBLY =
			RECIPE_TYPES.register("assembly", () -> RecipeType.simple(ArsenalOfVehicles.id("assembly")));

	/**
	 * The serializer is created lazily through its constructor reference when the recipe
	 * serializer registry is populated.
	 */
	public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<AssemblyRecipe>> ASSEMBLY_SERIALIZER =
			RECIPE_SERIALIZERS.register("assembly", AssemblyRecipe.Serializer::new);

	// ---- Vehicles -----------------------------------------------------------------------------

	public static final DeferredHolder<EntityType<?>, EntityType<HydraEntity>> HYDRA = ENTITIES.register("hydra",
			() -> EntityType.Builder.of(HydraEntity::new, MobCategory.MISC)
					.sized(3.0F, 2.8F)
					.clientTrackingRange(12).updateInterval(1)
					.build("hydra"));

	/**
	 * Every vehicle type uses the same pattern: MISC category so natural spawning ignores it,
	 * sized(width, height) in blocks for the hitbox, clientTrackingRange in chunks (12 chunks is
	 * 192 blocks), and updateInterval(1) so position updates go to clients every tick. The string
	 * passed to build matches the registry name.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<WyvernEntity>> WYVERN = ENTITIES.register("wyvern",
			() -> EntityType.Builder.of(WyvernEntity::new, MobCategory.MISC)
					.sized(2.6F, 2.9F)
					.clientTrackingRange(12).updateInterval(1)
					.build("wyvern"));

	public static final DeferredHolder<EntityType<?>, EntityType<BasiliskEntity>> BASILISK = ENTITIES.register("basilisk",
			() -> EntityType.Builder.of(BasiliskEntity::new, MobCategory.MISC)
					.sized(3.3F, 2.2F)
					.clientTrackingRange(12).updateInterval(1)
					.build("basilisk"));

	public static final DeferredHolder<EntityType<?>, EntityType<BehemothEntity>> BEHEMOTH = ENTITIES.register("behemoth",
			() -> EntityType.Builder.of(BehemothEntity::new, MobCategory.MISC)
					.sized(2.9F, 2.9F)
					.clientTrackingRange(12).updateInterval(1)
					.build("behemoth"));

	public static final DeferredHolder<EntityType<?>, EntityType<RocEntity>> ROC = ENTITIES.register("roc",
			() -> EntityType.Builder.of(RocEntity::new, MobCategory.MISC)
					.sized(3.0F, 3.3F)
					.clientTrackingRange(12).updateInterval(1)
					.build("roc"));

	public static final DeferredHolder<EntityType<?>, EntityType<WargEntity>> WARG = ENTITIES.register("warg",
			() -> EntityType.Builder.of(WargEntity::new, MobCategory.MISC)
					.sized(2.0F, 1.35F)
					.clientTrackingRange(12).updateInterval(1)
					.build("warg"));

	/**
	 * The hitbox is 0.7 wide by 3.9 tall, tall and narrow unlike the other vehicles.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<GryphonEntity>> GRYPHON = ENTITIES.register("gryphon",
			() -> EntityType.Builder.of(GryphonEntity::new, MobCategory.MISC)
					.sized(0.7F, 3.9F)
					.clientTrackingRange(12).updateInterval(1)
					.build("gryphon"));

	/**
	 * Wide and flat: 5.6 by 5.6 blocks across but only 1.0 tall.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<PegasusEntity>> PEGASUS = ENTITIES.register("pegasus",
			() -> EntityType.Builder.of(PegasusEntity::new, MobCategory.MISC)
					.sized(5.6F, 1.0F)
					.clientTrackingRange(12).updateInterval(1)
					.build("pegasus"));

	public static final DeferredHolder<EntityType<?>, EntityType<SalamanderEntity>> SALAMANDER = ENTITIES.register("salamander",
			() -> EntityType.Builder.of(SalamanderEntity::new, MobCategory.MISC)
					.sized(3.0F, 2.2F)
					.clientTrackingRange(12).updateInterval(1)
					.build("salamander"));

	public static final DeferredHolder<EntityType<?>, EntityType<KelpieEntity>> KELPIE = ENTITIES.register("kelpie",
			() -> EntityType.Builder.of(KelpieEntity::new, MobCategory.MISC)
					.sized(2.0F, 0.75F)
					.clientTrackingRange(12).updateInterval(1)
					.build("kelpie"));

	public static final DeferredHolder<EntityType<?>, EntityType<ScyllaEntity>> SCYLLA = ENTITIES.register("scylla",
			() -> EntityType.Builder.of(ScyllaEntity::new, MobCategory.MISC)
					.sized(4.0F, 1.3F)
					.clientTrackingRange(12).updateInterval(1)
					.build("scylla"));

	/**
	 * At 6.0 by 1.0 this is the widest hitbox in the class.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<CharonEntity>> CHARON = ENTITIES.register("charon",
			() -> EntityType.Builder.of(CharonEntity::new, MobCategory.MISC)
					.sized(6.0F, 1.0F)
					.clientTrackingRange(12).updateInterval(1)
					.build("charon"));

	public static final DeferredHolder<EntityType<?>, EntityType<ThunderbirdEntity>> THUNDERBIRD = ENTITIES.register("thunderbird",
			() -> EntityType.Builder.of(ThunderbirdEntity::new, MobCategory.MISC)
					.sized(2.4F, 2.8F)
					.clientTrackingRange(12).updateInterval(1)
					.build("thunderbird"));

	/**
	 * Tracking range 16 chunks (256 blocks) instead of 12, matching its 5.4 by 5.6 hitbox, the
	 * largest here.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<KrakenEntity>> KRAKEN = ENTITIES.register("kraken",
			() -> EntityType.Builder.of(KrakenEntity::new, MobCategory.MISC)
					.sized(5.4F, 5.6F)
					.clientTrackingRange(16).updateInterval(1)
					.build("kraken"));

	public static final DeferredHolder<EntityType<?>, EntityType<ManticoreEntity>> MANTICORE = ENTITIES.register("manticore",
			() -> EntityType.Builder.of(ManticoreEntity::new, MobCategory.MISC)
					.sized(2.6F, 2.8F)
					.clientTrackingRange(12).updateInterval(1)
					.build("manticore"));

	/**
	 * Also tracked at 16 chunks, with a 3.0 wide, 5.0 tall box.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<LeviathanEntity>> LEVIATHAN = ENTITIES.register("leviathan",
			() -> EntityType.Builder.of(LeviathanEntity::new, MobCategory.MISC)
					.sized(3.0F, 5.0F)
					.clientTrackingRange(16).updateInterval(1)
					.build("leviathan"));

	/**
	 * Tracked at 24 chunks, which is 384 blocks, the longest range of any entity registered here.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<TiamatEntity>> TIAMAT = ENTITIES.register("tiamat",
			() -> EntityType.Builder.of(TiamatEntity::new, MobCategory.MISC)
					.sized(3.0F, 5.0F)
					.clientTrackingRange(24).updateInterval(1)
					.build("tiamat"));

	/** Non-persistent missile projectile. */
	public static final DeferredHolder<EntityType<?>, EntityType<MissileEntity>> MISSILE = ENTITIES.register("missile",
			() -> EntityType.Builder.of(MissileEntity::new, MobCategory.MISC)
					.noSave().sized(0.4F, 0.4F)
					.clientTrackingRange(12).updateInterval(1)
					.build("missile"));

	// ---- Items --------------------------------------------------------------------------------

	public static final DeferredItem<VehicleItem> HYDRA_ITEM = ITEMS.register("hydra", () -> new VehicleItem(HYDRA, new Item.Properties().stacksTo(1)));
	/**
	 * Each vehicle item receives the entity holder itself rather than its resolved type, so no
	 * entity type is read while items are being created; stacksTo(1) allows one vehicle per slot.
	 */
	public static final DeferredItem<VehicleItem> WYVERN_ITEM = ITEMS.register("wyvern", () -> new VehicleItem(WYVERN, new Item.Properties().stacksTo(1)));
	public static final DeferredItem<VehicleItem> BASILISK_ITEM = ITEMS.register("basilisk", () -> new VehicleItem(BASILISK, new Item.Properties().stacksTo(1)));
	public static final DeferredItem<VehicleItem> BEHEMOTH_ITEM = ITEMS.register("behemoth", () -> new VehicleItem(BEHEMOTH, new Item.Properties().stacksTo(1)));
	public static final DeferredItem<VehicleItem> ROC_ITEM = ITEMS.register("roc", () -> new VehicleItem(ROC, new Item.Properties().stacksTo(1)));
	public static final DeferredItem<VehicleItem> WARG_ITEM = ITEMS.register("warg", () -> new VehicleItem(WARG, new Item.Properties().stacksTo(1)));
	public static final DeferredItem<VehicleItem> GRYPHON_ITEM = ITEMS.register("gryphon", () -> new VehicleItem(GRYPHON, new Item.Properties().stacksTo(1)));
	public static final DeferredItem<VehicleItem> PEGASUS_ITEM = ITEMS.register("pegasus", () -> new VehicleItem(PEGASUS, new Item.Properties().stacksTo(1)));
	public static final DeferredItem<VehicleItem> SALAMANDER_ITEM = ITEMS.register("salamander", () -> new VehicleItem(SALAMANDER, new Item.Properties().stacksTo(1)));
	public static final DeferredItem<VehicleItem> KELPIE_ITEM = ITEMS.register("kelpie", () -> new VehicleItem(KELPIE, new Item.Properties().stacksTo(1)));
	public static final DeferredItem<VehicleItem> SCYLLA_ITEM = ITEMS.register("scylla", () -> new VehicleItem(SCYLLA, new Item.Properties().stacksTo(1)));
	public static final DeferredItem<VehicleItem> CHARON_ITEM = ITEMS.register("charon", () -> new VehicleItem(CHARON, new Item.Properties().stacksTo(1)));
	public static final DeferredItem<VehicleItem> THUNDERBIRD_ITEM = ITEMS.register("thunderbird", () -> new VehicleItem(THUNDERBIRD, new Item.Properties().stacksTo(1)));
	public static final DeferredItem<VehicleItem> KRAKEN_ITEM = ITEMS.register("kraken", () -> new VehicleItem(KRAKEN, new Item.Properties().stacksTo(1)));
	public static final DeferredItem<VehicleItem> MANTICORE_ITEM = ITEMS.register("manticore", () -> new VehicleItem(MANTICORE, new Item.Properties().stacksTo(1)));
	public static final DeferredItem<VehicleItem> LEVIATHAN_ITEM = ITEMS.register("leviathan", () -> new VehicleItem(LEVIATHAN, new Item.Properties().stacksTo(1)));
	public static final DeferredItem<VehicleItem> TIAMAT_ITEM = ITEMS.register("tiamat", () -> new VehicleItem(TIAMAT, new Item.Properties().stacksTo(1)));

	/**
	 * Ammo items keyed first by family and then by kind. EnumMap keeps both levels in enum
	 * declaration order, and the creative tab relies on that order when it lists them.
	 */
	public static final Map<Ammo.Family, Map<Ammo.Kind, DeferredItem<Item>>> AMMO = new EnumMap<>(Ammo.Family.class);
	static {
		// One item is registered for every family and kind pair, so the count is the number of
		// families times the number of kinds.
		for (Ammo.Family family : Ammo.Family.values()) {
			Map<Ammo.Kind, DeferredItem<Item>> kinds = new EnumMap<>(Ammo.Kind.class);
			for (Ammo.Kind kind : Ammo.Kind.values()) {
				// The registry name is family.id followed directly by kind.suffix with no
				// separator added, so any separator must come from those values, and two pairs
				// yielding the same string would be a duplicate registration. The lambda captures
				// this iteration's family and kind, so each supplier builds its own pair.
				kinds.put(kind, ITEMS.register(family.id + kind.suffix, () -> new AmmoItem(family, kind)));
			}
			// The inner map is stored only after it is filled, so every family in AMMO has all
			// kinds present.
			AMMO.put(family, kinds);
		}
	}
	/** Convenience alias for the plain projectile of a family. */
	public static final DeferredItem<Item> MISSILE_ITEM = AMMO.get(Ammo.Family.MISSILE).get(Ammo.Kind.NORMAL);
	/**
	 * These aliases read AMMO, so they must stay textually below the static block that fills it;
	 * declared above it, the lookup would find an empty map and throw when get is called on the
	 * null inner map. Each alias needs its family and the NORMAL kind to exist in the enums.
	 */
	public static final DeferredItem<Item> ROCKET_ITEM = AMMO.get(Ammo.Family.ROCKET).get(Ammo.Kind.NORMAL);
	public static final DeferredItem<Item> TANK_SHELL_ITEM = AMMO.get(Ammo.Family.TANK_SHELL).get(Ammo.Kind.NORMAL);
	public static final DeferredItem<Item> TORPEDO_ITEM = AMMO.get(Ammo.Family.TORPEDO).get(Ammo.Kind.NORMAL);

	/**
	 * Crafting parts with no custom class: plain items stacking to 16, registered from the given
	 * properties.
	 */
	public static final DeferredItem<Item> JET_ENGINE = ITEMS.registerSimpleItem("jet_engine", new Item.Properties().stacksTo(16));
	public static final DeferredItem<Item> SWIVEL_NOZZLE = ITEMS.registerSimpleItem("swivel_nozzle", new Item.Properties().stacksTo(16));
	public static final DeferredItem<Item> AIRFRAME = ITEMS.registerSimpleItem("airframe", new Item.Properties().stacksTo(16));
	public static final DeferredItem<Item> WING = ITEMS.registerSimpleItem("wing", new Item.Properties().stacksTo(16));
	public static final DeferredItem<Item> COCKPIT = ITEMS.registerSimpleItem("cockpit", new Item.Properties().stacksTo(16));
	public static final DeferredItem<Item> LANDING_GEAR = ITEMS.registerSimpleItem("landing_gear", new Item.Properties().stacksTo(16));
	public static final DeferredItem<Item> ROTOR = ITEMS.registerSimpleItem("rotor", new Item.Properties().stacksTo(16));
	public static final DeferredItem<Item> TRACK = ITEMS.registerSimpleItem("track", new Item.Properties().stacksTo(16));
	public static final DeferredItem<Item> ARMOR_PLATE = ITEMS.registerSimpleItem("armor_plate", new Item.Properties().stacksTo(16));
	public static final DeferredItem<Item> TANK_CANNON = ITEMS.registerSimpleItem("tank_cannon", new Item.Properties().stacksTo(16));
	public static final DeferredItem<Item> WHEEL = ITEMS.registerSimpleItem("wheel", new Item.Properties().stacksTo(16));
	public static final DeferredItem<Item> DIESEL_ENGINE = ITEMS.registerSimpleItem("diesel_engine", new Item.Properties().stacksTo(16));

	// ---- Sounds -------------------------------------------------------------------------------

	public static final DeferredHolder<SoundEvent, SoundEvent> HYDRA_ENGINE = sound("vehicle.hydra.engine", 96.0F);
	/**
	 * Ranges are in blocks: a fixed-range event is heard out to that distance regardless of
	 * volume, so 80.0 means audible up to 80 blocks away.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> HYDRA_CANNON = sound("vehicle.hydra.cannon", 80.0F);
	public static final DeferredHolder<SoundEvent, SoundEvent> WYVERN_ROTOR = sound("vehicle.wyvern.rotor", 112.0F);
	/**
	 * The field names differ from the sound keys here: the tank fields use the basilisk keys and
	 * the truck field uses the behemoth key, so sound definitions must use the key, not the field
	 * name.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> TANK_ENGINE = sound("vehicle.basilisk.engine", 96.0F);
	public static final DeferredHolder<SoundEvent, SoundEvent> TANK_SHOT = sound("vehicle.basilisk.cannon", 160.0F);
	public static final DeferredHolder<SoundEvent, SoundEvent> TRUCK_ENGINE = sound("vehicle.behemoth.engine", 96.0F);
	public static final DeferredHolder<SoundEvent, SoundEvent> ROC_ROTOR = sound("vehicle.roc.rotor", 128.0F);
	public static final DeferredHolder<SoundEvent, SoundEvent> PEGASUS_ENGINE = sound("vehicle.pegasus.engine", 128.0F);
	public static final DeferredHolder<SoundEvent, SoundEvent> KELPIE_ENGINE = sound("vehicle.kelpie.engine", 80.0F);
	public static final DeferredHolder<SoundEvent, SoundEvent> LEVIATHAN_ENGINE = sound("vehicle.leviathan.engine", 160.0F);
	/**
	 * At 320 blocks (20 chunks) this is the farthest-carrying sound here.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> LEVIATHAN_GUN = sound("vehicle.leviathan.gun", 320.0F);
	/**
	 * Only 32 blocks, the shortest fixed range in the list.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> NOZZLES = sound("vehicle.hydra.nozzles", 32.0F);
	public static final DeferredHolder<SoundEvent, SoundEvent> THUNDERBIRD_ENGINE = sound("vehicle.thunderbird.engine", 128.0F);
	public static final DeferredHolder<SoundEvent, SoundEvent> THUNDERBIRD_CANNON = sound("vehicle.thunderbird.cannon", 192.0F);

	public static final DeferredHolder<SoundEvent, SoundEvent> KRAKEN_ENGINE = sound("vehicle.kraken.engine", 96.0F);
	public static final DeferredHolder<SoundEvent, SoundEvent> TORPEDO_LAUNCH = sound("weapon.torpedo.launch", 96.0F);
	public static final DeferredHolder<SoundEvent, SoundEvent> MISSILE_LAUNCH = sound("weapon.missile.launch", 80.0F);
	/** Variable-range, unlike the fixed-range sounds above. */
	public static final DeferredHolder<SoundEvent, SoundEvent> LOCK_BEEP = SOUNDS.register("weapon.missile.lock",
			() -> SoundEvent.createVariableRangeEvent(ArsenalOfVehicles.id("weapon.missile.lock")));

	/**
	 * Helper for fixed-range sounds. It works in field initializers above it because static
	 * methods exist before initialization, and SOUNDS is already assigned since it is declared
	 * earlier.
	 */
	private static DeferredHolder<SoundEvent, SoundEvent> sound(String name, float range) {
		// The event location is built from the same name as the registry entry, so each sound's id
		// and registry key always agree.
		return SOUNDS.register(name, () -> SoundEvent.createFixedRangeEvent(ArsenalOfVehicles.id(name), range));
	}

	// ---- Creative tab -------------------------------------------------------------------------

	public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = TABS.register("vehicles", () -> CreativeModeTab.builder()
			.title(net.minecraft.network.chat.Component.translatable("itemGroup.arsenal_of_vehicles"))
			.icon(() -> HYDRA_ITEM.get().getDefaultInstance())
			.displayItems((params, out) -> {
				// The accept calls set the order of the tab's contents: the workbench first, then
				// vehicles, then ammo, then parts. Each get() runs only when the tab contents are
				// built, after all items exist.
				out.accept(WORKBENCH_ITEM.get());
				out.accept(HYDRA_ITEM.get());
				out.accept(MANTICORE_ITEM.get());
				out.accept(THUNDERBIRD_ITEM.get());
				out.accept(WYVERN_ITEM.get());
				out.accept(BASILISK_ITEM.get());
				out.accept(BEHEMOTH_ITEM.get());
				out.accept(ROC_ITEM.get());
				out.accept(WARG_ITEM.get());
				out.accept(GRYPHON_ITEM.get());
				out.accept(PEGASUS_ITEM.get());
				out.accept(SALAMANDER_ITEM.get());
				out.accept(KELPIE_ITEM.get());
				out.accept(SCYLLA_ITEM.get());
				out.accept(CHARON_ITEM.get());
				out.accept(KRAKEN_ITEM.get());
				out.accept(LEVIATHAN_ITEM.get());
				out.accept(TIAMAT_ITEM.get());
				// Iterating the EnumMaps gives ammo grouped by family in enum declaration order
				// and, within each family, kinds in their own declaration order.
				for (Map<Ammo.Kind, DeferredItem<Item>> kinds : AMMO.values()) {
					for (DeferredItem<Item> ammo : kinds.values()) {
						out.accept(ammo.get());
					}
				}
				// Parts are listed in an order of their own here, not the order in which their
				// fields are declared.
				out.accept(AIRFRAME.get());
				out.accept(COCKPIT.get());
				out.accept(WING.get());
				out.accept(JET_ENGINE.get());
				out.accept(SWIVEL_NOZZLE.get());
				out.accept(LANDING_GEAR.get());
				out.accept(ROTOR.get());
				out.accept(TRACK.get());
				out.accept(ARMOR_PLATE.get());
				out.accept(TANK_CANNON.get());
				out.accept(WHEEL.get());
				out.accept(DIESEL_ENGINE.get());
			})
			.build());

	/**
	 * Must run during mod construction so every register is attached before NeoForge fires its
	 * registry events; entries added after that would never be registered. Because this is a
	 * static method of this class, calling it also triggers class initialization, which creates
	 * every holder above first.
	 */
	public static void register(IEventBus modBus) {
		ENTITIES.register(modBus);
		BLOCK_ENTITIES.register(modBus);
		ITEMS.register(modBus);
		TABS.register(modBus);
		SOUNDS.register(modBus);
		BLOCKS.register(modBus);
		MENUS.register(modBus);
		RECIPE_TYPES.register(modBus);
		RECIPE_SERIALIZERS.register(modBus);
		COMPONENTS.register(modBus);
	}

	/**
	 * The private constructor prevents instances; the class is used only through its static
	 * members.
	 */
	private ModRegistry() {
	}
}
