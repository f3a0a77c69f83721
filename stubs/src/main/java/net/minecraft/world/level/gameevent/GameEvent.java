// Stand-in for net.minecraft.world.level.gameevent.GameEvent: a world happening that listeners (sculk etc.) could hear; none listen here.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;

public record GameEvent() {
    public static final Holder<GameEvent> ENTITY_DAMAGE = Holder.direct(new GameEvent());
    public static final Holder<GameEvent> ENTITY_PLACE = Holder.direct(new GameEvent());
}
