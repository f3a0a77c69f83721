// Stand-in for net.minecraft.core.particles.ParticleOptions: what a particle call names; nothing is drawn here.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
