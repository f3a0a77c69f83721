// Stand-in for net.neoforged.neoforge.client.gui.ConfigurationScreen: lists a mod's config values as buttons; a press flips a true/false value and saves it.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.translatable("neoforge.configuration.uitext.title", mod.getModId()));
        this.mod = mod;
        this.parent = parent;
    }

    @Override
    protected void init() {
        int y = 30;
        for (ModConfig config : mod.getConfigs()) {
            if (!config.getSpec().isLoaded()) continue;
            for (ModConfigSpec.ConfigValue<?> value : config.getSpec().getValues()) {
                addRenderableWidget(Button.builder(label(value), button -> {
                    // Only boolean values change on press; other buttons do nothing, whereas
                    // NeoForge opens section screens with editors for each value type.
                    if (value instanceof ModConfigSpec.BooleanValue flag) {
                        flag.set(!flag.get());
                        config.getSpec().save();
                        button.setMessage(label(flag));
                    }
                }).bounds(width / 2 - 155, y, 310, 20).build());
                y += 24;
            }
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(width / 2 - 100, height - 27, 200, 20).build());
    }

    private static Component label(ModConfigSpec.ConfigValue<?> value) {
        return Component.literal(String.join(".", value.getPath()) + ": " + value.get());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawString(font, title, (width - font.width(title)) / 2, 15, 0xFFFFFFFF, true);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
