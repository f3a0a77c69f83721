// Stand-in for net.minecraft.world.entity.player.Abilities: what a player's game mode lets them do.
package net.minecraft.world.entity.player;

public class Abilities {
    /** Creative: blocks break at once and items are not used up. */
    public boolean instabuild;
}
