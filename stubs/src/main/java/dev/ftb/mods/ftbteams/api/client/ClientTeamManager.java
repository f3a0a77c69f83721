// Stand-in for dev.ftb.mods.ftbteams.api.client.ClientTeamManager: the players the client knows and their teams, read from the in-process server table.
package dev.ftb.mods.ftbteams.api.client;

import java.util.Optional;
import java.util.UUID;

import dev.ftb.mods.ftbteams.api.TeamManager;

public class ClientTeamManager {

    private final TeamManager server;

    public ClientTeamManager(TeamManager server) {
        this.server = server;
    }

    /** The player with their team, or empty for a player on no team. */
    public Optional<KnownClientPlayer> getKnownPlayer(UUID player) {
        return server.teamOf(player).map(team -> new KnownClientPlayer(team));
    }
}
