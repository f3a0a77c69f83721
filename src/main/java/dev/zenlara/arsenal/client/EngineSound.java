/*
 * Looping engine sound bound to one vehicle. It starts silent, and on each tick it moves to the
 * vehicle, eases its volume toward the vehicle's loudness and takes the vehicle's pitch. It stops
 * once the vehicle is removed.
 */
package dev.zenlara.arsenal.client;

import dev.zenlara.arsenal.vehicle.VehicleEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;

public class EngineSound extends AbstractTickableSoundInstance {
    private final VehicleEntity vehicle;

    public EngineSound(VehicleEntity vehicle) {
        super(vehicle.engineSound(), SoundSource.NEUTRAL, SoundInstance.createUnseededRandom());
        this.vehicle = vehicle;
        this.looping = true;
        this.delay = 0;
        this.volume = 0f;
        this.x = vehicle.getX();
        this.y = vehicle.getY();
        this.z = vehicle.getZ();
    }

    @Override
    public void tick() {
        if (vehicle.isRemoved()) {
            stop();
            return;
        }
        // Follow the vehicle, a little above its origin.
        this.x = vehicle.getX();
        this.y = vehicle.getY() + 1.5;
        this.z = vehicle.getZ();
        // Quieter for the vehicle's own passengers; the volume eases toward its target.
        float want = vehicle.engineLoudness();
        if (Minecraft.getInstance().player != null
                && vehicle.hasPassenger(Minecraft.getInstance().player)) want *= 0.6f;
        // Closes a fifth of the gap each tick: going from 0 toward a target of 1, the volume reads
        // 0.2, 0.36, then 0.488, so it fades rather than jumps.
        this.volume += (want - this.volume) * 0.2f;
        this.pitch = vehicle.enginePitch();
    }

    @Override
    public boolean canStartSilent() {
        // Lets playback start at the zero volume set by the constructor.
        return true;
    }

    @Override
    public boolean canPlaySound() {
        return !vehicle.isSilent();
    }
}
