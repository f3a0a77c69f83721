// Stand-in for dev.ftb.mods.ftbteams.api.TeamManager: the server's table of which team (by id) each player is on.
package dev.ftb.mods.ftbteams.api;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class TeamManager {

    private final Map<UUID, UUID> teams = new HashMap<>();

    /** Puts the player on the team, leaving any team they were on. */
    public void join(UUID player, UUID team) {
        teams.put(player, team);
    }

    public Optional<UUID> teamOf(UUID player) {
        return Optional.ofNullable(teams.get(player));
    }

    /** Players on no team are on no one's team, not even each other's. */
    public boolean arePlayersInSameTeam(UUID first, UUID second) {
        UUID team = teams.get(first);
        return team != null && team.equals(teams.get(second));
    }
}
