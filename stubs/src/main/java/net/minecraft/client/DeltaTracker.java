// Stand-in for net.minecraft.client.DeltaTracker: the partial tick handed to frame renderers.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = ignoreFrozen -> 1F;

    float getGameTimeDeltaPartialTick(boolean ignoreFrozen);
}
