// Stand-in for net.minecraft.client.Options: the vanilla key mappings (perspective included), the camera view and the hidden-GUI flag.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/**
 * Only these key mappings exist here, whereas the game's Options holds many more, such as
 * inventory, chat and the hotbar slots.
 */
public class Options {
    public final KeyMapping keyUp = key("key.forward", InputConstants.KEY_W, "key.categories.movement");
    public final KeyMapping keyLeft = key("key.left", InputConstants.KEY_A, "key.categories.movement");
    public final KeyMapping keyDown = key("key.back", InputConstants.KEY_S, "key.categories.movement");
    public final KeyMapping keyRight = key("key.right", InputConstants.KEY_D, "key.categories.movement");
    public final KeyMapping keyJump = key("key.jump", InputConstants.KEY_SPACE, "key.categories.movement");
    public final KeyMapping keyShift = key("key.sneak", InputConstants.KEY_LSHIFT, "key.categories.movement");
    public final KeyMapping keySprint = key("key.sprint", InputConstants.KEY_LCONTROL, "key.categories.movement");
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE,
            InputConstants.MOUSE_BUTTON_LEFT, "key.categories.gameplay");
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE,
            InputConstants.MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    public final KeyMapping keyTogglePerspective = key("key.togglePerspective", InputConstants.KEY_F5, "key.categories.misc");
    public boolean hideGui;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    private static KeyMapping key(String name, int keyCode, String category) {
        return new KeyMapping(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
