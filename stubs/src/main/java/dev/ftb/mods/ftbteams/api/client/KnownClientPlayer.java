// Stand-in for dev.ftb.mods.ftbteams.api.client.KnownClientPlayer: a player the client knows, with the id of their team.
package dev.ftb.mods.ftbteams.api.client;

import java.util.UUID;

public record KnownClientPlayer(UUID teamId) {
}
