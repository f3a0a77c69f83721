// Stand-in for net.minecraft.util.FastColor: packing and unpacking 32-bit colours.
package net.minecraft.util;

public final class FastColor {
    private FastColor() {
    }

    /** Colours packed as alpha, red, green, blue from the high byte down. */
    public static final class ARGB32 {
        private ARGB32() {
        }

        public static int alpha(int color) {
            return color >>> 24;
        }

        public static int red(int color) {
            return color >> 16 & 0xFF;
        }

        public static int green(int color) {
            return color >> 8 & 0xFF;
        }

        public static int blue(int color) {
            return color & 0xFF;
        }

        public static int color(int alpha, int red, int green, int blue) {
            return alpha << 24 | red << 16 | green << 8 | blue;
        }

        /** Channel-wise product, each channel scaled back to 0-255. */
        public static int multiply(int first, int second) {
            return color(alpha(first) * alpha(second) / 255, red(first) * red(second) / 255,
                    green(first) * green(second) / 255, blue(first) * blue(second) / 255);
        }
    }

    /** Colours packed as alpha, blue, green, red from the high byte down (image pixel order). */
    public static final class ABGR32 {
        private ABGR32() {
        }

        public static int alpha(int color) {
            return color >>> 24;
        }

        public static int red(int color) {
            return color & 0xFF;
        }

        public static int green(int color) {
            return color >> 8 & 0xFF;
        }

        public static int blue(int color) {
            return color >> 16 & 0xFF;
        }

        public static int color(int alpha, int blue, int green, int red) {
            return alpha << 24 | blue << 16 | green << 8 | red;
        }
    }
}
