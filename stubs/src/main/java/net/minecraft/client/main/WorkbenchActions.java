// Stand-in for net.minecraft.client.main.WorkbenchActions: the client's menus and screens (opened by the server, kept in step with it, clicked, typed in and closed), the recipes sent on joining, and JEI's recipe view.
package net.minecraft.client.main;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.library.runtime.JeiRuntime;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerListener;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;

import org.jetbrains.annotations.Nullable;

public final class WorkbenchActions implements Main.Part {
    private static final int KEY_ESCAPE = 256;

    private final Main main;
    private final ClientGame client;
    /** JEI, started once the client has joined and has its recipes. */
    public final JeiRuntime jei;

    /** The menu the server has open as this client last saw it, and the client's own copy of it. */
    @Nullable private AbstractContainerMenu serverMenu;
    @Nullable private AbstractContainerMenu clientMenu;
    /** The server menu's slot and data changes on their way to the client, and the carried stack last sent. */
    private final List<Runnable> inbox = new ArrayList<>();
    private ItemStack sentCarried = ItemStack.EMPTY;
    /** Where the mouse is: where it last clicked (off the screen until then). */
    private double mouseX = -1;
    private double mouseY = -1;

    public WorkbenchActions(Main main, ClientGame client) {
        this.main = main;
        this.client = client;
        sendRecipes();
        jei = JeiRuntime.start();
    }

    /* Joining: the recipes */

    /** The server's recipes go to the client, each through its serializer's stream codec, as the game's recipe packet does. */
    private void sendRecipes() {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        Collection<RecipeHolder<?>> recipes = main.server.getRecipeManager().getRecipes();
        buf.writeVarInt(recipes.size());
        for (RecipeHolder<?> holder : recipes) {
            buf.writeUtf(holder.id().toString());
            buf.writeUtf(BuiltInRegistries.RECIPE_SERIALIZER.getKey(holder.value().getSerializer()).toString());
            encode(buf, holder.value());
        }
        List<RecipeHolder<?>> received = new ArrayList<>();
        for (int count = buf.readVarInt(); count > 0; count--) {
            ResourceLocation id = ResourceLocation.parse(buf.readUtf());
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(buf.readUtf()));
            received.add(new RecipeHolder<>(id, serializer.streamCodec().decode(buf)));
        }
        client.level.getRecipeManager().replaceRecipes(received);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Recipe<?>> void encode(RegistryFriendlyByteBuf buf, T recipe) {
        ((RecipeSerializer<T>) recipe.getSerializer()).streamCodec().encode(buf, recipe);
    }

    /* Menus: the server's opened on the client, kept in step, closed on either side */

    /**
     * What the client has for the server first (clicks, a close), then what the server sent: its tracking, a menu
     * opened or closed, and the open menu's changes.
     */
    private void receive() {
        send();
        client.receive();
        AbstractContainerMenu now = main.player.containerMenu;
        if (now != serverMenu) {
            if (clientMenu != null) closeOnClient();
            inbox.clear();
            serverMenu = now;
            if (now != null) openOnClient(now);
        }
        List<Runnable> changes = List.copyOf(inbox);
        inbox.clear();
        changes.forEach(Runnable::run);
        if (serverMenu != null && clientMenu != null && !ItemStack.matches(serverMenu.getCarried(), sentCarried)) {
            sentCarried = serverMenu.getCarried().copy();
            clientMenu.setCarried(sentCarried.copy());
        }
    }

