// Stand-in for com.mojang.brigadier.tree.CommandNode: one node of the command tree: its children, the command it runs, or where it redirects.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.SingleRedirectModifier;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    @Nullable private final Command<S> command;
    @Nullable private final CommandNode<S> redirect;
    @Nullable private final SingleRedirectModifier<S> modifier;

    protected CommandNode(@Nullable Command<S> command, @Nullable CommandNode<S> redirect, @Nullable SingleRedirectModifier<S> modifier) {
        this.command = command;
        this.redirect = redirect;
        this.modifier = modifier;
    }

    public abstract String getName();

    /** Reads this node's part of the text at the reader's cursor into the context, or throws when it does not match. */
    public abstract void parse(StringReader reader, CommandContextBuilder<S> context) throws CommandSyntaxException;

    @Nullable
    public Command<S> getCommand() {
        return command;
    }

    @Nullable
    public CommandNode<S> getRedirect() {
        return redirect;
    }

    @Nullable
    public SingleRedirectModifier<S> getRedirectModifier() {
        return modifier;
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    /** A node registered again under a name already here adds its children to the one here. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) {
            children.put(node.getName(), node);
        } else {
            node.getChildren().forEach(existing::addChild);
        }
    }
}
