// Stand-in for com.mojang.brigadier.tree.ArgumentCommandNode: a command node that reads a named argument of some type.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.SingleRedirectModifier;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, CommandNode<S> redirect,
            SingleRedirectModifier<S> modifier) {
        super(command, redirect, modifier);
        this.name = name;
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void parse(StringReader reader, CommandContextBuilder<S> context) throws CommandSyntaxException {
        // Stores the bare parsed value, where Brigadier stores a ParsedArgument that holds the
        // value and its text range.
        context.withArgument(name, type.parse(reader));
        context.withNode(this);
    }
}