    /**
     * The open-screen packet: the client builds the menu through its type under the same window id and opens the
     * screen registered for that type; the content follows, and from then on what the server broadcasts.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void openOnClient(AbstractContainerMenu opened) {
        MenuType<?> type = opened.getType();
        AbstractContainerMenu menu = type.create(opened.containerId, client.player.getInventory());
        client.player.containerMenu = menu;
        clientMenu = menu;
        Component title = main.player.menuTitle != null ? main.player.menuTitle : Component.empty();
        MenuScreens.ScreenConstructor constructor = ClientGame.MENU_SCREENS.get(type);
        if (constructor != null) client.minecraft.setScreen(constructor.create(menu, client.player.getInventory(), title));
        for (int slot = 0; slot < opened.slots.size(); slot++) setSlot(menu, slot, opened.getSlot(slot).getItem());
        sentCarried = opened.getCarried().copy();
        menu.setCarried(sentCarried.copy());
        opened.addSlotListener(new ContainerListener() {
            @Override
            public void slotChanged(AbstractContainerMenu changed, int slot, ItemStack stack) {
                inbox.add(() -> {
                    if (clientMenu == menu) setSlot(menu, slot, stack);
                });
            }

            @Override
            public void dataChanged(AbstractContainerMenu changed, int index, int value) {
                inbox.add(() -> {
                    if (clientMenu == menu) menu.setData(index, value);
                });
            }
        });
    }

    private static void setSlot(AbstractContainerMenu menu, int slot, ItemStack stack) {
        if (!ItemStack.matches(menu.getSlot(slot).getItem(), stack)) menu.getSlot(slot).set(stack.copy());
    }

    /** The server closed the menu: the client closes its own and the screen, telling the server nothing. */
    private void closeOnClient() {
        AbstractContainerMenu menu = clientMenu;
        clientMenu = null;
        if (client.player.containerMenu == menu) client.player.closeContainer();
    }

    /** The client's menu clicks go to the server, then the close of its menu if it closed it (the container-close packet). */
    private void send() {
        client.sendMenuClicks();
        if (clientMenu == null || client.player.containerMenu == clientMenu) return;
        int id = clientMenu.containerId;
        clientMenu = null;
        if (main.player.containerMenu != null && main.player.containerMenu.containerId == id) main.player.closeContainer();
        serverMenu = main.player.containerMenu;
    }

    /* The player's actions */

    @Override
    public boolean act(String[] words) {
        switch (words[0]) {
            case "screen" -> {
                receive();
                screen();
            }
            case "click" -> withScreen(screen -> click(screen, words));
            case "type" -> withScreen(screen -> type(screen, String.join(" ", List.of(words).subList(1, words.length))));
            case "slot" -> withScreen(screen -> slot(screen, words));
            case "close" -> withScreen(screen -> screen.keyPressed(KEY_ESCAPE, 0, 0));
            case "jei" -> jei(words);
            default -> {
                return false;
            }
        }
        return true;
    }

    /** An action on the open screen; what it made the client send goes across at once. */
    private void withScreen(Consumer<Screen> action) {
        receive();
        Screen screen = client.minecraft.screen;
        if (screen == null) {
            main.out.println("[error] no screen is open");
            return;
        }
        action.accept(screen);
        send();
    }

    /** The open screen as one frame draws it: title, widgets, the text drawn besides them, tooltips, then the menu's slots. */
    private void screen() {
        Screen screen = client.minecraft.screen;
        AbstractContainerMenu menu = client.player.containerMenu;
        if (screen == null && menu == null) {
            main.out.println("[screen] none");
            return;
        }
        if (screen != null) {
            main.out.println("[screen] " + screen.getTitle().getString() + " (" + screen.getClass().getSimpleName() + ")");
            GuiGraphics frame = draw(screen);
            List<String> texts = new ArrayList<>(frame.texts);
            List<AbstractWidget> widgets = screen.children();
            for (int i = 0; i < widgets.size(); i++) {
                AbstractWidget widget = widgets.get(i);
                main.out.println("[screen] widget " + i + " " + describe(widget));
                // What the widget drew itself is not repeated among the screen's text.
                GuiGraphics own = client.graphics();
                widget.render(own, (int) mouseX, (int) mouseY, 1F);
                for (String text : own.texts) texts.remove(texts.lastIndexOf(text));
            }
            if (!texts.isEmpty()) main.out.println("[screen] text: " + String.join(" | ", texts));
            for (String tooltip : frame.tooltips) main.out.println("[screen] tooltip: " + tooltip);
        }
        if (menu == null) return;
        for (Slot slot : menu.slots) {
            if (slot.hasItem()) main.out.println("[screen] slot " + slot.index + ": " + slot.getItem());
        }
        if (!menu.getCarried().isEmpty()) main.out.println("[screen] carried: " + menu.getCarried());
    }

