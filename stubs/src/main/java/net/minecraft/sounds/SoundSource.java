// Stand-in for net.minecraft.sounds.SoundSource: the volume category a sound plays under.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER,
    BLOCKS,
    NEUTRAL,
    PLAYERS
}
