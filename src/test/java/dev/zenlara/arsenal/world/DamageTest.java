/*
 * Exercises how vehicle hulls lose health. Direct hurt calls with VehicleDamage.projectile sources
 * run under changed config values, and fire, lava and a moving Warg are tested in the world. A
 * Behemoth is destroyed with doEntityDrops on and then off, and a Warg is packed back into an item
 * by a sneaking or creative hit. Config changes are made through the COMMON prefix and put back
 * within the same test.
 */
package dev.zenlara.arsenal.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.combat.VehicleDamage;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.crafting.VehicleRepair;
import dev.zenlara.arsenal.skin.Skin;
import dev.zenlara.arsenal.vehicle.BasiliskEntity;
import dev.zenlara.arsenal.vehicle.BehemothEntity;
import dev.zenlara.arsenal.vehicle.KelpieEntity;
import dev.zenlara.arsenal.vehicle.VehicleEntity;
import dev.zenlara.arsenal.vehicle.WargEntity;
import dev.zenlara.arsenal.weapon.Ammo;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;

import org.junit.jupiter.api.Test;

/** J15: hull damage through VehicleDamage and the config, fire and lava, ramming, destruction and packing up. */
class DamageTest {
    /**
     * The config command prefix; a key and a value are appended to it.
     */
    private static final String COMMON = "config arsenal_of_vehicles-common.toml ";

    @Test
    void roundsGrazeOrPenetrateTheArmourAsConfiguredWhileFistsHitInFull() {
        Game game = new Game();
        game.play("give arsenal_of_vehicles:basilisk\nlook 0 60\nuse\ntp 3 64 1.5\nface 0.5 65 1.5\nattack\ntick");
        BasiliskEntity tank = game.one(BasiliskEntity.class);
        // The hull left after the opening punch is the baseline that the closing sum starts from.
        assertEquals(239.0F, Game.hull(tank), 0.01F);
        ServerLevel level = game.main.server.overworld();
        // The Behemoth is created but never added to the level; it only serves as the shooter
        // named in the damage sources.
        VehicleEntity gun = ModRegistry.BEHEMOTH.get().create(level);
        // A machine-gun round (penetration 3) on armour 5 only grazes: 20 % of 50.
        assertTrue(tank.hurt(VehicleDamage.projectile(level, gun, game.main.player, false), 50.0F));
        game.play(COMMON + "hullGrazeMaxArmorGap 1");
        // With the gap at 1, penetration 3 on armour 5 neither grazes nor goes through, so hurt
        // returns false and this hit is missing from the final sum.
        assertFalse(tank.hurt(VehicleDamage.projectile(level, gun, game.main.player, false), 50.0F));
        // A heavy round goes through and takes the tank's blast share, 0.65, then the one set in the config.
        tank.hurt(VehicleDamage.projectile(level, gun, game.main.player, true), 50.0F);
        game.play(COMMON + "blastDamageMultipliers.basilisk 0.5");
        // 50 × 0.5 = 25 off the hull.
        tank.hurt(VehicleDamage.projectile(level, gun, game.main.player, true), 50.0F);
        // Both settings go back to 2 and 0.65 before the tick. The hull is then 239 − 10 − 32.5 −
        // 25 = 171.5.
        game.play(COMMON + "hullGrazeMaxArmorGap 2\n" + COMMON + "blastDamageMultipliers.basilisk 0.65\ntick");
        assertEquals(239.0F - 10.0F - 32.5F - 25.0F, Game.hull(tank), 0.01F);
    }

    @Test
    void fireBurnsOnlyFlammableHullsLavaHurtsEveryOneAndAMovingHullRams() {
        Game game = new Game();
        // Fire is set under the kelpie at x 0 and under the behemoth at x 10, and then 100 ticks
        // pass.
        game.play("give arsenal_of_vehicles:kelpie\nlook 0 60\nuse\ntp 10.5 64 0.5\ngive arsenal_of_vehicles:behemoth\nuse\n"
                + "setblock 0 64 1 fire\nsetblock 10 64 1 fire\ntick 100");
        KelpieEntity boat = game.one(KelpieEntity.class);
        BehemothEntity truck = game.one(BehemothEntity.class);
        // Caught after 40 ticks in the flames, then 4 % of the hull a second.
        assertTrue(boat.getRemainingFireTicks() > 0);
        // Of the 100 ticks, 40 pass before the hull catches fire, which leaves 60 ticks, or 3
        // seconds, at 4 % of 30 = 1.2 each.
        assertEquals(30.0F - 3 * 1.2F, Game.hull(boat), 0.01F);
        // The truck's hull is untouched by the same flames, so it is not flammable.
        assertEquals(150.0F, Game.hull(truck), 0.01F);
        game.play("setblock 10 64 1 lava\ntick 10");
        // Ten ticks in lava take 40, which is 4 per tick.
        assertEquals(150.0F - 10 * 4.0F, Game.hull(truck), 0.01F);

        ServerPlayer player = game.main.player;
        game.play("give arsenal_of_vehicles:warg\ntp 20.5 64 0.5\nuse\ntick\ntp 20.5 64 4.1\ntick");
        WargEntity warg = game.one(WargEntity.class);
        // Shifting the placed Warg half a block along z toward the player standing at z 4.1 makes
        // it hit the player on the next tick.
        warg.setPos(warg.position().add(0.0, 0.0, 0.5));
        game.play("tick");
        // The ram costs the player 2 of their 20 health.
        assertEquals(20.0F - 2.0F, player.getHealth(), 0.01F);
    }

