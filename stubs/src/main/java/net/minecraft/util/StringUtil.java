// Stand-in for net.minecraft.util.StringUtil: text clean-up helpers.
package net.minecraft.util;

public final class StringUtil {
    private StringUtil() {
    }

    /** True for characters chat and text fields accept: not the section sign, not a control character. */
    public static boolean isAllowedChatCharacter(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    /** The text with every character chat does not allow removed. */
    public static String filterText(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (isAllowedChatCharacter(c)) {
                out.append(c);
            }
        }
        return out.toString();
    }
}
