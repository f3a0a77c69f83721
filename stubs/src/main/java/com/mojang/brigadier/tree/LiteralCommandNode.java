// Stand-in for com.mojang.brigadier.tree.LiteralCommandNode: a command node matched by a fixed word (tp, execute, run).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.SingleRedirectModifier;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, CommandNode<S> redirect, SingleRedirectModifier<S> modifier) {
        super(command, redirect, modifier);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    // The word must stand alone: followed by a space or the end.
    @Override
    public void parse(StringReader reader, CommandContextBuilder<S> context) throws CommandSyntaxException {
        int end = reader.getCursor() + literal.length();
        String text = reader.getString();
        if (!text.startsWith(literal, reader.getCursor()) || end < text.length() && text.charAt(end) != ' ') {
            throw new CommandSyntaxException("Expected literal " + literal);
        }
        reader.setCursor(end);
        context.withNode(this);
    }
}
