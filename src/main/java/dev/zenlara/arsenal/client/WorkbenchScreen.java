/*
 * Runs the vehicle workbench screen, where show() switches among four tabs by rebuilding `shown`,
 * a filtered list of indices into all assembly recipes, and by toggling which buttons are visible.
 * On the recipe tabs the left box lists `shown` and the right side draws the bill for `selected`;
 * the repair tab draws the menu's repair quote instead, and the assemble button sends either the
 * selected index or -1 through the game mode's inventory button click. The paint tab edits a local
 * copy of the slot's skin through swatches, presets, a colour square and a hue strip, and
 * containerTick sends at most one skin payload per tick. The screen listens to the menu from init
 * until removed(), and resets the name box, quote and skin whenever slot 0 changes. Mouse handlers
 * try the bill scrollbar first, then the paint controls, then the recipe list.
 */
package dev.zenlara.arsenal.client;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.zenlara.arsenal.client.mesh.Mesh;
import dev.zenlara.arsenal.client.mesh.MeshRenderer;
import dev.zenlara.arsenal.client.mesh.Meshes;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.crafting.AssemblyRecipe;
import dev.zenlara.arsenal.crafting.VehicleRepair;
import dev.zenlara.arsenal.item.VehicleItem;
import dev.zenlara.arsenal.menu.WorkbenchMenu;
import dev.zenlara.arsenal.net.WorkbenchNamePayload;
import dev.zenlara.arsenal.net.WorkbenchSkinPayload;
import dev.zenlara.arsenal.skin.Skin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerListener;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.common.crafting.SizedIngredient;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * The vehicle workbench.
 *
 * Four tabs share the one screen: vehicles and parts list assembly recipes with
 * their bill of costs, paint edits the skin of the vehicle in the slot, and
 * repair quotes and restores a destroyed vehicle.
 */
public class WorkbenchScreen extends AbstractContainerScreen<WorkbenchMenu> implements ContainerListener {

    /**
     * The panel size is set before init runs, because AbstractContainerScreen centres leftPos and
     * topPos from imageWidth and imageHeight.
     */
    public WorkbenchScreen(WorkbenchMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 276;
        this.imageHeight = 228;
    }

    // The recipe list.
    private static final int LIST_X = 8;
    /**
     * Every coordinate here is relative to leftPos and topPos; ROWS rows of ROW pixels make the
     * list box 5 × 16 = 80 pixels tall.
     */
    private static final int LIST_Y = 34;
    private static final int LIST_W = 118;
    private static final int ROW = 16;
    private static final int ROWS = 5;

    /**
     * BILL_HEIGHT is 5 × 9 = 45, so the bill lines span y 64 to 109; BILL_BOTTOM at 121 stretches
     * the hover and scroll region over the range caption drawn at 64 + 45 + 3 = 112.
     */
    private static final int BILL_X = 132;
    private static final int BILL_Y = 64;
    private static final int BILL_W = 136;
    private static final int LINE = 9;
    private static final int BILL_ROWS = 5;
    private static final int BILL_HEIGHT = BILL_ROWS * LINE;
    private static final int BILL_BOTTOM = 121;

    /**
     * ARGB colours with full alpha; SHORT colours a bill line the player holds too few of.
     */
    private static final int INK = 0xFF404040;
    private static final int SHORT = 0xFFA02020;
    private static final int PAPER = 0xFFC6C6C6;
    private static final int DARK = 0xFF2B2F36;

    /** The tabs that don't list recipes. */
    private static final String PAINT = "paint";

    /**
     * The other tab keys, "vehicles" and "parts", are compared against each recipe's tab() string
     * in show().
     */
    private static final String REPAIR = "repair";

    /**
     * `selected` holds an index into `all`; `shown` holds, in order, the indices of the recipes on
     * the current tab.
     */
    private List<RecipeHolder<AssemblyRecipe>> all = List.of();
    private final List<Integer> shown = new ArrayList<>();
    /**
     * Null means there is no quote; it is re-read from the menu on every tick, on every tab switch
     * and whenever slot 0 changes.
     */
    private @Nullable VehicleRepair.Quote repairQuote;
    private String tab = "vehicles";
    /**
     * Index into `all`, not into `shown`, or -1 when nothing is selected.
     */
    int selected = -1;
    /**
     * `scroll` is the first visible position in `shown`, and `billScroll` is the first visible
     * bill row.
     */
    private int scroll;
    private int billScroll;
    private boolean draggingBill;
    /**
     * Kept across init calls so that a rebuilt box can take over the typed text.
     */
    EditBox name;
    private Button assemble;
    /** The paint arrows only show on the paint tab. */
    private final List<Button> paintButtons = new ArrayList<>();

    // The paint being edited, mirrored from the slot.
    @Nullable Skin skin;
    /**
     * Which of the skin's up to three colours the wheel edits; paint() keeps it below the
     * pattern's colour count.
     */
    int editing;

    /** The colour being edited, as hue, saturation and brightness. */
    private float hue;
    /**
     * All three values run from 0 to 1, and hue stays below 1 both when dragged and when read
     * back.
     */
    private float saturation;
    private float brightness;
    /** Set on every change; the server is told once a tick, not once a drag. */
    private boolean paintChanged;

    /** What the cursor grabbed: 1 the colour square, 2 the hue strip, 0 nothing. */
    private int dragging;

