// Stand-in for net.minecraft.client.player.KeyboardInput: movement input read from the movement keys.
package net.minecraft.client.player;

import net.minecraft.client.Options;

public class KeyboardInput extends Input {
    private final Options options;

    public KeyboardInput(Options options) {
        this.options = options;
    }

    // Opposite keys cancel out; sneaking slows both impulses.
    @Override
    public void tick(boolean isSneaking, float sneakingSpeedMultiplier) {
        forwardImpulse = impulse(options.keyUp.isDown(), options.keyDown.isDown());
        leftImpulse = impulse(options.keyLeft.isDown(), options.keyRight.isDown());
        jumping = options.keyJump.isDown();
        shiftKeyDown = options.keyShift.isDown();
        if (isSneaking) {
            leftImpulse *= sneakingSpeedMultiplier;
            forwardImpulse *= sneakingSpeedMultiplier;
        }
    }

    private static float impulse(boolean positive, boolean negative) {
        return positive == negative ? 0F : positive ? 1F : -1F;
    }
}
