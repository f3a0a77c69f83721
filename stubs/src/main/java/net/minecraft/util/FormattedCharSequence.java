// Stand-in for net.minecraft.util.FormattedCharSequence: one line of display text, as a font splits it.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    /** The plain characters of the sequence. */
    String text();

    static FormattedCharSequence forward(String text) {
        return () -> text;
    }
}
