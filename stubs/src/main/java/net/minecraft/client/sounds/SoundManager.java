// Stand-in for net.minecraft.client.sounds.SoundManager: no sound device; records what is played and ticks the sounds that stay.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    // Every sound started, in order; the game stand-in prints and clears it.
    public final List<SoundInstance> played = new ArrayList<>();
    private final List<TickableSoundInstance> ticking = new ArrayList<>();

    // A sound that may not play now is dropped, as the game does.
    public void play(SoundInstance sound) {
        if (!sound.canPlaySound()) return;
        played.add(sound);
        if (sound instanceof TickableSoundInstance tickable) ticking.add(tickable);
    }

    // Each client tick: tick the live sounds and let go of the stopped ones.
    public void tick(boolean paused) {
        if (paused) return;
        ticking.removeIf(sound -> {
            if (!sound.isStopped()) sound.tick();
            return sound.isStopped();
        });
    }
}
