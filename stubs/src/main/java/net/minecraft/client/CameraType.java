// Stand-in for net.minecraft.client.CameraType.
package net.minecraft.client;

public enum CameraType {
}
