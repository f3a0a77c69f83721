package dev.zenlara.arsenal.client;

import dev.zenlara.arsenal.vehicle.DeckRide;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

// Client side of deck riding: takes the deck's carry out of the rider's previous positions after
// the tick, and turns the camera with the deck.
public final class DeckView {
    // Cleared at the start of every tick while the game is not paused.
    static void onTickStart(ClientTickEvent.Pre event) {
        // If nothing sets who again during the tick, onTickEnd does nothing.
        if (!Minecraft.getInstance().isPaused()) DeckRide.who = null;
    }

    static void onTickEnd(ClientTickEvent.Post event) {
        Entity who = DeckRide.who;
        // Applied only once per tick of the rider.
        if (who == null || who.tickCount == DeckRide.ticked) return;
        // Both sets of previous positions are shifted by the carry. For example, an x carry of 0.5
        // with xo at 10 leaves xo at 9.5.
        who.xo -= DeckRide.x;
        who.yo -= DeckRide.y;
        who.zo -= DeckRide.z;
        who.xOld -= DeckRide.x;
        who.yOld -= DeckRide.y;
        who.zOld -= DeckRide.z;
        // Storing the tick count skips a second Post in the same rider tick.
        DeckRide.ticked = who.tickCount;
    }

    // Eases the deck's turn into the rider's camera yaw over the tick.
    static void onAngles(ViewportEvent.ComputeCameraAngles event) {
        if (DeckRide.who == null || DeckRide.turn == 0f
                || event.getCamera().getEntity() != DeckRide.who) return;
        // At partial tick 0 the whole turn is taken off, and at 1 none is. For example, a turn of
        // 10 at 0.25 subtracts 7.5.
        event.setYaw(event.getYaw() - DeckRide.turn * (1f - (float) event.getPartialTick()));
    }

    private DeckView() {}
}
