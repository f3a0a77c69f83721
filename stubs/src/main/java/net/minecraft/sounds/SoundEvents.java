// Stand-in for net.minecraft.sounds.SoundEvents.
package net.minecraft.sounds;

public class SoundEvents {
}
