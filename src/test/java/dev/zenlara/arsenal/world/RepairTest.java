package dev.zenlara.arsenal.world;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.vehicle.BehemothEntity;

import net.minecraft.world.inventory.ChestMenu;

import org.junit.jupiter.api.Test;

/** J16: an iron ingot mends 15 % of the hull; ammunition goes into the cargo, which a sneaking right click opens. */
class RepairTest {
    @Test
    void ironMendsTheHullAndSneakingOpensTheCargoChest() {
        Game game = new Game();
        game.hold(Game.damaged(ModRegistry.BEHEMOTH_ITEM.get(), 130.0F));
        game.play("look 0 60\nuse\ntick\ntp 4 64 1.5\nface 0.5 65 1.5\ngive minecraft:iron_ingot 2\nuse\ntick");
        BehemothEntity truck = game.one(BehemothEntity.class);
        // 130 + 22.5, but never past the full 150.
        assertEquals(150.0F, Game.hull(truck), 0.01F);
        assertEquals(1, game.main.player.getMainHandItem().getCount());

        game.play("give arsenal_of_vehicles:machine_gun_belt 5\nuse\nkey sneak down\ntick\nuse\nkey sneak up\ntick");
        ChestMenu chest = (ChestMenu) game.main.player.containerMenu;
        assertEquals(5, chest.getSlot(0).getItem().getCount());
        assertEquals(18 + 36, chest.slots.size());
    }
}
