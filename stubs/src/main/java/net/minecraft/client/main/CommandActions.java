// Stand-in for the player's chat commands and config edits: the actions `command <text>` and `config <file> <key> <value>`.
package net.minecraft.client.main;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;

final class CommandActions implements Main.Part {
    private final Main main;

    CommandActions(Main main) {
        this.main = main;
    }

    @Override
    public boolean act(String[] words) {
        switch (words[0]) {
            case "command" -> command(main, String.join(" ", Arrays.copyOfRange(words, 1, words.length)));
            case "config" -> config(words[1], words[2], words[3]);
            default -> {
                return false;
            }
        }
        return true;
    }

    /** As sent from the chat box: run on the server as the player, replies in the player's chat. */
    static void command(Main main, String text) {
        ServerLevel level = (ServerLevel) main.player.level();
        CommandSourceStack source = new CommandSourceStack(level, main.player, message -> main.player.displayClientMessage(message, false));
        main.server.getCommands().performPrefixedCommand(source, text);
    }

    /** Edits one value in the config file, as in a text editor (comments kept), then the mod's spec reads the file again. */
    private void config(String fileName, String key, String text) {
        Path folder = Main.gameDir().resolve("config");
        Optional<ModConfig> config = ModLoader.CONTAINERS.values().stream().map(ModContainer::getConfigs)
                .flatMap(configs -> configs.stream()).filter(c -> c.getFileName().equals(fileName)).findFirst();
        if (config.isEmpty()) {
            main.out.println("[error] no such config file: " + fileName);
            return;
        }
        Path file = folder.resolve(fileName);
        try {
            CommentedConfig toml;
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                toml = new TomlParser().parse(reader);
            }
            toml.set(key, value(text));
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                new TomlWriter().write(toml, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        config.get().load(folder);
        main.out.println("[config] " + fileName + ": " + key + " = " + text);
    }

    /** The TOML value a player would type: a boolean, a whole number, a decimal, else a string. */
    private static Object value(String text) {
        if (text.equals("true") || text.equals("false")) return Boolean.parseBoolean(text);
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException notWhole) {
            try {
                return Double.parseDouble(text);
            } catch (NumberFormatException notNumber) {
                return text;
            }
        }
    }
}
