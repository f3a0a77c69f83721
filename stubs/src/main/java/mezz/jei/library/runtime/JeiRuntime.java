// Stand-in for mezz.jei.library.runtime.JeiRuntime: JEI started on joining a world, reduced to finding the @JeiPlugin classes, running their registrations and laying out a category's recipes.
package mezz.jei.library.runtime;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawablesView;
import mezz.jei.api.gui.ingredient.IRecipeSlotRichTooltipCallback;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.gui.widgets.IScrollGridWidget;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.fml.ModLoader;

/**
 * Unlike JEI's own JeiRuntime, which implements IJeiRuntime, this stub implements no JEI
 * interface: it only holds what the plugins registered, and no plugin is told when the runtime is
 * ready.
 */
public final class JeiRuntime {
    private static final ResourceLocation RECIPE_ARROW = ResourceLocation.fromNamespaceAndPath("jei", "recipe_arrow");
    private static final ResourceLocation SLOT = ResourceLocation.fromNamespaceAndPath("jei", "slot");
    private static final int SLOT_SIZE = 18;
    /** The plugin classes found on the mods' class paths, once per process. */
    private static List<Class<?>> pluginClasses;

    public final List<IModPlugin> plugins = new ArrayList<>();
    public final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final List<Catalyst> catalysts = new ArrayList<>();
    public final List<ClickArea> clickAreas = new ArrayList<>();

    public record Catalyst(ItemStack stack, RecipeType<?> type) {}

    /** A rectangle on a container screen (relative to its left and top) that shows recipes of these types. */
    public record ClickArea(Class<?> screen, int x, int y, int width, int height, List<RecipeType<?>> types) {}

    /** One recipe as its category lays it out: its slots, the widgets the extras added, and what draw drew. */
    public record Layout(List<RecipeSlot> slots, List<ScrollGrid> widgets, GuiGraphics drawn) {}

    private JeiRuntime() {
    }