    private static String describe(AbstractWidget widget) {
        String kind = widget instanceof EditBox ? "box" : widget.getClass().getSimpleName().toLowerCase(Locale.ROOT);
        String text = "\"" + widget.getMessage().getString() + "\"";
        if (widget instanceof EditBox box) text += " value \"" + box.getValue() + "\"";
        return kind + " " + text + (widget.visible ? "" : " hidden") + (widget.active ? "" : " inactive")
                + (widget.isFocused() ? " focused" : "");
    }

    private GuiGraphics draw(Screen screen) {
        GuiGraphics frame = client.graphics();
        screen.render(frame, (int) mouseX, (int) mouseY, 1F);
        return frame;
    }

    /**
     * A left click (press and release) on a widget given by index or text, on text the screen drew, or at x y; a
     * click in one of JEI's click areas shows that area's recipes instead, as JEI takes the click first.
     */
    private void click(Screen screen, String[] words) {
        double[] at = target(screen, words);
        if (at == null) {
            main.out.println("[error] nothing to click: " + String.join(" ", List.of(words).subList(1, words.length)));
            return;
        }
        mouseX = at[0];
        mouseY = at[1];
        List<RecipeType<?>> shown = jei.clickArea(screen, mouseX, mouseY);
        if (!shown.isEmpty()) {
            for (RecipeType<?> type : shown) {
                main.out.println("[jei] " + jei.categories.get(type).getTitle().getString() + ": "
                        + jei.recipes(type).size() + " recipes");
            }
            return;
        }
        screen.mouseClicked(mouseX, mouseY, 0);
        screen.mouseReleased(mouseX, mouseY, 0);
    }

    @Nullable
    private double[] target(Screen screen, String[] words) {
        if (words.length == 3 && words[1].matches("-?\\d+(\\.\\d+)?") && words[2].matches("-?\\d+(\\.\\d+)?")) {
            return new double[] {Double.parseDouble(words[1]), Double.parseDouble(words[2])};
        }
        List<AbstractWidget> widgets = screen.children();
        if (words.length == 2 && words[1].matches("\\d+")) {
            int index = Integer.parseInt(words[1]);
            return index < widgets.size() ? centre(widgets.get(index)) : null;
        }
        String text = String.join(" ", List.of(words).subList(1, words.length));
        for (AbstractWidget widget : widgets) {
            if (widget.visible && widget.getMessage().getString().equalsIgnoreCase(text)) return centre(widget);
        }
        GuiGraphics frame = draw(screen);
        for (int i = 0; i < frame.texts.size(); i++) {
            if (frame.texts.get(i).equalsIgnoreCase(text)) {
                int[] box = frame.textAt.get(i);
                return new double[] {box[0] + box[2] / 2.0, box[1] + 4};
            }
        }
        return null;
    }

    private static double[] centre(AbstractWidget widget) {
        return new double[] {widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0};
    }

    /** Typing: each character goes to the screen, which hands it to the focused widget. */
    private void type(Screen screen, String text) {
        boolean taken = false;
        for (char c : text.toCharArray()) taken |= screen.charTyped(c, 0);
        if (!taken) main.out.println("[screen] nothing took the typing");
    }

