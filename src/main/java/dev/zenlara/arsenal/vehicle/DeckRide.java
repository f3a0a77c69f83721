package dev.zenlara.arsenal.vehicle;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/// The last noted deck movement: who rode it, on which tick, how far it moved
/// and how much it turned.
public final class DeckRide {
    /**
     * These are static, so there is one record per process, and each `note` replaces the last
     * whoever the rider.
     */
    public static @Nullable Entity who;
    public static int ticked;
    public static double x, y, z;
    public static float turn;

    static void note(Entity rider, double x, double y, double z, float yawRate) {
        who = rider;
        // This is the rider's own `tickCount`, so compare it against that entity's count.
        ticked = rider.tickCount;
        DeckRide.x = x;
        DeckRide.y = y;
        DeckRide.z = z;
        turn = yawRate;
    }

    private DeckRide() {
    }
}
