// Stand-in for net.minecraft.commands.CommandSourceStack: who runs a command (an entity or the console) and where its replies go.
package net.minecraft.commands;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public class CommandSourceStack {
    @Nullable
    private final Entity entity;
    private final Consumer<Component> feedback;

    /** A source with no entity is the console. Replies and failures go to the feedback consumer. */
    public CommandSourceStack(@Nullable Entity entity, Consumer<Component> feedback) {
        this.entity = entity;
        this.feedback = feedback;
    }

    @Nullable
    public Entity getEntity() {
        return entity;
    }

    public void sendFailure(Component message) {
        feedback.accept(message);
    }
}
