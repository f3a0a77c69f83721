// Stand-in for com.mojang.brigadier.context.CommandContext: a parsed command as it runs: its source, arguments and child context.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.SingleRedirectModifier;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;
    private final Command<S> command;
    private final SingleRedirectModifier<S> modifier;
    private final CommandContext<S> child;

    public CommandContext(S source, Map<String, Object> arguments, Command<S> command, SingleRedirectModifier<S> modifier,
            CommandContext<S> child) {
        this.source = source;
        this.arguments = arguments;
        this.command = command;
        this.modifier = modifier;
        this.child = child;
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        // A wrong type gives ClassCastException and int.class always fails; Brigadier accepts
        // primitive classes and throws IllegalArgumentException on a mismatch.
        return type.cast(value);
    }

    public Command<S> getCommand() {
        return command;
    }

    public SingleRedirectModifier<S> getRedirectModifier() {
        return modifier;
    }

    public CommandContext<S> getChild() {
        return child;
    }

    public CommandContext<S> copyFor(S source) {
        return new CommandContext<>(source, arguments, command, modifier, child);
    }
}
