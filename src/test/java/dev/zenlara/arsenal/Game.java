package dev.zenlara.arsenal;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.main.Main;

/** Starts the stand-in game as its main does, with the mod loaded once, and plays actions on it. */
public final class Game {
    public final Main main;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    public Game() {
        System.setProperty("game.dir", "target/test-run");
        main = Main.start(new PrintStream(printed, true, StandardCharsets.UTF_8));
    }

    /** Plays the actions (one a line) and returns what the game printed meanwhile. */
    public String play(String actions) {
        printed.reset();
        try {
            main.run(new StringReader(actions));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }
}
