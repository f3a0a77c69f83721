// Stand-in for net.minecraft.commands.Commands: the server's command tree (teleport/tp and execute), run with a CommandEvent posted first.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.CommandEvent;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        LiteralCommandNode<CommandSourceStack> teleport = dispatcher.register(literal("teleport")
                .then(argument("location", new CoordinatesArgument())
                        .executes(c -> teleport(c.getSource(), List.of(self(c.getSource())), location(c))))
                .then(argument("destination", new SelectorArgument())
                        .executes(c -> teleport(c.getSource(), List.of(self(c.getSource())), destination(c))))
                .then(argument("targets", new SelectorArgument())
                        .then(argument("location", new CoordinatesArgument())
                                .executes(c -> teleport(c.getSource(), targets(c), location(c))))
                        .then(argument("destination", new SelectorArgument())
                                .executes(c -> teleport(c.getSource(), targets(c), destination(c))))));
        dispatcher.register(literal("tp").redirect(teleport));
        // execute's subcommands lead back to execute itself, and run leads to the top of the tree.
        LiteralCommandNode<CommandSourceStack> execute = dispatcher.register(literal("execute"));
        // The game's execute as runs the rest once for each target; this stub runs it only as the
        // first one found.
        dispatcher.register(literal("execute")
                .then(literal("run").redirect(dispatcher.getRoot()))
                .then(literal("as").then(argument("targets", new SelectorArgument())
                        .redirect(execute, c -> c.getSource().withEntity(targets(c).get(0))))));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Runs a command typed with or without its leading slash. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        command = command.startsWith("/") ? command.substring(1) : command;
        performCommand(dispatcher.parse(command, source), command);
    }

    /** A cancelled CommandEvent stops the command. */
    public void performCommand(ParseResults<CommandSourceStack> parse, String command) {
        CommandEvent event = new CommandEvent(parse);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return;
        try {
            dispatcher.execute(event.getParseResults());
        } catch (CommandSyntaxException e) {
            parse.getContext().getSource().sendFailure(Component.literal(e.getMessage()));
        }
    }

    private static int teleport(CommandSourceStack source, List<Entity> targets, Vec3 to) {
        for (Entity target : targets) {
            target.stopRiding();
            target.teleportTo(to.x, to.y, to.z);
        }
        String who = targets.size() == 1 ? targets.get(0).getName().getString() : targets.size() + " entities";
        // The game names an entity destination instead of its position and prints six decimals;
        // this stub always prints the position to two.
        source.sendSuccess(() -> Component.literal(String.format(Locale.ROOT, "Teleported %s to %.2f, %.2f, %.2f", who, to.x, to.y, to.z)), true);
        return targets.size();
    }

    private static Entity self(CommandSourceStack source) throws CommandSyntaxException {
        if (source.getEntity() == null) throw new CommandSyntaxException("An entity is required to run this command here");
        return source.getEntity();
    }

    private static List<Entity> targets(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        return c.getArgument("targets", Selector.class).find(c.getSource());
    }

    private static Vec3 location(CommandContext<CommandSourceStack> c) {
        return c.getArgument("location", Coordinates.class).resolve(c.getSource());
    }

    private static Vec3 destination(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        List<Entity> found = c.getArgument("destination", Selector.class).find(c.getSource());
        // The game rejects a many-entity selector such as @e while parsing; this stub rejects only
        // when more than one is found.
        if (found.size() != 1) throw new CommandSyntaxException("Only one entity is allowed, but the provided selector allows more than one");
        return found.get(0).position();
    }

    /** @s, @p, @a, @e or a player's name, found when the command runs. */
    record Selector(String text) {
        List<Entity> find(CommandSourceStack source) throws CommandSyntaxException {
            // @a, @e and names look only in the source's level here; the game's reach every level.
            List<Entity> found = switch (text) {
                case "@s" -> source.getEntity() == null ? List.of() : List.of(source.getEntity());
                case "@a" -> List.<Entity>copyOf(source.getLevel().players());
                case "@e" -> source.getLevel().getAllEntities();
                case "@p" -> source.getLevel().players().stream()
                        .min(Comparator.comparingDouble(p -> p.position().distanceToSqr(source.getPosition())))
                        .<List<Entity>>map(List::of).orElse(List.of());
                default -> List.<Entity>copyOf(source.getLevel().players().stream()
                        .filter(p -> p.getName().getString().equals(text)).toList());
            };
            if (found.isEmpty()) throw new CommandSyntaxException(text.startsWith("@") ? "No entity was found" : "No player was found");
            return found;
        }
    }

    static final class SelectorArgument implements ArgumentType<Selector> {
        @Override
        public Selector parse(StringReader reader) throws CommandSyntaxException {
            String text = reader.readUnquotedString();
            // Unlike the game, @r, bracketed filters and UUIDs are rejected here.
            if (text.isEmpty() || text.startsWith("@") && !List.of("@s", "@p", "@a", "@e").contains(text)
                    || !text.startsWith("@") && !text.matches("\\w{1,16}")) {
                throw new CommandSyntaxException("Invalid name or UUID");
            }
            return new Selector(text);
        }
    }

    /** Three coordinates, each absolute or ~relative to the source's position; whole x and z mean the block's centre. */
    record Coordinates(String x, String y, String z) {
        Vec3 resolve(CommandSourceStack source) {
            Vec3 at = source.getPosition();
            return new Vec3(axis(x, at.x, 0.5), axis(y, at.y, 0.0), axis(z, at.z, 0.5));
        }

        private static double axis(String text, double from, double centre) {
            if (text.startsWith("~")) return from + (text.length() > 1 ? Double.parseDouble(text.substring(1)) : 0.0);
            return Double.parseDouble(text) + (text.contains(".") ? 0.0 : centre);
        }
    }

    static final class CoordinatesArgument implements ArgumentType<Coordinates> {
        @Override
        public Coordinates parse(StringReader reader) throws CommandSyntaxException {
            String[] axes = new String[3];
            for (int i = 0; i < 3; i++) {
                if (i > 0) {
                    if (!reader.canRead() || reader.peek() != ' ') throw new CommandSyntaxException("Incomplete (expected 3 coordinates)");
                    reader.skip();
                }
                axes[i] = reader.readUnquotedString();
                // Unlike the game, ^ local coordinates are not accepted.
                if (!axes[i].matches("~?(-?\\d+(\\.\\d*)?|-?\\.\\d+)?") || axes[i].isEmpty()) {
                    throw new CommandSyntaxException("Expected a coordinate, found '" + axes[i] + "'");
                }
            }
            return new Coordinates(axes[0], axes[1], axes[2]);
        }
    }
}
