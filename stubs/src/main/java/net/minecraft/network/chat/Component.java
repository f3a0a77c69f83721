// Stand-in for net.minecraft.network.chat.Component: chat text, literal or translated through Language.
package net.minecraft.network.chat;

import org.jetbrains.annotations.Nullable;

public interface Component {
    static MutableComponent literal(@Nullable String text) {
        return MutableComponent.literalOf(String.valueOf(text));
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.translatableOf(key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.translatableOf(key, args);
    }

    static MutableComponent empty() {
        return MutableComponent.literalOf("");
    }

    /** The plain text, the translation key resolved and its arguments filled in. */
    String getString();
}
