// Stand-in for com.mojang.brigadier.CommandDispatcher: the command tree; parses a command line into contexts (a child per redirect) and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), new CommandContextBuilder<>(source));
    }

    /**
     * Tries each child of the node at the cursor; a parse that reads the whole line wins, else the first
     * that matched. A matched node with a redirect parses the rest from its target in a child context.
     */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> contextSoFar) {
        CommandSyntaxException error = null;
        ParseResults<S> partial = null;
        for (CommandNode<S> child : node.getChildren()) {
            StringReader reader = new StringReader(original);
            CommandContextBuilder<S> context = contextSoFar.copy();
            try {
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                error = e;
                continue;
            }
            ParseResults<S> parse;
            if (reader.canRead(child.getRedirect() == null ? 2 : 1)) {
                reader.skip();
                if (child.getRedirect() != null) {
                    CommandContextBuilder<S> childContext = new CommandContextBuilder<>(context.getSource());
                    ParseResults<S> rest = parseNodes(child.getRedirect(), reader, childContext);
                    context.withChild(rest.getContext());
                    parse = new ParseResults<>(context, rest.getReader(), rest.getError());
                } else {
                    parse = parseNodes(child, reader, context);
                }
            } else {
                parse = new ParseResults<>(context, reader, null);
            }
            if (!parse.getReader().canRead(1)) return parse;
            if (partial == null) partial = parse;
        }
        return partial != null ? partial : new ParseResults<>(contextSoFar, original, error);
    }

    /** Runs a parsed command, following its redirects with the sources their modifiers give; returns the command's result. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getReader().canRead()) {
            if (parse.getContext().getNodes().isEmpty()) throw new CommandSyntaxException("Unknown or incomplete command");
            throw parse.getError() != null ? parse.getError() : new CommandSyntaxException("Incorrect argument for command");
        }
        CommandContext<S> context = parse.getContext().build();
        while (context.getChild() != null) {
            SingleRedirectModifier<S> modifier = context.getRedirectModifier();
            context = context.getChild().copyFor(modifier == null ? context.getSource() : modifier.apply(context));
        }
        if (context.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return context.getCommand().run(context);
    }
}
