// Stand-in for net.minecraft.server.level.TicketType: a named kind of chunk ticket with its lifespan in ticks.
package net.minecraft.server.level;

import java.util.Comparator;

public class TicketType<T> {
    private final String name;
    private final long timeout;

    private TicketType(String name, long timeout) {
        this.name = name;
        this.timeout = timeout;
    }

    /** A lifespan of 0 means the ticket stays until removed; the stand-in needs no ordering, so the comparator is not kept. */
    public static <T> TicketType<T> create(String name, Comparator<T> comparator, int lifespan) {
        return new TicketType<>(name, lifespan);
    }

    public long timeout() {
        return timeout;
    }

    @Override
    public String toString() {
        return name;
    }
}
