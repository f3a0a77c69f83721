// Stand-in for net.minecraft.world.level.material.Fluids: the vanilla fluids of the flat world.
package net.minecraft.world.level.material;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;

public class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid(true));
    public static final Fluid WATER = register("water", new Fluid(false));
    public static final Fluid LAVA = register("lava", new Fluid(false));

    static {
        // The vanilla fluid tags (their data files are not part of this game).
        BuiltInRegistries.FLUID.addToTag(FluidTags.WATER, List.of(WATER));
        BuiltInRegistries.FLUID.addToTag(FluidTags.LAVA, List.of(LAVA));
    }

    private static Fluid register(String id, Fluid fluid) {
        return BuiltInRegistries.FLUID.register(ResourceLocation.withDefaultNamespace(id), fluid);
    }
}
