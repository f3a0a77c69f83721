// Stand-in for net.minecraft.world.level.GameRules: the level's boolean rules, each with its default.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Only boolean rules, each made from its key's default on first read; unlike the game, set ignores
 * the server and runs no change callback.
 */
public class GameRules {
    public static final Key<BooleanValue> RULE_DOFIRETICK = new Key<>("doFireTick", true);
    public static final Key<BooleanValue> RULE_DOENTITYDROPS = new Key<>("doEntityDrops", true);

    private final Map<Key<BooleanValue>, BooleanValue> rules = new HashMap<>();

    public BooleanValue getRule(Key<BooleanValue> key) {
        return rules.computeIfAbsent(key, k -> new BooleanValue(k.initial));
    }

    public boolean getBoolean(Key<BooleanValue> key) {
        return getRule(key).get();
    }

    public static final class Key<T> {
        private final String id;
        private final boolean initial;

        private Key(String id, boolean initial) {
            this.id = id;
            this.initial = initial;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public static class BooleanValue {
        private boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }

        public boolean get() {
            return value;
        }

        public void set(boolean value, @Nullable MinecraftServer server) {
            this.value = value;
        }
    }
}
