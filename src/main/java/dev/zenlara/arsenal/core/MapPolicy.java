/*
 * Applies an opt-in server rule, off by default: when enabled, onCommand cancels teleport commands
 * issued by non-creative players. It has its own builder and spec, separate from Config. onCommand
 * first checks that the policy is on and that the sender is a non-creative player. It then tests
 * the root word of the typed text and finally walks every parsed node along the chain of child
 * contexts, denying on the first teleport name it finds.
 */
package dev.zenlara.arsenal.core;

import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedCommandNode;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.CommandEvent;

public final class MapPolicy {

	private static final ModConfigSpec.Builder B = new ModConfigSpec.Builder();

	public static final ModConfigSpec.BooleanValue ENABLED = B
			.comment("Lock Xaero map settings outside creative mode and enable entity radar "
					+ "only at ship/submarine stations.",
					"Also restrict map/compass teleportation and player teleport commands "
							+ "to creative mode.")
			.define("enabled", false);

	public static final ModConfigSpec SPEC = B.build();

	/**
	 * The isLoaded check keeps ENABLED.get() from being read before the file has loaded; until
	 * then the policy reports off.
	 */
	public static boolean enabled() {
		return SPEC.isLoaded() && ENABLED.get();
	}

	public static void onCommand(CommandEvent event) {
		if (!enabled())
			return;
		CommandSourceStack source = event.getParseResults().getContext().getSource();
		// Console, command blocks, non-player entities and creative players all pass through
		// untouched.
		if (!(source.getEntity() instanceof ServerPlayer player) || player.isCreative())
			return;
		// Deny teleport commands whether named by the typed root word or by any
		// parsed node, including those in child contexts.
		String command = event.getParseResults().getReader().getString().stripLeading();
		// Typed text may start with one slash; it is removed so "/tp" and "tp" compare the same.
		if (command.startsWith("/"))
			command = command.substring(1);
		// Splits on the first run of whitespace and keeps the first token: "/tp @s 0 64 0" gives
		// "tp".
		String root = command.split("\\s+", 2)[0];
		if (teleportName(root)) {
			deny(event, source);
			return;
		}
		CommandContextBuilder<CommandSourceStack> context = event.getParseResults().getContext();
		// Child contexts catch a teleport nested in another command: in "execute as @s run tp ..."
		// the root word is "execute", but the tp node is parsed into a child context.
		while (context != null) {
			for (ParsedCommandNode<CommandSourceStack> node : context.getNodes()) {
				String name = node.getNode().getName();
				if (teleportName(name)) {
					deny(event, source);
					return;
				}
			}
			context = context.getChild();
		}
	}

	private static boolean teleportName(String name) {
		// Matching is exact and case-sensitive on these four names only.
		return name.equals("tp") || name.equals("teleport")
				|| name.equals("minecraft:tp")
				|| name.equals("minecraft:teleport");
	}

	private static void deny(CommandEvent event, CommandSourceStack source) {
		// Canceling the event stops the command from running; the failure message then tells the
		// player why.
		event.setCanceled(true);
		source.sendFailure(Component.literal("Map teleportation requires creative mode."));
	}

	private MapPolicy() {
	}
}