    /** A left click on a menu slot, with shift held if asked. */
    private void slot(Screen screen, String[] words) {
        AbstractContainerMenu menu = client.player.containerMenu;
        int index = words.length > 1 && words[1].matches("\\d+") ? Integer.parseInt(words[1]) : -1;
        if (!(screen instanceof AbstractContainerScreen<?> container) || menu == null || index < 0 || index >= menu.slots.size()) {
            main.out.println("[error] slot <index> [shift] on an open menu");
            return;
        }
        Slot slot = menu.getSlot(index);
        mouseX = container.getGuiLeft() + slot.x + 8;
        mouseY = container.getGuiTop() + slot.y + 8;
        boolean shift = words.length > 2 && words[2].equals("shift");
        KeyMapping shiftKey = client.minecraft.options.keyShift;
        if (shift) KeyMapping.set(shiftKey.getKey(), true);
        screen.mouseClicked(mouseX, mouseY, 0);
        screen.mouseReleased(mouseX, mouseY, 0);
        if (shift) KeyMapping.set(shiftKey.getKey(), false);
    }

    /** JEI: what the plugins registered, or one recipe laid out in its category. */
    private void jei(String[] words) {
        receive();
        if (words.length < 2) {
            jei.plugins.forEach(plugin -> main.out.println("[jei] plugin " + plugin.getPluginUid() + " (" + plugin.getClass().getName() + ")"));
            jei.categories.forEach((type, category) -> main.out.println("[jei] category " + type.getUid() + " \""
                    + category.getTitle().getString() + "\" " + category.getWidth() + "x" + category.getHeight() + ", "
                    + jei.recipes(type).size() + " recipes"));
            jei.catalysts.forEach(catalyst -> main.out.println("[jei] catalyst " + BuiltInRegistries.ITEM.getKey(catalyst.stack().getItem())
                    + ": " + catalyst.type().getUid()));
            jei.clickAreas.forEach(area -> main.out.println("[jei] click area " + area.screen().getSimpleName() + " (" + area.x() + ", "
                    + area.y() + ") " + area.width() + "x" + area.height() + ": " + area.types().stream().map(t -> t.getUid().toString()).toList()));
            return;
        }
        for (RecipeType<?> type : jei.categories.keySet()) {
            for (Object recipe : jei.recipes(type)) {
                String id = recipe.toString();
                if (id.equals(words[1]) || id.endsWith(":" + words[1])) {
                    layout(type, recipe);
                    return;
                }
            }
        }
        main.out.println("[error] no recipe in JEI: " + words[1]);
    }

    @SuppressWarnings("unchecked")
    private <T> void layout(RecipeType<T> type, Object recipe) {
        IRecipeCategory<T> category = (IRecipeCategory<T>) jei.categories.get(type);
        JeiRuntime.Layout layout = jei.layout(type, (T) recipe);
        main.out.println("[jei] " + recipe + " in \"" + category.getTitle().getString() + "\" " + category.getWidth() + "x" + category.getHeight());
        for (JeiRuntime.RecipeSlot slot : layout.slots()) {
            String role = slot.role == RecipeIngredientRole.INPUT ? "input" : "output";
            String where = slot.x == null ? "nowhere" : slot.visible ? "at (" + slot.x + ", " + slot.y + ")" : "scrolled out";
            main.out.println("[jei] " + role + " " + where + ": " + slot.stacks + (slot.tooltip().isEmpty() ? "" : " " + slot.tooltip()));
        }
        layout.widgets().forEach(widget -> main.out.println("[jei] widget " + widget));
        if (!layout.drawn().texts.isEmpty()) main.out.println("[jei] text: " + String.join(" | ", layout.drawn().texts));
        main.out.println("[jei] drawn: " + layout.drawn().blitTextures + (layout.drawn().items.isEmpty() ? "" : ", items " + layout.drawn().items));
    }

    /* The client's tick: the screen ticks between what the server sent and what the client sends. */

    @Override
    public void tick() {
        receive();
        Screen screen = client.minecraft.screen;
        if (screen != null) screen.tick();
        send();
    }
}
