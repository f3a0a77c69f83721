// Stand-in for com.mojang.brigadier.context.CommandContextBuilder: source, matched nodes, arguments and child context (after a redirect) of a parse.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.SingleRedirectModifier;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContextBuilder<S> {
    private final S source;
    private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
    private final Map<String, Object> arguments = new LinkedHashMap<>();
    private Command<S> command;
    private SingleRedirectModifier<S> modifier;
    private CommandContextBuilder<S> child;

    public CommandContextBuilder(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }

    /** The node matched last gives the command run and the redirect's modifier. */
    public CommandContextBuilder<S> withNode(CommandNode<S> node) {
        nodes.add(new ParsedCommandNode<>(node));
        // Setting the command here goes beyond Brigadier, where withNode records only the node,
        // its text range, the redirect modifier and the fork flag, and the command is set by a
        // separate withCommand call.
        command = node.getCommand();
        modifier = node.getRedirectModifier();
        return this;
    }

    public List<ParsedCommandNode<S>> getNodes() {
        return nodes;
    }

    public CommandContextBuilder<S> withArgument(String name, Object value) {
        arguments.put(name, value);
        return this;
    }

    public CommandContextBuilder<S> withChild(CommandContextBuilder<S> child) {
        this.child = child;
        return this;
    }

    public CommandContextBuilder<S> getChild() {
        return child;
    }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source);
        copy.nodes.addAll(nodes);
        copy.arguments.putAll(arguments);
        copy.command = command;
        copy.modifier = modifier;
        copy.child = child;
        return copy;
    }

    public CommandContext<S> build() {
        return new CommandContext<>(source, arguments, command, modifier, child == null ? null : child.build());
    }
}
