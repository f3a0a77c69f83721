// Stand-in for FML's mod loading: finds the mods and their @Mod classes, fills the registries, loads configs and data.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.MixinBoot;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModLoader.class);
    /** The mod bus of every loaded mod, by mod id. */
    private static final Map<String, IEventBus> BUSES = new LinkedHashMap<>();
    public static final Map<String, ModContainer> CONTAINERS = new LinkedHashMap<>();
    /** The folders and jars that hold a META-INF/neoforge.mods.toml: each mod's own files. */
    public static final List<Path> ROOTS = new ArrayList<>();
    /** The other mods this game has installed: their stand-ins are under stubs/ (so no mods.toml of their own). */
    private static final List<String> STAND_IN_MODS = List.of("jei", "xaerominimap", "xaeroworldmap", "ftbteams", "naturescompass",
            "explorerscompass");

    private ModLoader() {
    }

    /** Loads every mod on the class path for the given side, with configs under runDir/config. */
    public static void load(Dist dist, Path runDir) {
        FMLEnvironment.dist = dist;
        ModList.get().addLoaded("minecraft");
        ModList.get().addLoaded("neoforge");
        STAND_IN_MODS.forEach(ModList.get()::addLoaded);
        // Reading a field (not just the class literal) runs DamageTypes' initializer, which registers the game's own damage types and tags.
        DamageTypes.IN_FIRE.location();
        try {
            Enumeration<URL> tomls = ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
            List<Class<?>> entries = new ArrayList<>();
            while (tomls.hasMoreElements()) {
                URL toml = tomls.nextElement();
                Path root = rootOf(toml);
                ROOTS.add(root);
                CommentedConfig text;
                try (InputStream in = toml.openStream()) {
                    text = new TomlParser().parse(in);
                }
                for (Config mod : text.<List<Config>>get("mods")) {
                    String modId = mod.get("modId");
                    ModList.get().addLoaded(modId);
                    CONTAINERS.put(modId, new ModContainer(modId));
                    BUSES.put(modId, BusBuilder.builder().markerType(IModBusEvent.class).build());
                }
                // The mod's mixin configs apply from here on, before its classes load (inside the transforming loader only).
                List<Config> mixins = text.getOrElse("mixins", List.of());
                MixinBoot.start(mixins.stream().map(mixin -> mixin.<String>get("config")).toList());
                entries.addAll(classesMarked(root, Mod.class));
            }
            construct(entries, dist);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Registration: blocks before items, then the rest in registry order.
        List<Registry<?>> order = new ArrayList<>();
        order.add(BuiltInRegistries.BLOCK);
        order.add(BuiltInRegistries.ITEM);
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            if (!order.contains(registry)) order.add(registry);
        }
        for (Registry<?> registry : order) {
            postModBus(new RegisterEvent(registry.key(), registry));
        }
        for (ModContainer container : CONTAINERS.values()) {
            for (ModConfig config : container.getConfigs()) {
                config.load(runDir.resolve("config"));
            }
        }
        for (IEventBus bus : BUSES.values()) {
            bus.post(new RegisterPayloadHandlersEvent());
        }
        loadData();
    }

    /** Posts a mod-bus event to every mod, as FML does for registration events. */
    public static <T extends Event & IModBusEvent> T postModBus(T event) {
        for (IEventBus bus : BUSES.values()) bus.post(event);
        return event;
    }

    private static void construct(List<Class<?>> entries, Dist dist) {
        // Common entry classes first, then the side-only ones.
        entries.sort((a, b) -> Integer.compare(a.getAnnotation(Mod.class).dist().length > 1 ? 0 : 1,
                b.getAnnotation(Mod.class).dist().length > 1 ? 0 : 1));
        for (Class<?> entry : entries) {
            Mod mod = entry.getAnnotation(Mod.class);
            if (!List.of(mod.dist()).contains(dist)) continue;
            try {
                Constructor<?> constructor = entry.getDeclaredConstructor(IEventBus.class, ModContainer.class);
                constructor.newInstance(BUSES.get(mod.value()), CONTAINERS.get(mod.value()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not build " + entry.getName(), e);
            }
        }
    }

    /** The classes carrying the annotation among the class files of a mod root, as in the mods' scan data. */
    public static List<Class<?>> classesMarked(Path root, Class<? extends Annotation> marker) throws IOException {
        List<Class<?>> found = new ArrayList<>();
        for (String file : list(root, "")) {
            if (!file.endsWith(".class") || file.contains("-")) continue;
            String name = file.substring(0, file.length() - 6).replace('/', '.');
            try {
                Class<?> type = Class.forName(name, false, ModLoader.class.getClassLoader());
                if (type.isAnnotationPresent(marker)) found.add(type);
            } catch (ClassNotFoundException | LinkageError e) {
                // A class that cannot be loaded is not marked.
            }
        }
        return found;
    }

    private static Path rootOf(URL toml) throws IOException {
        if ("jar".equals(toml.getProtocol())) {
            return Path.of(((JarURLConnection) toml.openConnection()).getJarFileURL().getPath());
        }
        try {
            return Path.of(toml.toURI()).getParent().getParent();
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /** The paths of the files under the given prefix in a mod root, sorted. */
    public static List<String> list(Path root, String prefix) throws IOException {
        List<String> files = new ArrayList<>();
        if (Files.isDirectory(root)) {
            Path base = root.resolve(prefix);
            if (!Files.isDirectory(base)) return files;
            try (Stream<Path> walk = Files.walk(base)) {
                walk.filter(Files::isRegularFile).forEach(p -> files.add(root.relativize(p).toString().replace('\\', '/')));
            }
        } else {
            try (JarFile jar = new JarFile(root.toFile())) {
                jar.stream().filter(e -> !e.isDirectory() && e.getName().startsWith(prefix)).forEach(e -> files.add(e.getName()));
            }
        }
        Collections.sort(files);
        return files;
    }

    /** Every resource file at data/<ns>/<folder>/**.json, by its id (namespace and path without .json). */
    public static Map<ResourceLocation, JsonElement> json(String kind, String folder) {
        Map<ResourceLocation, JsonElement> out = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        Pattern pattern = Pattern.compile(kind + "/([^/]+)/" + Pattern.quote(folder) + "/(.+)\\.json");
        for (Path root : ROOTS) {
            try {
                for (String file : list(root, kind + "/")) {
                    Matcher m = pattern.matcher(file);
                    if (!m.matches()) continue;
                    try (InputStream in = ModLoader.class.getClassLoader().getResourceAsStream(file)) {
                        out.put(ResourceLocation.fromNamespaceAndPath(m.group(1), m.group(2)),
                                JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }

    /** Language, damage types, tags: the data every side reads once the registries are filled. */
    private static void loadData() {
        Map<String, String> lang = new LinkedHashMap<>();
        for (Path root : ROOTS) {
            try {
                for (String file : list(root, "assets/")) {
                    if (!file.endsWith("/lang/en_us.json")) continue;
                    try (InputStream in = ModLoader.class.getClassLoader().getResourceAsStream(file)) {
                        Language.loadFromJson(in, lang);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        Language.inject(new Language(lang));
        json("data", "damage_type").forEach((id, element) -> {
            JsonObject json = element.getAsJsonObject();
            BuiltInRegistries.DAMAGE_TYPE.register(id, new DamageType(json.get("message_id").getAsString()));
        });
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            loadTags(registry);
        }
    }

    private static <T> void loadTags(Registry<T> registry) {
        Map<ResourceLocation, JsonElement> files = json("data", "tags/" + registry.key().location().getPath());
        for (ResourceLocation id : files.keySet()) {
            TagKey<T> tag = TagKey.create(registry.key(), id);
            registry.addToTag(tag, resolve(registry, files, id, new LinkedHashSet<>()));
        }
    }

    private static <T> Set<T> resolve(Registry<T> registry, Map<ResourceLocation, JsonElement> files, ResourceLocation id, Set<ResourceLocation> seen) {
        Set<T> values = new LinkedHashSet<>();
        if (!seen.add(id)) return values;
        if (!files.containsKey(id)) {
            values.addAll(registry.getTagOrEmpty(TagKey.create(registry.key(), id)));
            return values;
        }
        for (JsonElement entry : files.get(id).getAsJsonObject().getAsJsonArray("values")) {
            String name = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
            if (name.startsWith("#")) {
                values.addAll(resolve(registry, files, ResourceLocation.parse(name.substring(1)), seen));
            } else {
                T value = registry.get(ResourceLocation.parse(name));
                if (value != null) values.add(value);
            }
        }
        return values;
    }

    /** Every recipe under data/<ns>/recipe, decoded through its serializer's codec, into the manager. */
    public static void loadRecipes(RecipeManager manager) {
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        json("data", "recipe").forEach((id, json) -> {
            try {
                recipes.add(RecipeManager.fromJson(id, json.getAsJsonObject(), RegistryAccess.EMPTY));
            } catch (RuntimeException e) {
                // As the game does: a recipe that does not parse is logged and left out.
                LOGGER.error("Parsing error loading recipe {}", id, e);
            }
        });
        manager.replaceRecipes(recipes);
    }
}
