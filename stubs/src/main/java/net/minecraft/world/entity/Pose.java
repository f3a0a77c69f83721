// Stand-in for net.minecraft.world.entity.Pose: the body poses that can change an entity's size (only standing is modelled).
package net.minecraft.world.entity;

public enum Pose {
    STANDING
}
