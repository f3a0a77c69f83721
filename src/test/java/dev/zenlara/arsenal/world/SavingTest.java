/*
 * Round-trips entities through the harness's save and load commands and the entities.dat file they
 * share. The first test checks that a Behemoth returns as a new object with the same position,
 * hull, skin, owner and cargo. The second adds a missile to the saved NBT by hand and checks that
 * loading turns it away. The third records, from a server tick listener, whether a Tiamat's deck
 * parts collide, and checks that the arsenal_ship tickets cover the chunks under its whole length.
 */
package dev.zenlara.arsenal.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.skin.Skin;
import dev.zenlara.arsenal.vehicle.BehemothEntity;
import dev.zenlara.arsenal.vehicle.TiamatEntity;
import dev.zenlara.arsenal.vehicle.VehicleEntity;
import dev.zenlara.arsenal.weapon.MissileEntity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.junit.jupiter.api.Test;

/** J20: vehicles saved and loaded keep their state; missiles read from disk are dropped; ships hold their chunks. */
class SavingTest {
    /**
     * The file the save command writes and the load command reads; the missile test rewrites it
     * between the two.
     */
    private static final Path SAVE = Path.of("target/test-run/saves/entities.dat");

    @Test
    void aSavedVehicleComesBackWithItsHullSkinOwnerAndCargo() {
        Game game = new Game();
        ItemStack item = Game.damaged(ModRegistry.BEHEMOTH_ITEM.get(), 120.0F);
        item.set(ModRegistry.SKIN.get(), Skin.Scheme.JUNGLE.skin);
        game.hold(item);
        game.play("look 0 60\nuse\ntick\ntp 4 64 1.5\nface 0.5 65 1.5\ngive arsenal_of_vehicles:machine_gun_belt 5\nuse\ntick");
        BehemothEntity before = game.one(BehemothEntity.class);
        assertTrue(game.play("save\nload\ntick").contains("[loaded] 1 of 1 entities"));
        BehemothEntity after = game.one(BehemothEntity.class);
        // A different instance shows that the truck was rebuilt from the saved data rather than
        // kept in memory.
        assertNotSame(before, after);
        assertEquals(before.position(), after.position());
        assertEquals(120.0F, Game.hull(after), 0.01F);
        assertEquals(Skin.Scheme.JUNGLE.skin, after.skin());
        assertEquals(game.main.player.getUUID(), after.owner());
        game.play("key sneak down\ntick\nuse\nkey sneak up\ntick");
        // The 5 belts loaded before saving are still in the first slot of the cargo chest.
        assertEquals(5, ((ChestMenu) game.main.player.containerMenu).getSlot(0).getItem().getCount());
    }

    @Test
    void aMissileReadBackFromDiskIsDroppedWhileAFreshOneJoins() throws Exception {
        Game game = new Game();
        ServerLevel level = game.main.server.overworld();
        MissileEntity missile = ModRegistry.MISSILE.get().create(level);
        missile.setPos(0.5, 70.0, 10.5);
        assertTrue(level.addFreshEntity(missile));
        game.play("give arsenal_of_vehicles:kelpie\nlook 0 60\nuse\nsave");
        // Missiles are not written; one in a save from elsewhere is read back and turned away as it joins.
        CompoundTag data;
        try (DataInputStream in = new DataInputStream(Files.newInputStream(SAVE))) {
            data = NbtIo.read(in);
        }
        // The file holds a single entry, the kelpie, even though the missile was in the level when
        // it was saved.
        assertEquals(1, data.getList("Entities", Tag.TAG_COMPOUND).size());
        // The id goes in first and saveWithoutId fills in the rest, giving an entry shaped like a
        // saved missile.
        CompoundTag saved = new CompoundTag();
        saved.putString("id", "arsenal_of_vehicles:missile");
        data.getList("Entities", Tag.TAG_COMPOUND).add(missile.saveWithoutId(saved));
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(SAVE))) {
            NbtIo.write(data, out);
        }
        // After the file is rewritten, two entries are read but only the kelpie is loaded.
        assertTrue(game.play("load").contains("[loaded] 1 of 2 entities"));
        assertEquals(List.of(), game.all(MissileEntity.class));
        assertEquals(1, game.all(VehicleEntity.class).size());
    }

    @Test
    void aShipHoldsTheChunksUnderItsHullAndItsDeckIsSolidOnlyWhileTheServerTicks() {
        Game game = new Game();
        game.play("give arsenal_of_vehicles:tiamat\ntp 70.5 64 -100\nlook 0 60\nuse\ntick");
        TiamatEntity ship = game.one(TiamatEntity.class);
        List<Boolean> inTick = new ArrayList<>();
        // The listener runs at LOWEST priority, after other Pre tick listeners, and it records
        // only the ticks of this test's own server.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (ServerTickEvent.Pre event) -> {
            if (event.getServer() == game.main.server) inTick.add(VehicleEntity.serverTicking && deckSolid(ship));
        });
        game.play("tick 20");
        // Only the first recorded tick is checked: during it, serverTicking is set and a deck part
        // collides.
        assertEquals(List.of(true), inTick.subList(0, 1));
        // Once the ticks have run, the flag is false and no part of the ship can be collided with.
        assertFalse(VehicleEntity.serverTicking || deckSolid(ship));
        // Tickets every 32 blocks from stern to bow, each holding the chunks 3 around it: the whole hull is covered.
        List<ServerChunkCache.Ticket> held = game.main.server.overworld().getChunkSource().tickets().stream()
                .filter(ticket -> ticket.type().toString().equals("arsenal_ship")).toList();
        // Samples 39 points, every 6 blocks from −114 to 114 along the heading. Each point's chunk
        // must lie within some ticket's distance of the ticket position on both the x and z axes.
        for (double along = -114; along <= 114; along += 6) {
            ChunkPos under = new ChunkPos(BlockPos.containing(ship.position().add(ship.heading().scale(along))));
            assertTrue(held.stream().anyMatch(ticket -> Math.abs(ticket.pos().x - under.x) <= ticket.distance()
                    && Math.abs(ticket.pos().z - under.z) <= ticket.distance()), under + " " + held);
        }
    }

    /**
     * Treats the deck as solid when any one of the ship's parts can be collided with.
     */
    private static boolean deckSolid(TiamatEntity ship) {
        return Arrays.stream(ship.getParts()).anyMatch(Entity::canBeCollidedWith);
    }
}
