// Stand-in for net.minecraft.client.gui.Font: text measured at a fixed 6 pixels a character (4 for a space), 9 a line.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

public class Font {
    public enum DisplayMode {
        NORMAL,
        POLYGON_OFFSET
    }

    /** The page the default font's glyphs are drawn from. */
    private static final ResourceLocation GLYPHS = ResourceLocation.withDefaultNamespace("default/0");

    private static int advance(int codePoint) {
        // Every glyph but a space advances 6 here, whereas the game reads each glyph's own advance
        // from its font, so narrow letters such as i measure less.
        return codePoint == ' ' ? 4 : 6;
    }

    public int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) width += advance(text.codePointAt(i));
        return width;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    // The longest start of text no wider than maxWidth.
    public String plainSubstrByWidth(String text, int maxWidth) {
        int width = 0;
        int end = 0;
        while (end < text.length()) {
            int codePoint = text.codePointAt(end);
            if (width + advance(codePoint) > maxWidth) break;
            width += advance(codePoint);
            end += Character.charCount(codePoint);
        }
        return text.substring(0, end);
    }

    // Word-wraps text into lines no wider than maxWidth; a word longer than a line is cut.
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (width(joined) <= maxWidth) {
                    line.setLength(0);
                    line.append(joined);
                    continue;
                }
                if (!line.isEmpty()) lines.add(sequence(line.toString()));
                while (width(word) > maxWidth && !plainSubstrByWidth(word, maxWidth).isEmpty()) {
                    String head = plainSubstrByWidth(word, maxWidth);
                    lines.add(sequence(head));
                    word = word.substring(head.length());
                }
                line.setLength(0);
                line.append(word);
            }
            lines.add(sequence(line.toString()));
        }
        return lines;
    }

    // One quad per glyph (spaces have none) from the glyph page, the shadow first; returns where the text ends, as the game does.
    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
                           MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        VertexConsumer out = buffers.getBuffer(mode == DisplayMode.POLYGON_OFFSET
            ? RenderType.textPolygonOffset(GLYPHS) : RenderType.text(GLYPHS));
        if (dropShadow) glyphs(text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000, pose, out, packedLight);
        glyphs(text, x, y, color, pose, out, packedLight);
        return (int) x + width(text) + (dropShadow ? 1 : 0);
    }

    private void glyphs(String text, float x, float y, int color, Matrix4f pose, VertexConsumer out, int light) {
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            int codePoint = text.codePointAt(i);
            if (codePoint != ' ') {
                // Each quad spans the whole page, UV 0 to 1, unlike the game, which maps every
                // glyph to its own region of its atlas.
                float right = x + advance(codePoint) - 1;
                out.addVertex(pose, x, y, 0).setColor(color).setUv(0, 0).setLight(light);
                out.addVertex(pose, x, y + 8, 0).setColor(color).setUv(0, 1).setLight(light);
                out.addVertex(pose, right, y + 8, 0).setColor(color).setUv(1, 1).setLight(light);
                out.addVertex(pose, right, y, 0).setColor(color).setUv(1, 0).setLight(light);
            }
            x += advance(codePoint);
        }
    }

    private static FormattedCharSequence sequence(String text) {
        return FormattedCharSequence.forward(text);
    }
}