    /**
     * Init can run again for the same screen, for example on a resize, so every widget here is
     * built fresh from the current leftPos and topPos.
     */
    @Override
    protected void init() {
        super.init();
        all = AssemblyRecipe.all(minecraft.level);

        // Each tab button calls show() with its own tab key.
        addRenderableWidget(Button.builder(Component.translatable("gui.arsenal_of_vehicles.tab_vehicles"),
                b -> show("vehicles")).bounds(leftPos + LIST_X, topPos + 17, 44, 15).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.arsenal_of_vehicles.tab_parts"),
                b -> show("parts")).bounds(leftPos + LIST_X + 46, topPos + 17, 34, 15).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.arsenal_of_vehicles.tab_paint"),
                b -> show(PAINT)).bounds(leftPos + LIST_X + 82, topPos + 17, 36, 15).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.arsenal_of_vehicles.tab_repair"),
                b -> show(REPAIR)).bounds(leftPos + 128, topPos + 17, 44, 15).build());

        // The button id sent is the selected recipe index, or -1 on the repair tab; containerTick
        // decides whether the button is active.
        assemble = addRenderableWidget(Button.builder(Component.translatable("gui.arsenal_of_vehicles.assemble"),
                b -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId,
                        repairing() ? -1 : selected))
                .bounds(leftPos + 206, topPos + 34, 62, 16).build());

        // Cleared first so that the list holds only this layout's arrows and not those from an
        // earlier init.
        paintButtons.clear();
        // The first pair of arrows cycles schemes and the second cycles patterns; show() hides all
        // four outside the paint tab.
        paintButtons.add(addRenderableWidget(Button.builder(Component.literal("<"),
                b -> scheme(-1)).bounds(leftPos + 174, topPos + 17, 14, 15).build()));
        paintButtons.add(addRenderableWidget(Button.builder(Component.literal(">"),
                b -> scheme(1)).bounds(leftPos + 254, topPos + 17, 14, 15).build()));
        paintButtons.add(addRenderableWidget(Button.builder(Component.literal("<"),
                b -> pattern(-1)).bounds(leftPos + 132, topPos + 34, 14, 15).build()));
        paintButtons.add(addRenderableWidget(Button.builder(Component.literal(">"),
                b -> pattern(1)).bounds(leftPos + 254, topPos + 34, 14, 15).build()));

        // On the first init `name` is still null, so the box starts empty; on later inits the old
        // text is carried over.
        String typed = name == null ? "" : name.getValue();
        name = new EditBox(font, leftPos + 54, topPos + 123, 166, 14,
                Component.translatable("gui.arsenal_of_vehicles.name"));
        // At most 24 characters can be typed.
        name.setMaxLength(24);
        name.setHint(Component.translatable("gui.arsenal_of_vehicles.name_hint"));
        name.setValue(typed);
        ItemStack inSlot = menu.getSlot(0).getItem();
        // The box can only be typed in with a ship in the slot, and is hidden when
        // anything else is there.
        name.setEditable(inSlot.is(WorkbenchMenu.SHIPS));
        name.visible = inSlot.isEmpty() || inSlot.is(WorkbenchMenu.SHIPS);
        // EditBox runs the responder on every change of value, including the setValue call in
        // slotChanged.
        name.setResponder(this::named);
        addRenderableWidget(name);

        // Matched by removeSlotListener in removed(), so the menu stops calling a closed screen.
        menu.addSlotListener(this);
        // Reapplies the kept tab, so the new buttons get the right visibility and `shown` is
        // rebuilt against the reloaded `all`.
        show(tab);
    }

    @Override
    public void removed() {
        super.removed();
        menu.removeSlotListener(this);
    }

    /**
     * The list scroll resets only when the tab actually changes, while the bill scroll and any
     * drag are always reset. If `selected` is not on the new tab, it falls back to the tab's first
     * recipe: going from vehicles with selected 3 to a tab whose `shown` is [5, 7] makes it 5. It
     * becomes -1 when the tab lists nothing. The paint tab leaves `selected` alone, so the recipe
     * is still chosen on the way back.
     */
    private void show(String which) {
        if (!which.equals(tab)) scroll = 0;
        tab = which;
        billScroll = 0;
        draggingBill = false;
        dragging = 0;
        boolean painting = PAINT.equals(tab);
        assemble.visible = !painting;
        assemble.setMessage(Component.translatable(repairing()
                ? "gui.arsenal_of_vehicles.repair" : "gui.arsenal_of_vehicles.assemble"));
        repairQuote = menu.repairQuote();
        for (Button button : paintButtons) button.visible = painting;

        shown.clear();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).value().tab().equals(tab)) shown.add(i);
        }
        if (!painting && !shown.contains(selected)) selected = shown.isEmpty() ? -1 : shown.get(0);
    }

    /**
     * Sends the whole typed text on every keystroke, but only while slot 0 holds a ship.
     */
    private void named(String typed) {
        if (menu.getSlot(0).getItem().is(WorkbenchMenu.SHIPS)) {
            PacketDistributor.sendToServer(new WorkbenchNamePayload(typed));
        }
    }

    /**
     * Only slot 0 matters, and the null check covers any call that arrives before init has built
     * the box. The name box is refilled from the stack's custom name, or emptied if it has none.
     * The local skin and wheel are reloaded from the new stack with the first colour selected.
     * paintChanged is cleared so that the stack's own skin is not sent back to the server on the
     * next tick.
     */
    @Override
    public void slotChanged(AbstractContainerMenu menu, int slot, ItemStack stack) {
        if (slot != 0 || name == null) return;
        name.setEditable(stack.is(WorkbenchMenu.SHIPS));
        name.visible = stack.isEmpty() || stack.is(WorkbenchMenu.SHIPS);
        name.setValue(stack.is(WorkbenchMenu.SHIPS) && stack.has(DataComponents.CUSTOM_NAME)
                ? stack.getHoverName().getString() : "");
        billScroll = 0;
        // The stack changed under us; the quote has to follow it.
        repairQuote = this.menu.repairQuote();
        skin = stack.get(ModRegistry.SKIN.get());
        editing = 0;
        readColour();
        paintChanged = false;
    }

    /**
     * Nothing is cached from data slots; the repair percentage is read from the menu each time it
     * is drawn.
     */
    @Override public void dataChanged(AbstractContainerMenu menu, int index, int value) {}

    /**
     * Runs every client tick: it refreshes the quote, then enables the button only if the player
     * can afford the repair or the selected recipe, with a bounds check so a stale index never
     * reaches `all`.
     */
    @Override
    protected void containerTick() {
        super.containerTick();
        repairQuote = menu.repairQuote();
        assemble.active = repairing()
                ? repairQuote != null && VehicleRepair.affordable(minecraft.player, repairQuote)
                : selected >= 0 && selected < all.size() && all.get(selected).value().affordable(minecraft.player);
        // Paint changes are sent at most once a tick.
        if (paintChanged && menu.getSlot(0).hasItem()) {
            // A null skin, meaning the factory finish, goes out as an empty Optional.
            PacketDistributor.sendToServer(new WorkbenchSkinPayload(Optional.ofNullable(skin)));
        }
        // Cleared even when the slot is empty, so edits made without a vehicle are dropped and
        // never sent later.
        paintChanged = false;
    }

    /**
     * The cycle has schemes.length + 1 stops, with -1 standing for no skin. With n schemes,
     * standing on the last one (at = n - 1) and stepping +1 gives floorMod(n + 1, n + 1) - 1 = -1,
     * the factory finish. A custom skin whose scheme() is null starts at -1 when stepping forward,
     * so it lands on scheme 0, and at n when stepping back, so it lands on scheme n - 1.
     */
    private void scheme(int step) {
        Skin.Scheme[] schemes = Skin.Scheme.values();
        Skin.Scheme now = skin == null ? null : skin.scheme();
        // -1 is the factory finish, kept in the cycle.
        int at = skin == null ? -1 : now == null ? (step > 0 ? -1 : schemes.length) : now.ordinal();
        at = Math.floorMod(at + 1 + step, schemes.length + 1) - 1;
        paint(at < 0 ? null : schemes[at].skin);
    }

    /**
     * With no skin, the cycle starts from the olive drab scheme's skin, and floorMod wraps the
     * pattern index at both ends.
     */
    private void pattern(int step) {
        Skin start = skin != null ? skin : Skin.Scheme.OLIVE_DRAB.skin;
        Skin.Pattern[] patterns = Skin.Pattern.values();
        Skin.Pattern to = patterns[Math.floorMod(start.pattern().ordinal() + step, patterns.length)];
        Skin next = start.withPattern(to);
        // Moving off solid with three copies of the same colour would leave the
        // pattern invisible, so derive a darker and a lighter shade.
        if (start.pattern() == Skin.Pattern.SOLID && to != Skin.Pattern.SOLID && start.second() == start.first()
                && start.third() == start.first()) {
            // For 0x4B5320, the darker shade is 0x353A16 (75 × 0.7 = 52.5 rounds to 53) and the
            // lighter one is 0x5E6828 (75 × 1.25 = 93.75 rounds to 94).
            next = next.withColour(1, scaled(start.first(), 0.7f)).withColour(2, scaled(start.first(), 1.25f));
        }
        paint(next);
    }

    /**
     * Each channel is scaled and rounded on its own and capped at 255, and the result carries no
     * alpha byte.
     */
    private static int scaled(int rgb, float by) {
        int r = Math.min(255, Math.round(((rgb >> 16) & 0xFF) * by));
        int g = Math.min(255, Math.round(((rgb >> 8) & 0xFF) * by));
        int b = Math.min(255, Math.round((rgb & 0xFF) * by));
        return (r << 16) | (g << 8) | b;
    }
    /**
     * Clamping `editing` keeps the swatch choice valid for the new pattern; editing colour 2 and
     * switching to a one-colour pattern makes it 0. A null skin leaves `editing` unchanged.
     */
    private void paint(@Nullable Skin to) {
        skin = to;
        if (skin != null) editing = Math.min(editing, skin.pattern().colours() - 1);
        readColour();
        paintChanged = true;
    }

    /** Re-derive the wheel from the colour being edited. */
    private void readColour() {
        int rgb = skin == null ? Skin.Scheme.OLIVE_DRAB.skin.first() : skin.colour(editing);
        float r = ((rgb >> 16) & 0xFF) / 255f;
        float g = ((rgb >> 8) & 0xFF) / 255f;
        float b = (rgb & 0xFF) / 255f;
        float most = Math.max(r, Math.max(g, b));
        float least = Math.min(r, Math.min(g, b));
        float range = most - least;
        brightness = most;
        saturation = most <= 0f ? 0f : range / most;
        if (range <= 0f) return; // grey has no hue, so the old one is kept
        float h = most == r ? ((g - b) / range) : most == g ? 2 + (b - r) / range : 4 + (r - g) / range;
        // Adding 1 before the modulo folds a negative red-branch value into range: h = -0.5 gives
        // -0.083 + 1 = 0.917.
        hue = ((h / 6f) + 1f) % 1f;
    }

    /** Write the colour being edited back into the skin. On a solid skin all
     *  three colours take it; with anything else only the one shade moves. */
    private void setColour(int rgb) {
        Skin start = skin != null ? skin : Skin.Scheme.OLIVE_DRAB.skin;
        Skin next = start.withColour(editing, rgb);
        if (next.pattern() == Skin.Pattern.SOLID) {
            next = next.withColour(1, rgb).withColour(2, rgb);
        }
        skin = next;
        paintChanged = true;
    }

    /**
     * Converts with the six-sector HSV formula after wrapping h into [0, 1) by subtracting its
     * floor. Sector 5 falls to the default branch, and h = 1 wraps to sector 0. For example, h =
     * 0.5, s = 1 and v = 1 give sector 3 with f = 0, so r = 0, g = 1 and b = 1, which is 0x00FFFF.
     * The result has no alpha byte.
     */
    private static int hsb(float h, float s, float v) {
        float six = (h - (float) Math.floor(h)) * 6f;
        float f = six - (int) six;
        float p = v * (1f - s), q = v * (1f - s * f), t = v * (1f - s * (1f - f));
        float r, g, b;
        switch ((int) six) {
            case 0 -> { r = v; g = t; b = p; }
            case 1 -> { r = q; g = v; b = p; }
            case 2 -> { r = p; g = v; b = t; }
            case 3 -> { r = p; g = q; b = v; }
            case 4 -> { r = t; g = p; b = v; }
            default -> { r = v; g = p; b = q; }
        }
        return (Math.round(r * 255f) << 16) | (Math.round(g * 255f) << 8) | Math.round(b * 255f);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Tooltips are drawn after super.render so they sit above the widgets and slots.
        super.render(g, mouseX, mouseY, partialTick);
        renderTooltip(g, mouseX, mouseY);

        // Hovering a recipe shows its result.
        int row = PAINT.equals(tab) || repairing() ? -1 : rowAt(mouseX, mouseY);
        if (row >= 0) {
            g.renderTooltip(font, all.get(shown.get(row)).value().result(), mouseX, mouseY);
        } else if (menu.getCarried().isEmpty() && hoveredSlot != null && !hoveredSlot.hasItem()
                && hoveredSlot.index <= 2) {
            // Empty slots get a hint of what goes in them.
            String hint = hoveredSlot.index == 0 ? "slot_ship"
                    : hoveredSlot.index == 1 ? "slot_banner" : "slot_result";
            g.renderTooltip(font, Component.translatable("gui.arsenal_of_vehicles." + hint), mouseX, mouseY);
        }

        // Hovering a bill line shows what is held against what is needed.
        int part = partAt(mouseX, mouseY);
        if (part >= 0) {
            SizedIngredient cost = billCosts().get(part);
            ItemStack icon = costIcon(cost);
            if (!icon.isEmpty()) {
                int held = AssemblyRecipe.held(minecraft.player.getInventory(), cost);
                boolean free = minecraft.player.getAbilities().instabuild;
                String count = free ? Integer.toString(cost.count()) : held + "/" + cost.count();
                g.renderTooltip(font, Component.literal(count + "  " + icon.getHoverName().getString()),
                        mouseX, mouseY);
            }
        } else if (maxBillScroll() > 0 && overBill(mouseX, mouseY)) {
            g.renderTooltip(font, Component.translatable("gui.arsenal_of_vehicles.parts_scroll_hint"),
                    mouseX, mouseY);
        }
    }

    /**
     * Draws the panel and a well behind every slot, then either the paint tab (which returns
     * early) or the list or repair page, followed by the bill.
     */
    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        panel(g, x, y, imageWidth, imageHeight);

        for (Slot slot : menu.slots) well(g, x + slot.x - 1, y + slot.y - 1, 18, 18);
        g.drawString(font, "→", x + 228, y + 126, INK, false);

        if (PAINT.equals(tab)) {
            paintTab(g, mouseX, mouseY, partialTick);
            return;
        }

        if (repairing()) {
            // Repair has no list, only instructions in its place.
            well(g, x + LIST_X - 1, y + LIST_Y - 1, LIST_W + 2, ROWS * ROW + 2);
            g.fill(x + LIST_X, y + LIST_Y, x + LIST_X + LIST_W, y + LIST_Y + ROWS * ROW, DARK);
            ItemStack in = menu.getSlot(0).getItem();
            // The repair hint is chosen in order: empty slot, a vehicle that is not destroyed, a
            // destroyed vehicle with no quote, and finally the instructions.
            String key = in.isEmpty() ? "repair_hint"
                    : !VehicleRepair.isDestroyed(in) ? "repair_ready"
                    : repairQuote == null ? "repair_no_recipe" : "repair_instructions";
            List<FormattedCharSequence> lines = font.split(Component.translatable(
                    "gui.arsenal_of_vehicles." + key, menu.repairPercent()), LIST_W - 12);
            for (int i = 0; i < lines.size(); i++) {
                g.drawString(font, lines.get(i), x + LIST_X + 6, y + LIST_Y + 6 + i * 10, 0xFFFFFFFF, false);
            }
        } else {
        well(g, x + LIST_X - 1, y + LIST_Y - 1, LIST_W + 2, ROWS * ROW + 2);
        g.fill(x + LIST_X, y + LIST_Y, x + LIST_X + LIST_W, y + LIST_Y + ROWS * ROW, DARK);

        // The selected row's highlight takes precedence over the hover highlight.
        int over = rowAt(mouseX, mouseY);
        for (int i = 0; i < ROWS && scroll + i < shown.size(); i++) {
            int number = shown.get(scroll + i);
            int top = y + LIST_Y + i * ROW;
            AssemblyRecipe recipe = all.get(number).value();
            if (number == selected) g.fill(x + LIST_X, top, x + LIST_X + LIST_W - 4, top + ROW, 0xFF4F6A8F);
            else if (scroll + i == over) g.fill(x + LIST_X, top, x + LIST_X + LIST_W - 4, top + ROW, 0xFF3A404A);
            g.renderItem(recipe.result(), x + LIST_X + 1, top);
            // The name is trimmed to leave 26 pixels for the icon and margins.
            String label = font.plainSubstrByWidth(recipe.result().getHoverName().getString(), LIST_W - 26);
            g.drawString(font, label, x + LIST_X + 20, top + 4,
                    recipe.affordable(minecraft.player) ? 0xFFFFFFFF : 0xFF9AA0A8, false);
        }
        // Scrollbar once the list overflows.
        if (shown.size() > ROWS) {
            int track = ROWS * ROW;
            int thumb = Math.max(8, track * ROWS / shown.size());
            int at = (track - thumb) * scroll / (shown.size() - ROWS);
            g.fill(x + LIST_X + LIST_W - 3, y + LIST_Y + at, x + LIST_X + LIST_W, y + LIST_Y + at + thumb, 0xFF9AA0A8);
        }
        } // end of the builder's list; repair drew its own page

        // Nothing is drawn on the right without a valid recipe selection, or on the repair tab
        // without a quote.
        if (!repairing() && (selected < 0 || selected >= all.size())) return;
        if (repairing() && repairQuote == null) return;

        List<SizedIngredient> costs = billCosts();
        // On the repair tab the preview item is the repaired copy of the slot's vehicle.
        ItemStack result = repairing()
                ? VehicleRepair.repaired(menu.getSlot(0).getItem())
                : all.get(selected).value().result();
        g.renderItem(result, x + BILL_X, y + LIST_Y);
        g.renderItemDecorations(font, result, x + BILL_X, y + LIST_Y);
        String title = font.plainSubstrByWidth(result.getHoverName().getString(), BILL_W);
        g.drawString(font, title, x + BILL_X, y + LIST_Y + 19, INK, false);

        // Creative builds for free, so held counts are left out.
        boolean free = minecraft.player.getAbilities().instabuild;
        // Clamped every frame because the bill can shrink under the scroll, for example when a new
        // quote arrives.
        billScroll = Mth.clamp(billScroll, 0, maxBillScroll());
        // Clips the bill to its own rows so that nothing scrolled out of range can spill over the
        // caption.
        g.enableScissor(x + BILL_X, y + BILL_Y - 1, x + BILL_X + BILL_W, y + BILL_Y + BILL_HEIGHT);
        for (int row = 0; row < BILL_ROWS && billScroll + row < costs.size(); row++) {
            SizedIngredient cost = costs.get(billScroll + row);
            ItemStack icon = costIcon(cost);
            if (icon.isEmpty()) continue;
            int top = y + BILL_Y + row * LINE;
            int held = AssemblyRecipe.held(minecraft.player.getInventory(), cost);
            // Icons are drawn at half scale, 8 pixels, so they fit the 9 pixel line.
            g.pose().pushPose();
            g.pose().translate(x + BILL_X, top - 0.5f, 0);
            g.pose().scale(0.5f, 0.5f, 1f);
            g.renderItem(icon, 0, 0);
            g.pose().popPose();
            // The held count is capped at 999 to keep the line short.
            String line = (free ? "" : Math.min(held, 999) + "/") + cost.count() + "  "
                    + icon.getHoverName().getString();
            g.drawString(font, font.plainSubstrByWidth(line, BILL_W - 17),
                    x + BILL_X + 11, top, !free && held < cost.count() ? SHORT : INK, false);
        }
        g.disableScissor();
        // With 8 costs the maximum scroll is 3, the thumb is max(8, 45 × 5 / 8) = 28 and its
        // offset is 17 × billScroll / 3. The caption for billScroll 1 reads 2, 6 and 8: first
        // shown, last shown, total.
        if (maxBillScroll() > 0) {
            int thumb = Math.max(8, BILL_HEIGHT * BILL_ROWS / costs.size());
            int at = (BILL_HEIGHT - thumb) * billScroll / maxBillScroll();
            g.fill(x + BILL_X + BILL_W - 4, y + BILL_Y, x + BILL_X + BILL_W, y + BILL_Y + BILL_HEIGHT, 0xFF969696);
            g.fill(x + BILL_X + BILL_W - 4, y + BILL_Y + at, x + BILL_X + BILL_W,
                    y + BILL_Y + at + thumb, DARK);
            g.drawString(font, Component.translatable("gui.arsenal_of_vehicles.parts_range",
                    billScroll + 1, Math.min(billScroll + BILL_ROWS, costs.size()), costs.size()),
                    x + BILL_X, y + BILL_Y + BILL_HEIGHT + 3, INK, false);
        }
    }

    /**
     * Draws the preview in the list's box, the scheme and pattern names between their arrows, the
     * swatches, the colour square with the hue strip, and the presets. Every position here must
     * match the hit boxes in paintClick.
     */
    private void paintTab(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = leftPos, y = topPos;

        // The preview sits in the list's box.
        well(g, x + LIST_X - 1, y + LIST_Y - 1, LIST_W + 2, ROWS * ROW + 2);
        g.fill(x + LIST_X, y + LIST_Y, x + LIST_X + LIST_W, y + LIST_Y + ROWS * ROW, DARK);
        preview(g, partialTick);

        Skin.Scheme scheme = skin == null ? null : skin.scheme();
        // The name is the factory finish when there is no skin, the scheme's own name when the
        // skin matches a scheme, and otherwise a custom label.
        String schemeName = Component.translatable(skin == null ? "skin.arsenal_of_vehicles.factory"
                : scheme != null ? scheme.key() : "skin.arsenal_of_vehicles.custom").getString();
        String shortScheme = font.plainSubstrByWidth(schemeName, 62);
        // Centred on x 221, between the scheme arrows that end at 188 and start at 254.
        g.drawString(font, shortScheme, x + 221 - font.width(shortScheme) / 2, y + 21, INK, false);

        String patternName = skin == null ? "-" : Component.translatable(skin.pattern().key()).getString();
        // Centred on x 200, midway between the pattern arrows at 146 and 254.
        centred(g, patternName, x + 200, y + 38);

        // One swatch per colour the pattern actually has.
        int count = skin == null ? 0 : skin.pattern().colours();
        for (int i = 0; i < 3; i++) {
            int sx = x + BILL_X + i * 18, sy = y + 52;
            if (i >= count) {
                well(g, sx, sy, 16, 14);
                continue;
            }
            g.fill(sx - 1, sy - 1, sx + 17, sy + 15, i == editing ? 0xFFFFFFFF : 0xFF373737);
            g.fill(sx, sy, sx + 16, sy + 14, 0xFF000000 | skin.colour(i));
        }
        if (skin != null) {
            g.drawString(font, String.format(Locale.ROOT, "#%06X", skin.colour(editing)),
                    x + 190, y + 52 + 3, INK, false);
        }

        // The wheel: saturation across, brightness down, hue in the strip.
        int px = x + BILL_X, py = y + 70;
        for (int column = 0; column < 44; column++) {
            float s = column / 43f;
            g.fillGradient(px + column, py, px + column + 1, py + 44,
                    0xFF000000 | hsb(hue, s, 1f), 0xFF000000);
        }
        for (int row = 0; row < 44; row++) {
            g.fill(x + 180, py + row, x + 180 + 10, py + row + 1, 0xFF000000 | hsb(row / 44f, 1f, 1f));
        }
        // The markers appear only when there is a skin; the crosshair sits at saturation × 43
        // across and (1 - brightness) × 43 down.
        if (skin != null) {
            int cx = px + Math.round(saturation * 43), cy = py + Math.round((1f - brightness) * 43);
            g.fill(cx - 2, cy, cx + 3, cy + 1, 0xFFFFFFFF);
            g.fill(cx, cy - 2, cx + 1, cy + 3, 0xFFFFFFFF);
            int hy = py + Math.round(hue * 44);
            g.fill(x + 180 - 1, hy, x + 180 + 10 + 1, hy + 1, 0xFFFFFFFF);
        }

        // Presets, three rows of four.
        for (int i = 0; i < QUICK_COLOURS.length; i++) {
            int qx = x + 196 + (i % 4) * 12, qy = y + 70 + (i / 4) * 12;
            g.fill(qx - 1, qy - 1, qx + 11, qy + 11, 0xFF373737);
            g.fill(qx, qy, qx + QUICK, qy + QUICK, 0xFF000000 | QUICK_COLOURS[i]);
        }

        // Placed 38 pixels down, just under the three preset rows that end at 70 + 36.
        if (menu.getSlot(0).hasItem()) {
            g.drawString(font, Component.translatable("gui.arsenal_of_vehicles.paint_take"),
                    x + 196, y + 70 + 38, INK, false);
        }
    }

    /**
     * Trims the text to 104 pixels, then centres what remains on `middle`.
     */
    private void centred(GuiGraphics g, String text, int middle, int top) {
        String fits = font.plainSubstrByWidth(text, 104);
        g.drawString(font, fits, middle - font.width(fits) / 2, top, INK, false);
    }

    /**
     * Side of a preset square; the 2 pixels left in each 12 pixel pitch hold the border.
     */
    private static final int QUICK = 10;
    /** Preset colours offered beside the wheel. */
    private static final int[] QUICK_COLOURS = {
            0x4B5320, 0x6B4F2A, 0xC2A878, 0xE3D3AC, 0x2F3A22, 0x8C9196,
            0x6E7D8B, 0x23262A, 0xE2E5E3, 0x7A2E2A, 0x2C4A6E, 0xC9A227
    };

    /** Spinning preview of the vehicle in the slot. */
    private void preview(GuiGraphics g, float partialTick) {
        int x0 = leftPos + LIST_X, y0 = topPos + LIST_Y;
        int w = LIST_W, h = ROWS * ROW;

        ItemStack stack = menu.getSlot(0).getItem();
        if (!(stack.getItem() instanceof VehicleItem item)) {
            // No vehicle to show, so explain what goes here instead.
            List<FormattedCharSequence> lines = font.split(Component.translatable(
                    "gui.arsenal_of_vehicles.paint_hint"), w - 12);
            for (int i = 0; i < lines.size(); i++) {
                g.drawString(font, lines.get(i), x0 + 6, y0 + h / 2 - lines.size() * 5 + i * 10, 0xFF9AA0A8, false);
            }
            return;
        }
        Mesh mesh = Meshes.get(Meshes.id("vehicle", BuiltInRegistries.ENTITY_TYPE.getKey(item.vehicle()).getPath()));
        // With no mesh for the vehicle, the box is left empty.
        if (mesh == null) return;

        float[] b = mesh.bounds;
        float sx = b[3] - b[0], sy = b[4] - b[1], sz = b[5] - b[2];
        // The horizontal diagonal is used so that the mesh fits at every spin angle, and the 0.1
        // floor keeps a flat or empty mesh from dividing by zero.
        float across = Math.max(Mth.sqrt(sx * sx + sz * sz), 0.1f);
        // Fit the mesh to the box whatever its size, allowing for the tilt.
        float scale = Math.min((w - 6) / across, (h - 6) / (sy * 0.92f + across * 0.41f));

        // 1.2 degrees per game tick makes one full turn every 300 ticks.
        float spin = ((minecraft.level.getGameTime() + partialTick) * 1.2f) % 360f;

        g.enableScissor(x0, y0, x0 + w, y0 + h);
        PoseStack pose = g.pose();
        pose.pushPose();
        pose.translate(x0 + w / 2f, y0 + h / 2f, 150f);
        // The negative y scale flips the GUI's downward y axis, so the model stands upright.
        pose.scale(scale, -scale, -scale);
        pose.mulPose(Axis.XP.rotationDegrees(-24f));
        pose.mulPose(Axis.YP.rotationDegrees(spin));
        // Moves the mesh's centre to the origin so it spins about its middle.
        pose.translate(-(b[0] + b[3]) / 2f, -(b[1] + b[4]) / 2f, -(b[2] + b[5]) / 2f);
        Lighting.setupForEntityInInventory();
        // Draw with the skin being edited.
        MeshRenderer.skin = skin;
        MeshRenderer.draw(mesh, null, pose, g.bufferSource(), LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, null);
        // Flushed while the scissor and the entity lighting are still set; afterwards the item
        // lighting used by the rest of the GUI is restored.
        g.flush();
        Lighting.setupFor3DItems();
        pose.popPose();
        g.disableScissor();
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Only the title is drawn; the inventory label is left out.
        g.drawString(font, title, 8, 6, INK, false);
    }

    /**
     * Layered fills build the panel: a black edge, a white highlight on the top and left, a dark
     * shadow on the bottom and right, and the paper face.
     */
    private static void panel(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, 0xFF000000);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFFFFFFFF);
        g.fill(x + 3, y + 3, x + w - 1, y + h - 1, 0xFF555555);
        g.fill(x + 3, y + 3, x + w - 3, y + h - 3, PAPER);
    }

    /**
     * Shades the inverse of panel(), dark on the top and left and white on the bottom and right,
     * so the area looks sunken.
     */
    private static void well(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, 0xFF373737);
        g.fill(x + 1, y + 1, x + w, y + h, 0xFFFFFFFF);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF8B8B8B);
    }

    /** The recipe list's row under the cursor, or -1 if it is not over the list. */
    private int rowAt(double mouseX, double mouseY) {
        double dx = mouseX - leftPos - LIST_X;
        double dy = mouseY - topPos - LIST_Y;
        if (dx < 0 || dx >= LIST_W || dy < 0 || dy >= ROWS * ROW) return -1;
        int row = scroll + (int) (dy / ROW);
        return row < shown.size() ? row : -1;
    }

    // The icon for a cost cycles through the matching items once a second.
    private ItemStack costIcon(SizedIngredient cost) {
        ItemStack[] choices = cost.getItems();
        return choices.length == 0 ? ItemStack.EMPTY : choices[(int) (minecraft.level.getGameTime() / 20 % choices.length)];
    }

    private boolean repairing() {
        return REPAIR.equals(tab);
    }

    /** Whichever bill the right side is showing. */
    private List<SizedIngredient> billCosts() {
        if (repairing()) return repairQuote == null ? List.of() : repairQuote.costs();
        return PAINT.equals(tab) || selected < 0 || selected >= all.size()
                ? List.of() : all.get(selected).value().costs();
    }

    /**
     * Eight costs with five visible rows allow scrolling down to row 3.
     */
    private int maxBillScroll() {
        return Math.max(0, billCosts().size() - BILL_ROWS);
    }

    /**
     * Covers the bill rows and the caption under them, and never applies on the paint tab.
     */
    private boolean overBill(double mouseX, double mouseY) {
        return !PAINT.equals(tab)
                && mouseX >= leftPos + BILL_X && mouseX < leftPos + BILL_X + BILL_W
                && mouseY >= topPos + BILL_Y && mouseY < topPos + BILL_BOTTOM;
    }

    /** The bill row under the cursor, or -1. */
    private int partAt(double mouseX, double mouseY) {
        if (!overBill(mouseX, mouseY)) return -1;
        if (mouseX >= leftPos + BILL_X + BILL_W - 6 || mouseY >= topPos + BILL_Y + BILL_HEIGHT) return -1;
        int part = billScroll + (int) ((mouseY - topPos - BILL_Y) / LINE);
        return part < billCosts().size() ? part : -1;
    }

    /**
     * Places the thumb's centre under the cursor. Callers call this only when maxBillScroll is
     * above 0, which keeps the size and the divisor positive: the thumb is at most 45 × 5 / 6 =
     * 37, which is less than 45. With 8 costs the thumb is 28; a cursor 31 pixels into the bill
     * gives (31 - 14) × 3 / 17 = 3.
     */
    private void dragBill(double mouseY) {
        int thumb = Math.max(8, BILL_HEIGHT * BILL_ROWS / billCosts().size());
        double at = (mouseY - topPos - BILL_Y - thumb / 2.0) * maxBillScroll() / (BILL_HEIGHT - thumb);
        billScroll = Mth.clamp((int) Math.round(at), 0, maxBillScroll());
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A left click in the right-hand 6 pixels of a scrollable bill starts a scrollbar drag.
        if (button == 0 && maxBillScroll() > 0 && overBill(mouseX, mouseY)
                && mouseX >= leftPos + BILL_X + BILL_W - 6 && mouseY < topPos + BILL_Y + BILL_HEIGHT) {
            draggingBill = true;
            dragBill(mouseY);
            return true;
        }
        // Paint controls get coordinates relative to the panel, the same frame that paintTab draws
        // in.
        if (PAINT.equals(tab) && button == 0 && paintClick(mouseX - leftPos, mouseY - topPos)) return true;
        int row = PAINT.equals(tab) || repairing() ? -1 : rowAt(mouseX, mouseY);
        if (row >= 0 && button == 0) {
            // The bill scroll resets only when a different recipe is picked, and clicking the list
            // also takes focus away from the name box.
            if (selected != shown.get(row)) billScroll = 0;
            selected = shown.get(row);
            name.setFocused(false);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Tries the swatches, then the presets, then the colour square and the hue strip, and returns
     * true when the click was used. A click on an unused swatch is still taken, but changes
     * nothing.
     */
    private boolean paintClick(double x, double y) {
        // The swatches pick which colour is being edited.
        if (y >= 52 && y < 66 && x >= BILL_X && x < BILL_X + 54 && skin != null) {
            int i = (int) ((x - BILL_X) / 18);
            if (i < skin.pattern().colours()) {
                editing = i;
                readColour();
            }
            return true;
        }
        for (int i = 0; i < QUICK_COLOURS.length; i++) {
            int qx = 196 + (i % 4) * 12, qy = 70 + (i / 4) * 12;
            if (x >= qx && x < qx + QUICK && y >= qy && y < qy + QUICK) {
                // readColour then moves the wheel to the chosen preset.
                setColour(QUICK_COLOURS[i]);
                readColour();
                return true;
            }
        }
        // The square's hit box is 44 pixels wide, while drag() divides by 43, so the last column
        // clamps to full saturation.
        if (inside(x, y, BILL_X, 70, 44, 44)) { dragging = 1; drag(x, y); return true; }
        if (inside(x, y, BILL_X + 48, 70, 10, 44)) { dragging = 2; drag(x, y); return true; }
        return false;
    }

    private static boolean inside(double x, double y, int left, int top, int w, int h) {
        return x >= left && x < left + w && y >= top && y < top + h;
    }

    /**
     * Clamping pins the values at the edges when the cursor leaves a control. Hue stops at 0.999
     * so that it never wraps back to red at the bottom of the strip. Every drag step writes a new
     * colour and sets paintChanged.
     */
    private void drag(double x, double y) {
        if (dragging == 1) {
            saturation = Mth.clamp((float) (x - BILL_X) / 43f, 0f, 1f);
            brightness = 1f - Mth.clamp((float) (y - 70) / 43f, 0f, 1f);
        } else if (dragging == 2) {
            hue = Mth.clamp((float) (y - 70) / 44f, 0f, 0.999f);
        } else {
            return;
        }
        setColour(hsb(hue, saturation, brightness));
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // A scrollbar drag keeps going even if the cursor leaves the bill.
        if (draggingBill && button == 0 && maxBillScroll() > 0) {
            dragBill(mouseY);
            return true;
        }
        // A wheel drag started in paintClick continues wherever the cursor goes until the button
        // is released.
        if (dragging != 0) {
            drag(mouseX - leftPos, mouseY - topPos);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Ends a scrollbar drag and takes that release for the screen, so super does not see it.
        if (button == 0 && draggingBill) {
            draggingBill = false;
            dragging = 0;
            return true;
        }
        // Every release ends any wheel drag.
        dragging = 0;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each notch moves one row; scrolling up has a positive scrollY, so it moves toward row 0.
        if (scrollY != 0 && maxBillScroll() > 0 && overBill(mouseX, mouseY)) {
            billScroll = Mth.clamp(billScroll - (int) Math.signum(scrollY), 0, maxBillScroll());
            return true;
        }
        double dx = mouseX - leftPos - LIST_X;
        double dy = mouseY - topPos - LIST_Y;
        // Outside the list, or on a tab without a list, scrolling goes to the default handling.
        if (PAINT.equals(tab) || repairing() || dx < 0 || dx >= LIST_W || dy < 0 || dy >= ROWS * ROW) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }
        scroll = Mth.clamp(scroll - (int) Math.signum(scrollY), 0, Math.max(0, shown.size() - ROWS));
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // Escape closes the screen even while the name box has focus.
        if (key == 256) minecraft.player.closeContainer();
        // While the box is focused and editable, canConsumeInput keeps every key at the box, so a
        // key such as the inventory key types into it instead of closing the screen.
        return name.keyPressed(key, scanCode, modifiers)
                || name.canConsumeInput()
                || super.keyPressed(key, scanCode, modifiers);
    }
}
