// Stand-in for net.minecraft.client.renderer.GameRenderer: holds the main camera the level is seen through.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() {
        return mainCamera;
    }
}
