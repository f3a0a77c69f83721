// Stand-in for net.minecraft.world.entity.MoverType: who asked for a move.
package net.minecraft.world.entity;

public enum MoverType {
    SELF,
    PLAYER
}
