// Stand-in for net.minecraft.world.inventory.DataSlot: an int a menu keeps in step between server and client.
package net.minecraft.world.inventory;

public abstract class DataSlot {
    private int previous;

    public abstract int get();

    public abstract void set(int value);

    /** True once after each change of the value. */
    public boolean checkAndClearUpdateFlag() {
        int now = get();
        boolean changed = now != previous;
        previous = now;
        return changed;
    }
}
