// Stand-in for net.minecraft.world.level.material.MapColor: a block's colour on maps (only its identity: nothing here draws maps).
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor STONE = new MapColor();
    public static final MapColor WATER = new MapColor();
    public static final MapColor FIRE = new MapColor();
    public static final MapColor METAL = new MapColor();
    public static final MapColor WOOD = new MapColor();

    private MapColor() {
    }
}
