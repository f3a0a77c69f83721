/*
 * Declares one NeoForge config spec through the shared builder B: each static field, in source
 * order, adds an entry, so field order sets the file layout and where keys nest. Two helpers push
 * a named section, define one entry per vehicle id from arrays paired by index, pop back to the
 * top level and return a read-only map keyed by id in insertion order. SPEC is built from B last,
 * after every entry has been defined. The spec's value handles are published as public constants.
 */
package dev.zenlara.arsenal.core;

import dev.zenlara.arsenal.combat.ProjectilePenetration;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {

	/**
	 * Shared by every field below; Java runs static initialisers in textual order, so any entry
	 * must be defined before SPEC calls build() at the bottom or it will not be part of SPEC.
	 */
	private static final ModConfigSpec.Builder B = new ModConfigSpec.Builder();

	/**
	 * Nothing has been pushed yet, so this and the other plain entries sit at the top level of the
	 * file under the given key, with the given default.
	 */
	public static final ModConfigSpec.BooleanValue MISSILES_BREAK_BLOCKS = B
			.comment("Missiles blow holes in the world. Off: they still hurt mobs and players.")
			.define("missilesBreakBlocks", true);

	public static final ModConfigSpec.BooleanValue CANNON_BREAKS_BLOCKS = B
			.comment("Cannon shells break blocks where they land.")
			.define("cannonBreaksBlocks", false);

	public static final ModConfigSpec.BooleanValue WRECKS_BREAK_BLOCKS = B
			.comment("A vehicle that is destroyed takes a bite out of the ground it hits.")
			.define("wrecksBreakBlocks", true);

	public static final ModConfigSpec.BooleanValue INCENDIARY_STARTS_FIRES = B
			.comment("Incendiary rounds, shells, rockets, missiles and torpedoes start fires where"
					+ " they land (if the world's doFireTick rule allows fire at all). Off: they only"
					+ " set alight what they hit.")
			.define("incendiaryStartsFires", true);

	/**
	 * Accepted range is 0.0 to 100.0 with a default of 2.0; 0 is inside the range, so the entry's
	 * own "off" setting is a valid value.
	 */
	public static final ModConfigSpec.DoubleValue RAM_DAMAGE = B
			.comment("Damage a vehicle does to a mob or player it drives into, as it shoves them out"
					+ " of its way (twice what being stuck in a block does). Only while it is moving"
					+ " toward them: standing in front of one that is parked does nothing. 0 turns it"
					+ " off; they are still shoved aside.")
			.defineInRange("vehicleRamDamage", 2.0, 0.0, 100.0);

	/**
	 * Arguments: the default list of two ids, a supplier giving "arsenal_of_vehicles:" as the
	 * starting text for a newly added element, and a validator that accepts any String element; an
	 * empty list is allowed.
	 */
	public static final ModConfigSpec.ConfigValue<List<? extends String>> FLAMMABLE_VEHICLES = B
			.comment("Vehicles that can catch fire. Every other vehicle is metal or armour: fire and"
					+ " burning do nothing to it (lava still hurts it).")
			.defineListAllowEmpty("flammableVehicles", List.of("arsenal_of_vehicles:warg", "arsenal_of_vehicles:kelpie"),
					() -> "arsenal_of_vehicles:", o -> o instanceof String);

	/**
	 * Range 0 to 1200 ticks is 0 to 60 seconds at 20 ticks a second; the default 40 is two
	 * seconds.
	 */
	public static final ModConfigSpec.IntValue FIRE_CATCH_TICKS = B
			.comment("How long (ticks, 20 a second) a vehicle that can catch fire may stay in flames"
					+ " or lava before it does. Driving through quickly gets it out unburnt.")
			.defineInRange("vehicleCatchFireTicks", 40, 0, 1200);

	/**
	 * Example with the Hydra's default hull of 100: 0.04 of 100 is 4 hull a second, so fire alone
	 * would take 25 seconds to empty it.
	 */
	public static final ModConfigSpec.DoubleValue BURN_DAMAGE = B
			.comment("Share of its whole hull a burning vehicle loses each second (0.04 = 4%).")
			.defineInRange("vehicleBurnShare", 0.04, 0.0, 1.0);

	/**
	 * Hull entries have a lower bound of 1.0, so a hull can never be configured as zero or
	 * negative.
	 */
	public static final ModConfigSpec.DoubleValue HYDRA_HULL = B
			.comment("How much damage the Hydra takes before it blows up. A player has 20.")
			.defineInRange("hydraHull", 100.0, 1.0, 10000.0);

	public static final ModConfigSpec.DoubleValue CANNON_DAMAGE = B
			.comment("Damage of one cannon shell that hits something directly.")
			.defineInRange("cannonDamage", 6.0, 0.0, 1000.0);

	public static final ModConfigSpec.DoubleValue CANNON_BLAST = B
			.comment("Size of the small blast where a cannon shell lands. TNT is 4. 0 turns it off.")
			.defineInRange("cannonBlast", 1.0, 0.0, 10.0);

	public static final ModConfigSpec.DoubleValue MISSILE_BLAST = B
			.comment("Size of a missile's explosion. TNT is 4.")
			.defineInRange("missileBlast", 3.5, 0.0, 20.0);

	public static final ModConfigSpec.DoubleValue ROCKET_BLAST = B
			.comment("Size of an unguided rocket's explosion. They break blocks when missiles do.")
			.defineInRange("rocketBlast", 2.2, 0.0, 20.0);

	public static final ModConfigSpec.DoubleValue WYVERN_HULL = B
			.comment("How much damage the Wyvern takes before it blows up.")
			.defineInRange("wyvernHull", 80.0, 1.0, 10000.0);

	public static final ModConfigSpec.DoubleValue BASILISK_HULL = B
			.comment("How much damage the Basilisk takes before it blows up.")
			.defineInRange("basiliskHull", 240.0, 1.0, 10000.0);

	public static final ModConfigSpec.DoubleValue TANK_SHELL_DAMAGE = B
			.comment("Damage of a tank shell that hits something directly.")
			.defineInRange("tankShellDamage", 45.0, 0.0, 1000.0);

	public static final ModConfigSpec.DoubleValue TANK_SHELL_BLAST = B
			.comment("Size of the explosion where a tank shell lands. TNT is 4.")
			.defineInRange("tankShellBlast", 3.2, 0.0, 20.0);

	public static final ModConfigSpec.BooleanValue TANK_SHELL_BREAKS_BLOCKS = B
			.comment("Tank shells blow holes in the world.")
			.define("tankShellBreaksBlocks", true);

	/**
	 * Reload entries have a lower bound of 1, so a reload of 0 ticks cannot be configured; the
	 * default 70 ticks is 3.5 seconds.
	 */
	public static final ModConfigSpec.IntValue TANK_RELOAD_TICKS = B
			.comment("Ticks to load the Basilisk's main gun after a shot (20 ticks = 1 second).")
			.defineInRange("tankReloadTicks", 70, 1, 6000);

	public static final ModConfigSpec.DoubleValue BEHEMOTH_HULL = B
			.comment("How much damage the Behemoth takes before it blows up.")
			.defineInRange("behemothHull", 150.0, 1.0, 10000.0);

	public static final ModConfigSpec.DoubleValue ROC_HULL = B
			.comment("How much damage the Roc takes before it blows up.")
			.defineInRange("rocHull", 160.0, 1.0, 10000.0);

	public static final ModConfigSpec.DoubleValue WARG_HULL = B
			.comment("How much damage the Warg takes before it blows up.")
			.defineInRange("wargHull", 45.0, 1.0, 10000.0);

	public static final ModConfigSpec.DoubleValue GRYPHON_HULL = B
			.comment("How much damage the Gryphon takes before it blows up.")
			.defineInRange("gryphonHull", 130.0, 1.0, 10000.0);

	public static final ModConfigSpec.DoubleValue PEGASUS_HULL = B
			.comment("How much damage the Pegasus takes before it blows up.")
			.defineInRange("pegasusHull", 220.0, 1.0, 10000.0);

	public static final ModConfigSpec.DoubleValue SALAMANDER_HULL = B
			.comment("How much damage the Salamander takes before it blows up.")
			.defineInRange("salamanderHull", 110.0, 1.0, 10000.0);

	public static final ModConfigSpec.DoubleValue KELPIE_HULL = B
			.comment("How much damage the Kelpie takes before it blows up.")
			.defineInRange("kelpieHull", 30.0, 1.0, 10000.0);

	public static final ModConfigSpec.DoubleValue SCYLLA_HULL = B
			.comment("How much damage the Scylla takes before it blows up.")
			.defineInRange("scyllaHull", 220.0, 1.0, 10000.0);

	public static final ModConfigSpec.DoubleValue SCYLLA_GUN_DAMAGE = B
			.comment("Damage of one shell from the Scylla's autocannon that hits something directly.")
			.defineInRange("scyllaGunDamage", 7.0, 0.0, 1000.0);

	public static final ModConfigSpec.DoubleValue CHARON_HULL = B
			.comment("How much damage the Charon takes before it blows up.")
			.defineInRange("charonHull", 260.0, 1.0, 10000.0);

	public static final ModConfigSpec.DoubleValue THUNDERBIRD_HULL = B
			.comment("How much damage the Thunderbird takes before it blows up.")
			.defineInRange("thunderbirdHull", 220.0, 1.0, 10000.0);

	public static final ModConfigSpec.DoubleValue THUNDERBIRD_GUN_DAMAGE = B
			.comment("Damage of one shell from the Thunderbird's gun that hits something directly."
					+ " It fires twenty a second.")
			.defineInRange("thunderbirdGunDamage", 6.0, 0.0, 1000.0);

	public static final ModConfigSpec.DoubleValue THUNDERBIRD_GUN_BLAST = B
			.comment("Size of the small blast where every other one of those shells lands."
					+ " TNT is 4. 0 turns it off.")
			.defineInRange("thunderbirdGunBlast", 1.0, 0.0, 10.0);

	/**
	 * The Kraken, Leviathan and Tiamat hulls allow up to 100000, ten times the cap of the other
	 * hulls.
	 */
	public static final ModConfigSpec.DoubleValue KRAKEN_HULL = B
			.comment("How much damage the Kraken takes before it blows up.")
			.defineInRange("krakenHull", 600.0, 1.0, 100000.0);

	public static final ModConfigSpec.DoubleValue TORPEDO_DAMAGE = B
			.comment("Damage a torpedo does to what it hits, on top of its blast.")
			.defineInRange("torpedoDamage", 200.0, 0.0, 10000.0);

	public static final ModConfigSpec.DoubleValue TORPEDO_BLAST = B
			.comment("Size of a torpedo's explosion. TNT is 4.")
			.defineInRange("torpedoBlast", 5.0, 0.0, 20.0);

	public static final ModConfigSpec.IntValue TORPEDO_RELOAD_TICKS = B
			.comment("Ticks to load a torpedo tube again after it has fired (20 ticks = 1 second).")
			.defineInRange("torpedoReloadTicks", 100, 1, 6000);

	public static final ModConfigSpec.DoubleValue LEVIATHAN_HULL = B
			.comment("How much damage the Leviathan takes before it blows up.")
			.defineInRange("leviathanHull", 1500.0, 1.0, 100000.0);

	public static final ModConfigSpec.DoubleValue MANTICORE_HULL = B
			.comment("How much damage the Manticore takes before it blows up.")
			.defineInRange("manticoreHull", 110.0, 1.0, 10000.0);

	public static final ModConfigSpec.DoubleValue TIAMAT_HULL = B
			.comment("How much damage the Tiamat takes before it blows up.")
			.defineInRange("tiamatHull", 4000.0, 1.0, 100000.0);

	public static final ModConfigSpec.DoubleValue LEVIATHAN_SHELL_DAMAGE = B
			.comment("Damage of one shell from the Leviathan's main guns that hits something directly.")
			.defineInRange("leviathanShellDamage", 90.0, 0.0, 1000.0);

	public static final ModConfigSpec.DoubleValue LEVIATHAN_SHELL_BLAST = B
			.comment("Size of the explosion where one of those shells lands. TNT is 4.")
			.defineInRange("leviathanShellBlast", 4.5, 0.0, 20.0);

	public static final ModConfigSpec.BooleanValue LEVIATHAN_SHELL_BREAKS_BLOCKS = B
			.comment("The Leviathan's shells blow holes in the world.")
			.define("leviathanShellBreaksBlocks", true);

	public static final ModConfigSpec.IntValue LEVIATHAN_RELOAD_TICKS = B
			.comment("Ticks to load a turret of the Leviathan's after its salvo of three (20 ticks = 1 second).")
			.defineInRange("leviathanReloadTicks", 100, 1, 6000);

	public static final ModConfigSpec.DoubleValue TANK_MG_DAMAGE = B
			.comment("Damage of one round from a machine gun: the Basilisk's two, the Behemoth's,"
					+ " the Warg's, the Roc's door guns.")
			.defineInRange("tankMachineGunDamage", 3.0, 0.0, 1000.0);

	public static final ModConfigSpec.IntValue MISSILE_RELOAD_TICKS = B
			.comment("Ticks before a wing rail has a new missile on it (20 ticks = 1 second).")
			.defineInRange("missileReloadTicks", 60, 1, 6000);

	public static final ModConfigSpec.BooleanValue WEAPONS_BYPASS_HIT_COOLDOWN = B
			.comment("Vehicle weapons register successive hits on living targets without Minecraft's damage cooldown."
					+ " Does not change other mods' weapons, armor, shields or creative immunity.")
			.define("vehicleWeaponsBypassHitCooldown", true);

	/**
	 * Range 0.0 to 10.0 with a default of 1.0, which leaves armor-piercing damage unscaled.
	 */
	public static final ModConfigSpec.DoubleValue ARMOR_PIERCING_DAMAGE = B
			.comment("Additional multiplier for armor-piercing projectile damage after hull protection and the penetration check."
					+ " TaCZ splits each bullet into normal and piercing shares; infantry armor bypass no longer ignores hull armor.")
			.defineInRange("armorPiercingDamageMultiplier", 1.0, 0.0, 10.0);

	/**
	 * Pushes the named section, defines one ranged entry (0.0 to 10.0) for each vehicle id with
	 * the default at the same index, then pops so that the entries defined after it return to the
	 * top level. defaults must have at least as many elements as vehicles, or the loop throws
	 * ArrayIndexOutOfBoundsException; extra defaults are ignored. Because this runs during static
	 * initialisation, calling it also fixes where its section appears in the file.
	 */
	private static Map<String, ModConfigSpec.DoubleValue> vehicleMultipliers(String section,
			double[] defaults) {
		String[] vehicles = { "hydra", "wyvern", "basilisk", "behemoth", "roc", "warg", "gryphon",
				"pegasus", "salamander", "kelpie", "scylla", "charon", "thunderbird", "kraken", "manticore", "leviathan", "tiamat" };
		// A comment set on the builder right before push() is attached to the section itself, not
		// to its first entry.
		B.comment("Incoming damage remaining after hull protection: 1 = full damage, 0 = immune."
				+ " Blast values also apply to vehicle cannon impacts and torpedoes."
				+ " Environmental and melee damage are unchanged.").push(section);
		// LinkedHashMap keeps the vehicle order of the array; the map is then wrapped as
		// unmodifiable, so callers can only read it.
		Map<String, ModConfigSpec.DoubleValue> result = new LinkedHashMap<>();
		for (int i = 0; i < vehicles.length; i++)
			result.put(vehicles[i], B.defineInRange(vehicles[i], defaults[i], 0.0, 10.0));
		// Without this pop, every entry defined later in the class would nest inside this section.
		B.pop();
		return Collections.unmodifiableMap(result);
	}

	/**
	 * Defaults pair with the vehicle list by index: hydra 0.40, basilisk 0.08, kraken 0.05, tiamat
	 * 0.05. For example, 50 projectile damage after the multiplier leaves 20 on the Hydra and 4 on
	 * the Basilisk.
	 */
	public static final Map<String, ModConfigSpec.DoubleValue> PROJECTILE_DAMAGE = vehicleMultipliers(
			"projectileDamageMultipliers",
			new double[] { 0.40, 0.40, 0.08, 0.15, 0.40, 0.70, 0.40, 0.15, 0.15, 0.70, 0.15, 0.15, 0.40, 0.05, 0.70, 0.05, 0.05 });

	/**
	 * Same vehicle order as above, in a separate section; for example, 20 blast damage leaves 13
	 * on the Basilisk (0.65) and 18 on the Warg (0.90).
	 */
	public static final Map<String, ModConfigSpec.DoubleValue> BLAST_DAMAGE = vehicleMultipliers(
			"blastDamageMultipliers",
			new double[] { 0.85, 0.85, 0.65, 0.75, 0.85, 0.90, 0.85, 0.75, 0.75, 0.90, 0.75, 0.75, 0.85, 0.70, 0.90, 0.70, 0.70 });

	public static final ModConfigSpec.BooleanValue VEHICLE_PENETRATION = B
			.comment("Require projectile penetration to meet the vehicle's armor level. Rounds below"
					+ " the armor rating need to qualify for the hull-damage fallback; ordinary small"
					+ " arms still cannot chip away at tank armor. Explosions use blast"
					+ " protection separately.")
			.define("enableVehiclePenetration", true);

	/**
	 * Another example at the default: a 30-damage hit that qualifies for the fallback keeps 0.2 of
	 * it, which is 6, before any further hull reduction.
	 */
	public static final ModConfigSpec.DoubleValue HULL_GRAZE_DAMAGE = B
			.comment("Minimum fraction of incoming weapon damage retained for rounds capable of"
					+ " damaging the hull even without full penetration. Applied before any further"
					+ " hull reduction: 0.2 gives a 50-damage hit 10 hull damage. Stronger"
					+ " penetrating damage is retained. 0 restores strict penetration blocking.")
			.defineInRange("hullGrazeDamageMultiplier", 0.20, 0.0, 1.0);

	/**
	 * Range 0 to 6 matches the penetration scale used by the armor levels and the overrides.
	 */
	public static final ModConfigSpec.IntValue MINIMUM_HULL_GRAZE_PENETRATION = B
			.comment("Minimum base ammunition penetration eligible for the hull-damage fallback. 2 includes heavy rifle rounds; pistol/intermediate-rifle infantry armor bypass does not promote them into this category.")
			.defineInRange("minimumHullGrazePenetration", 2, 0, 6);

	public static final ModConfigSpec.IntValue HULL_GRAZE_MAX_ARMOR_GAP = B
			.comment("Maximum gap between hull armor and base ammunition penetration for reduced hull damage. Default 2 lets .50 BMG (3) damage tank armor (5), while ordinary rifles remain blocked. This is a gameplay rule, not a ballistic simulation.")
			.defineInRange("hullGrazeMaxArmorGap", 2, 0, 6);

	/**
	 * Default 1 puts a projectile with no matching override on the rifle level.
	 */
	public static final ModConfigSpec.IntValue UNKNOWN_PROJECTILE_PENETRATION = B
			.comment("Fallback penetration for unknown projectiles: 0 handgun, 1 rifle, 2 heavy rifle,"
					+ " 3 anti-materiel, 4 light cannon, 5 anti-tank, 6 heavy ordnance. Add explicit overrides for other gun packs.")
			.defineInRange("unknownProjectilePenetration", 1, 0, 6);

	/**
	 * Range 0 to 3 caps the bonus at three levels.
	 */
	public static final ModConfigSpec.IntValue AP_PENETRATION_BONUS = B
			.comment("Extra penetration levels for the minecraft:bypasses_armor share of a bullet."
					+ " This does not guarantee penetration of tank armor.")
			.defineInRange("armorPiercingPenetrationBonus", 1, 0, 3);

	/**
	 * Lower bound 1.0, so the bonus can never reduce hull damage.
	 */
	public static final ModConfigSpec.DoubleValue AP_HULL_BONUS = B
			.comment("Multiplier on hull damage for an armor-piercing share that actually"
					+ " penetrates. Hull damage before armorPiercingDamageMultiplier is capped"
					+ " at the incoming share.")
			.defineInRange("armorPiercingHullBonus", 2.0, 1.0, 10.0);

	/**
	 * Same pattern as vehicleMultipliers, but with integer levels 0 to 6 and both arrays local.
	 * ids and levels must stay the same length and order, because the loop indexes levels by the
	 * position in ids.
	 */
	private static Map<String, ModConfigSpec.IntValue> armorLevels() {
		String[] ids = { "hydra", "wyvern", "basilisk", "behemoth", "roc", "warg", "gryphon",
				"pegasus", "salamander", "kelpie", "scylla", "charon", "thunderbird", "kraken",
				"manticore", "leviathan", "tiamat" };
		// Index pairing: hydra 1, basilisk 5, scylla 3, kraken 4, leviathan 5, tiamat 4; wyvern,
		// roc, warg, kelpie and manticore are 0.
		int[] levels = { 1, 0, 5, 2, 0, 0, 1, 2, 2, 0, 3, 1, 1, 4, 0, 5, 4 };
		B.comment("Required projectile penetration: 0 unarmored, 1 light protection, 2 light armor,"
				+ " 3 medium armor, 4 heavy hull, 5 tank/battleship, 6 exceptional protection."
				+ " These are gameplay ratings, not millimeters of real armor.").push("vehicleArmorLevels");
		Map<String, ModConfigSpec.IntValue> result = new LinkedHashMap<>();
		for (int i = 0; i < ids.length; i++)
			result.put(ids[i], B.defineInRange(ids[i], levels[i], 0, 6));
		B.pop();
		return Collections.unmodifiableMap(result);
	}

	/**
	 * Placed after the graze and bonus entries, so the vehicleArmorLevels section comes after them
	 * in the file.
	 */
	public static final Map<String, ModConfigSpec.IntValue> VEHICLE_ARMOR = armorLevels();

	/**
	 * Each element is checked by ProjectilePenetration.validRule. New elements start from
	 * "ammo:example:round=1", and the list may be emptied. Elements follow a
	 * prefix:namespace:id=level form, with prefix ammo, weapon, projectile or damage.
	 */
	public static final ModConfigSpec.ConfigValue<List<? extends String>> PENETRATION_OVERRIDES = B
			.comment("Penetration overrides: ammo:namespace:id=level, weapon:namespace:id=level,"
					+ " projectile:namespace:id=level, or damage:namespace:id=level."
					+ " Levels 0..6. Damage/projectile overrides take priority, then the TaCZ shot's"
					+ " weapon ID, then ammo ID. Weapon-item lookup for Arsenal of Weapons applies only to hitscan shots.")
			.defineListAllowEmpty("projectilePenetrationOverrides", List.of(
					"damage:minecraft:arrow=0", "damage:minecraft:trident=0", "damage:minecraft:thrown=0",
					"ammo:tacz:9mm=0", "ammo:tacz:45acp=0", "ammo:tacz:50ae=0",
					"ammo:tacz:357mag=0", "ammo:tacz:500mag=0", "ammo:tacz:22wmr=0",
					"ammo:tacz:12g=0", "ammo:tacz:57x28=0", "ammo:tacz:556x45=1",
					"ammo:tacz:58x42=1", "ammo:tacz:762x39=1", "ammo:tacz:308=2",
					"ammo:tacz:792x57=2", "ammo:tacz:30_06=2", "ammo:tacz:45_70=2",
					"ammo:tacz:338=2", "ammo:tacz:50bmg=3", "ammo:tacz:40mm=4",
					"ammo:tacz:rpg_rocket=5",
					"weapon:arsenal_of_weapons:m1911=0", "weapon:arsenal_of_weapons:beretta92=0",
					"weapon:arsenal_of_weapons:deagle=0", "weapon:arsenal_of_weapons:magnum=0",
					"weapon:arsenal_of_weapons:vector=0", "weapon:arsenal_of_weapons:p90=0",
					"weapon:arsenal_of_weapons:remington870=0", "weapon:arsenal_of_weapons:mossberg590=0",
					"weapon:arsenal_of_weapons:a300=0",
					"weapon:arsenal_of_weapons:ar15=1", "weapon:arsenal_of_weapons:ak47=1",
					"weapon:arsenal_of_weapons:minigun=1",
					"weapon:arsenal_of_weapons:marlin1895=2", "weapon:arsenal_of_weapons:remington700=2",
					"weapon:arsenal_of_weapons:barrett_m82=3",
					"weapon:arsenal_of_weapons:ray_gun=5", "weapon:arsenal_of_weapons:thunder_cannon=5",
					"projectile:arsenal_of_weapons:ray_bolt=5"), () -> "ammo:example:round=1",
					ProjectilePenetration::validRule);

	/**
	 * Range 1 to 100, so a repair can never be configured to be free for survival players; the
	 * default is 25.
	 */
	public static final ModConfigSpec.IntValue VEHICLE_REPAIR_PERCENT = B
			.comment("Repairing a destroyed vehicle at the Arsenal Workbench costs this percentage"
					+ " of each ingredient in its current assembly recipe, rounded up. Creative"
					+ " players still use the bench but do not pay materials.")
			.defineInRange("vehicleRepairPercent", 25, 1, 100);

	/**
	 * Must stay after every entry that uses B; anything defined on B after this line would not be
	 * part of SPEC.
	 */
	public static final ModConfigSpec SPEC = B.build();

	/**
	 * Only static members, so instances are blocked.
	 */
	private Config() {
	}

}
