// Stand-in for net.minecraft.commands.CommandSourceStack: who runs a command (an entity or the console), in which level, and where its replies go.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class CommandSourceStack {
    private final ServerLevel level;
    @Nullable
    private final Entity entity;
    private final Consumer<Component> feedback;

    /** A source with no entity is the console. Replies and failures go to the feedback consumer. */
    public CommandSourceStack(ServerLevel level, @Nullable Entity entity, Consumer<Component> feedback) {
        this.level = level;
        this.entity = entity;
        this.feedback = feedback;
    }

    @Nullable
    public Entity getEntity() {
        return entity;
    }

    public ServerLevel getLevel() {
        return level;
    }

    /** Where the entity stands; the console stands at the world's origin. */
    public Vec3 getPosition() {
        return entity != null ? entity.position() : Vec3.ZERO;
    }

    /** The same source acting as another entity (execute as), its replies still going where they went. */
    public CommandSourceStack withEntity(Entity entity) {
        return new CommandSourceStack(level, entity, feedback);
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        feedback.accept(message.get());
    }

    public void sendFailure(Component message) {
        feedback.accept(message);
    }
}