    /** Finds the plugins and runs their registrations in JEI's order: categories, recipes, catalysts, GUI handlers. */
    public static JeiRuntime start() {
        JeiRuntime runtime = new JeiRuntime();
        for (Class<?> type : pluginClasses()) {
            try {
                runtime.plugins.add((IModPlugin) type.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not build JEI plugin " + type.getName(), e);
            }
        }
        IGuiHelper guiHelper = new IGuiHelper() {
            @Override
            public IDrawable createDrawableItemStack(ItemStack stack) {
                return (graphics, x, y) -> graphics.renderItem(stack, x, y);
            }

            @Override
            public IDrawable getRecipeArrow() {
                return (graphics, x, y) -> graphics.blit(RECIPE_ARROW, x, y, 22, 16, 0, 0, 22, 16, 22, 16);
            }
        };
        IJeiHelpers helpers = () -> guiHelper;
        for (IModPlugin plugin : runtime.plugins) {
            plugin.registerCategories(new IRecipeCategoryRegistration() {
                @Override
                public void addRecipeCategories(IRecipeCategory<?>... added) {
                    for (IRecipeCategory<?> category : added) runtime.categories.put(category.getRecipeType(), category);
                }

                @Override
                public IJeiHelpers getJeiHelpers() {
                    return helpers;
                }
            });
        }
        for (IModPlugin plugin : runtime.plugins) {
            plugin.registerRecipes(new IRecipeRegistration() {
                @Override
                public <T> void addRecipes(RecipeType<T> type, List<T> added) {
                    if (!runtime.categories.containsKey(type)) throw new IllegalArgumentException("No JEI category for " + type);
                    runtime.recipes.computeIfAbsent(type, t -> new ArrayList<>()).addAll(added);
                }
            });
        }
        for (IModPlugin plugin : runtime.plugins) {
            plugin.registerRecipeCatalysts((ItemLike ingredient, RecipeType<?>... types) -> {
                for (RecipeType<?> type : types) runtime.catalysts.add(new Catalyst(new ItemStack(ingredient), type));
            });
        }
        for (IModPlugin plugin : runtime.plugins) {
            plugin.registerGuiHandlers(new IGuiHandlerRegistration() {
                @Override
                public <T extends AbstractContainerScreen<?>> void addRecipeClickArea(Class<? extends T> screen, int x, int y,
                        int width, int height, RecipeType<?>... types) {
                    runtime.clickAreas.add(new ClickArea(screen, x, y, width, height, List.of(types)));
                }
            });
        }
        return runtime;
    }

    /** The classes marked @JeiPlugin among the mods' class files, as JEI finds them in the mods' scan data. */
    private static synchronized List<Class<?>> pluginClasses() {
        if (pluginClasses != null) return pluginClasses;
        List<Class<?>> found = new ArrayList<>();
        for (Path root : ModLoader.ROOTS) {
            try {
                found.addAll(ModLoader.classesMarked(root, JeiPlugin.class));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        pluginClasses = List.copyOf(found);
        return pluginClasses;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(RecipeType<T> type) {
        return (List<T>) recipes.getOrDefault(type, List.of());
    }

    /** The recipe types whose click area on this screen holds the point (in screen coordinates). */
    public List<RecipeType<?>> clickArea(Screen screen, double mouseX, double mouseY) {
        List<RecipeType<?>> types = new ArrayList<>();
        if (!(screen instanceof AbstractContainerScreen<?> container)) return types;
        double x = mouseX - container.getGuiLeft();
        double y = mouseY - container.getGuiTop();
        for (ClickArea area : clickAreas) {
            if (area.screen().isInstance(screen) && x >= area.x() && y >= area.y() && x < area.x() + area.width()
                    && y < area.y() + area.height()) {
                types.addAll(area.types());
            }
        }
        return types;
    }

    /** The recipe laid out by its category: setRecipe, then the extras, then one draw at rest. */
    @SuppressWarnings("unchecked")
    public <T> Layout layout(RecipeType<T> type, T recipe) {
        IRecipeCategory<T> category = (IRecipeCategory<T>) categories.get(type);
        // Every layout gets an empty focus group, whereas JEI passes the ingredients being looked
        // up, so no category sees a focus here.
        IFocusGroup focuses = new IFocusGroup() {
        };
        List<RecipeSlot> slots = new ArrayList<>();
        category.setRecipe(new IRecipeLayoutBuilder() {
            @Override
            public IRecipeSlotBuilder addInputSlot() {
                return add(new RecipeSlot(RecipeIngredientRole.INPUT, null, null));
            }

            @Override
            public IRecipeSlotBuilder addOutputSlot(int x, int y) {
                return add(new RecipeSlot(RecipeIngredientRole.OUTPUT, x, y));
            }

            private RecipeSlot add(RecipeSlot slot) {
                slots.add(slot);
                return slot;
            }
        }, recipe, focuses);
        List<ScrollGrid> widgets = new ArrayList<>();
        category.createRecipeExtras(new IRecipeExtrasBuilder() {
            @Override
            public IRecipeSlotDrawablesView getRecipeSlots() {
                return role -> slots.stream().filter(slot -> slot.role == role).map(slot -> (IRecipeSlotDrawable) slot).toList();
            }

            @Override
            public IScrollGridWidget addScrollGridWidget(List<IRecipeSlotDrawable> gridSlots, int columns, int visibleRows) {
                ScrollGrid grid = new ScrollGrid(gridSlots.stream().map(RecipeSlot.class::cast).toList(), columns, visibleRows);
                widgets.add(grid);
                return grid;
            }
        }, recipe, focuses);
        // JEI draws a recipe every frame; here the slot backgrounds and the category's draw run
        // once, into a fresh GuiGraphics sized to the category, and that single result is kept in
        // the Layout.
        GuiGraphics drawn = new GuiGraphics(Minecraft.getInstance().renderBuffers().bufferSource(), category.getWidth(),
                category.getHeight());
        for (RecipeSlot slot : slots) {
            if (slot.background && slot.visible && slot.x != null) drawn.blit(SLOT, slot.x - 1, slot.y - 1, SLOT_SIZE, SLOT_SIZE, 0, 0,
                    SLOT_SIZE, SLOT_SIZE, SLOT_SIZE, SLOT_SIZE);
        }
        // The mouse is passed as (-1, -1), outside the recipe, so nothing that depends on hovering
        // is drawn; JEI passes the real mouse position relative to the recipe.
        category.draw(recipe, new IRecipeSlotsView() {
        }, drawn, -1, -1);
        return new Layout(slots, widgets, drawn);
    }

    /** A recipe slot as built and placed: its role, where it sits (null until a widget places it), what it shows. */
    public static final class RecipeSlot implements IRecipeSlotBuilder, IRecipeSlotDrawable {
        public final RecipeIngredientRole role;
        public Integer x;
        public Integer y;
        /** False when a scrolling widget holds it out of view. */
        public boolean visible = true;
        public boolean background;
        public final List<ItemStack> stacks = new ArrayList<>();
        private final List<IRecipeSlotRichTooltipCallback> tooltips = new ArrayList<>();

        RecipeSlot(RecipeIngredientRole role, Integer x, Integer y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack stack) {
            stacks.add(stack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> added) {
            stacks.addAll(added);
            return this;
        }

        @Override
        public IRecipeSlotBuilder setStandardSlotBackground() {
            background = true;
            return this;
        }

        @Override
        public IRecipeSlotBuilder addRichTooltipCallback(IRecipeSlotRichTooltipCallback callback) {
            tooltips.add(callback);
            return this;
        }

        /** The lines the tooltip callbacks add under the ingredient's name. */
        public List<String> tooltip() {
            List<Component> lines = new ArrayList<>();
            // Only the callbacks' lines are gathered, each callback given this slot and a builder
            // that appends to the list; JEI's tooltip would also hold the ingredient's own lines,
            // which this stub leaves out.
            for (IRecipeSlotRichTooltipCallback callback : tooltips) callback.onRichTooltip(this, lines::add);
            return lines.stream().map(Component::getString).toList();
        }
    }

    /** Slots in rows of the given columns, of which visibleRows show at once; the rest scroll into view. */
    public static final class ScrollGrid implements IScrollGridWidget {
        private final List<RecipeSlot> slots;
        private final int columns;
        private final int visibleRows;
        private int x;
        private int y;

        ScrollGrid(List<RecipeSlot> slots, int columns, int visibleRows) {
            this.slots = slots;
            this.columns = columns;
            this.visibleRows = visibleRows;
            setPosition(0, 0);
        }

        @Override
        public IScrollGridWidget setPosition(int x, int y) {
            this.x = x;
            this.y = y;
            for (int i = 0; i < slots.size(); i++) {
                RecipeSlot slot = slots.get(i);
                int row = i / columns;
                slot.x = x + (i % columns) * SLOT_SIZE;
                slot.y = y + Math.min(row, visibleRows - 1) * SLOT_SIZE;
                slot.visible = row < visibleRows;
            }
            return this;
        }

        @Override
        public String toString() {
            int rows = (slots.size() + columns - 1) / columns;
            return "scroll grid " + columns + "x" + visibleRows + " at (" + x + ", " + y + "): " + slots.size() + " slots in "
                    + rows + " rows" + (rows > visibleRows ? ", scrolls" : "");
        }
    }
}
