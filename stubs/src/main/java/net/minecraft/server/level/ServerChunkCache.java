// Stand-in for net.minecraft.server.level.ServerChunkCache: keeps the chunk tickets it is given (the flat world needs no loading).
package net.minecraft.server.level;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.level.ChunkPos;

public class ServerChunkCache {
    /** One ticket: what asked for it, where, how far it reaches and its key. */
    public record Ticket(TicketType<?> type, ChunkPos pos, int distance, Object key) {
    }

    private final ServerLevel level;
    // Each ticket with the game time it lapses at (Long.MAX_VALUE for tickets without a lifespan).
    private final Map<Ticket, Long> tickets = new LinkedHashMap<>();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** Adding a ticket that is already held renews it. */
    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        long until = type.timeout() > 0 ? level.getGameTime() + type.timeout() : Long.MAX_VALUE;
        tickets.put(new Ticket(type, pos, distance, value), until);
    }

    public Set<Ticket> tickets() {
        return Collections.unmodifiableSet(tickets.keySet());
    }

    /** Drops the tickets whose lifespan has run out. */
    public void tick() {
        long now = level.getGameTime();
        tickets.values().removeIf(until -> until <= now);
    }
}
