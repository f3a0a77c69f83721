// Stand-in for com.mojang.blaze3d.platform.InputConstants: key codes and the Key values key mappings are bound to.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class InputConstants {
    public static final int KEY_SPACE = 32;
    public static final int KEY_A = 65;
    public static final int KEY_B = 66;
    public static final int KEY_D = 68;
    public static final int KEY_G = 71;
    public static final int KEY_H = 72;
    public static final int KEY_S = 83;
    public static final int KEY_V = 86;
    public static final int KEY_W = 87;
    public static final int KEY_F5 = 294;
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_LCONTROL = 341;
    public static final int KEY_LALT = 342;
    public static final int MOUSE_BUTTON_LEFT = 0;
    public static final int MOUSE_BUTTON_RIGHT = 1;

    public enum Type {
        KEYSYM,
        MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key getOrCreate(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        // The name a player reads, as the game's English key names give it.
        public Component getDisplayName() {
            return Component.literal(readable(type, value));
        }
    }

    /**
     * Names here are fixed English text whatever language is chosen, while the game builds them
     * from its language files.
     */
    private static String readable(Type type, int value) {
        if (type == Type.MOUSE) return value == 0 ? "Left Button" : value == 1 ? "Right Button" : value == 2 ? "Middle Button" : "Button " + (value + 1);
        if (value >= 'A' && value <= 'Z' || value >= '0' && value <= '9') return String.valueOf((char) value);
        return switch (value) {
            case KEY_SPACE -> "Space";
            case KEY_F5 -> "F5";
            case KEY_LSHIFT -> "Left Shift";
            case KEY_LCONTROL -> "Left Control";
            case KEY_LALT -> "Left Alt";
            default -> "Key " + value;
        };
    }
}
