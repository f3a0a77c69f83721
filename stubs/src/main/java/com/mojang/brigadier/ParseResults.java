// Stand-in for com.mojang.brigadier.ParseResults: what parsing a command gave (its context chain, the reader, and why it stopped early).
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import org.jetbrains.annotations.Nullable;

public class ParseResults<S> {
    private final CommandContextBuilder<S> context;
    private final ImmutableStringReader reader;
    @Nullable private final CommandSyntaxException error;

    public ParseResults(CommandContextBuilder<S> context, ImmutableStringReader reader, @Nullable CommandSyntaxException error) {
        this.context = context;
        this.reader = reader;
        this.error = error;
    }

    public CommandContextBuilder<S> getContext() {
        return context;
    }

    public ImmutableStringReader getReader() {
        return reader;
    }

    /** Why no node matched where parsing stopped, if it stopped before the end. */
    @Nullable
    public CommandSyntaxException getError() {
        return error;
    }
}
