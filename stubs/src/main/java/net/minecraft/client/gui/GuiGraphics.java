// Stand-in for net.minecraft.client.gui.GuiGraphics: draws nothing, records the text, fills, blits and items of a GUI frame.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public class GuiGraphics {
    private final MultiBufferSource.BufferSource bufferSource;
    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();
    // What was drawn, in order.
    public final List<String> texts = new ArrayList<>();
    // Where each text went on the screen, as {x, y, width} through the pose (for clicking on what was drawn).
    public final List<int[]> textAt = new ArrayList<>();
    public final List<String> tooltips = new ArrayList<>();
    public final List<ItemStack> items = new ArrayList<>();
    public final List<ResourceLocation> blitTextures = new ArrayList<>();
    public int fills;
    public int blits;

    public GuiGraphics(MultiBufferSource.BufferSource bufferSource, int width, int height) {
        this.bufferSource = bufferSource;
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    public void flush() {
        bufferSource.endBatch();
    }

    // Tint and clipping only change how pixels come out; nothing is drawn, so there is nothing to keep.
    public void setColor(float red, float green, float blue, float alpha) {
    }

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
    }

    public void disableScissor() {
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        fills++;
    }

    public void fillGradient(int minX, int minY, int maxX, int maxY, int colorFrom, int colorTo) {
        fills++;
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        blits++;
        blitTextures.add(texture);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        texts.add(text);
        Vector3f at = pose.last().pose().transformPosition(x, y, 0F, new Vector3f());
        textAt.add(new int[] {Math.round(at.x), Math.round(at.y), font.width(text)});
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.text(), x, y, color, dropShadow);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        items.add(stack);
    }

    // The count and damage bar drawn over an item; nothing to record beyond the item itself.
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        tooltips.add(stack.getHoverName().getString());
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        tooltips.add(text.getString());
    }
}
