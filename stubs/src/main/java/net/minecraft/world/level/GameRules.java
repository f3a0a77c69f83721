// Stand-in for net.minecraft.world.level.GameRules.
package net.minecraft.world.level;

public class GameRules {
}