    @Test
    void aDestroyedVehicleBlowsUpDropsItsCargoAndLeavesAWreckWhenDropsAreOn() {
        Game game = new Game();
        // The truck starts at a hull of 2, so the two attacks below are enough to destroy it.
        ItemStack damaged = Game.damaged(ModRegistry.BEHEMOTH_ITEM.get(), 2.0F);
        game.hold(damaged);
        String heard = game.play("look 0 60\nuse\ntp 3.5 64 1.5\nface 0.5 65 1.5\ngive arsenal_of_vehicles:machine_gun_belt 5\nuse\n"
                + "tp 4.5 64 1.5\nattack\nattack\ntick");
        assertTrue(heard.contains("[sound] minecraft:entity.generic.explode"), heard);
        assertEquals(List.of(), game.all(VehicleEntity.class));
        assertTrue(game.main.player.getHealth() < 20.0F);
        List<ItemStack> dropped = game.all(ItemEntity.class).stream().map(ItemEntity::getItem).toList();
        // Exactly two items land: the 5 belts loaded into the cargo by use, and the destroyed
        // Behemoth item.
        assertEquals(2, dropped.size(), dropped.toString());
        assertTrue(dropped.stream().anyMatch(stack -> stack.is(ModRegistry.AMMO.get(Ammo.Family.MACHINE_GUN).get(Ammo.Kind.NORMAL).get()) && stack.getCount() == 5));
        assertTrue(dropped.stream().anyMatch(stack -> stack.is(ModRegistry.BEHEMOTH_ITEM.get()) && VehicleRepair.isDestroyed(stack)));

        // With doEntityDrops off, a second truck destroyed at x 30 adds no items, so the count
        // stays at the two from the first one.
        game.main.server.overworld().getGameRules().getRule(GameRules.RULE_DOENTITYDROPS).set(false, game.main.server);
        game.hold(damaged.copy());
        game.play("tp 30.5 64 0.5\nlook 0 60\nuse\ntp 33.5 64 1.5\nface 30.5 65 1.5\nattack\nattack\ntick");
        assertEquals(List.of(), game.all(VehicleEntity.class));
        assertEquals(2, game.all(ItemEntity.class).size());
    }

    @Test
    void aCreativeHitOrASneakingHitOnAnEmptyVehiclePacksItUp() {
        Game game = new Game();
        ItemStack painted = new ItemStack(ModRegistry.WARG_ITEM.get());
        painted.set(ModRegistry.SKIN.get(), Skin.Scheme.DESERT.skin);
        game.hold(painted);
        // One plain attack is made standing, then a second attack while sneaking; after both, the
        // Warg is gone.
        game.play("look 0 60\nuse\ntp 3 64 1.5\nface 0.5 64.8 1.5\nattack\nkey sneak down\ntick\nattack\nkey sneak up\ntick");
        assertEquals(List.of(), game.all(VehicleEntity.class));
        ItemStack back = game.main.player.getMainHandItem();
        assertTrue(back.is(ModRegistry.WARG_ITEM.get()));
        assertEquals(Skin.Scheme.DESERT.skin, back.get(ModRegistry.SKIN.get()));
        // The packed item carries the skin and a Hull value in its custom data, which placement
        // reads back, as the placing test's damaged item shows.
        assertEquals(44.0F, back.get(DataComponents.CUSTOM_DATA).copyTag().getFloat("Hull"), 0.01F);

        // In creative a single plain hit removes the vehicle, and no item comes back to the empty
        // hand.
        game.play("tp 0.5 64 0.5\nlook 0 60\nuse\ngamemode creative\ntp 3 64 1.5\nface 0.5 64.8 1.5\nattack\ntick");
        assertEquals(List.of(), game.all(VehicleEntity.class));
        assertTrue(game.main.player.getMainHandItem().isEmpty());
    }
}
