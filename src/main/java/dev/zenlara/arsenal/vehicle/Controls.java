package dev.zenlara.arsenal.vehicle;

/// The driver's intent for one tick, read from keys and mouse.
public record Controls(float forward, float strafe, float vertical, float lookYaw, float lookPitch) {
}
