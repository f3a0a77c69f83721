// Stand-in for net.minecraft.world.level.material.Fluid: a kind of fluid (empty, water, lava); its default state is a still source.
package net.minecraft.world.level.material;

public class Fluid {
    private final FluidState defaultFluidState;

    public Fluid(boolean empty) {
        // A source holds 8 of 9 parts of its block; the empty fluid holds nothing.
        this.defaultFluidState = new FluidState(this, empty ? 0 : 8);
    }

    public final FluidState defaultFluidState() {
        return defaultFluidState;
    }

    public boolean isSame(Fluid other) {
        return other == this;
    }
}
