package dev.zenlara.arsenal.compat;

import dev.zenlara.arsenal.ArsenalOfVehicles;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

/**
 * Reads FTB Teams through reflection, by class and method names.
 *
 * <p>The methods are looked up once; if the API is not as expected the feature shuts off and
 * nobody counts as being on a team.
 *
 * <p>FTB Teams identifies teams by UUID: equal ids are the same team.
 */
public final class Teams {

    private static boolean looked;
    private static boolean warned;

    @Nullable
    private static Object api;

    private static Method managerLoaded;
    private static Method manager;
    private static Method sameTeam;

    private static Method clientLoaded;
    private static Method clientManager;
    private static Method knownPlayer;
    private static Method teamId;

    /**
     * Whether {@code a} and {@code b} are on the same team, asked on the level's side: the server
     * manager on the server, the client manager on the client. Is FTB Teams not installed, there
     * is no team.
     */
    public static boolean friends(Level level, UUID a, UUID b) {
        // A player always counts as on their own team, even without FTB Teams or when the lookup
        // fails.
        if (a.equals(b)) return true;
        // The mod check comes first so the FTB classes are never loaded when the mod is absent;
        // look() runs its lookup only once.
        if (!ModList.get().isLoaded("ftbteams") || !look()) return false;
        try {
            if (!level.isClientSide) {
                // On the server one call answers the question, but only once the manager is
                // loaded; before that nobody is on a team.
                return (boolean) managerLoaded.invoke(api)
                        && (boolean) sameTeam.invoke(manager.invoke(api), a, b);
            }
            // On the client each player's team is read from the players the client knows about.
            if (!(boolean) clientLoaded.invoke(api)) return false;
            Object client = clientManager.invoke(api);
            UUID first = team(client, a);
            UUID second = team(client, b);
            // Two players the client does not know both give null, and they do not count as
            // friends.
            return first != null && first.equals(second);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Treat as no team, and warn only once.
            if (!warned) {
                // Set before logging so a failure that repeats every call logs a single warning.
                warned = true;
                ArsenalOfVehicles.LOG.warn(
                        "Could not ask FTB Teams who is on which team; vehicles lock on as if there were no teams",
                        e);
            }
            return false;
        }
    }

    private static @Nullable UUID team(Object client, UUID player) throws ReflectiveOperationException {
        Optional<?> known = (Optional<?>) knownPlayer.invoke(client, player);
        // An empty Optional means the client does not know this player, and that counts as no
        // team.
        return known.isEmpty() ? null : (UUID) teamId.invoke(known.get());
    }

    private static synchronized boolean look() {
        if (!looked) {
            // Set before the lookup, so a failed lookup is never retried; later calls only read
            // api.
            looked = true;
            try {
                Class<?> entry = Class.forName("dev.ftb.mods.ftbteams.api.FTBTeamsAPI");
                Class<?> calls = Class.forName("dev.ftb.mods.ftbteams.api.FTBTeamsAPI$API");
                Class<?> teams = Class.forName("dev.ftb.mods.ftbteams.api.TeamManager");
                Class<?> clientTeams = Class.forName("dev.ftb.mods.ftbteams.api.client.ClientTeamManager");
                Class<?> known = Class.forName("dev.ftb.mods.ftbteams.api.client.KnownClientPlayer");

                // api is set before the methods are found; if a later lookup throws, the catch
                // resets it, so a half-done lookup never counts as found.
                api = entry.getMethod("api").invoke(null);

                managerLoaded = calls.getMethod("isManagerLoaded");
                manager = calls.getMethod("getManager");
                sameTeam = teams.getMethod("arePlayersInSameTeam", UUID.class, UUID.class);

                clientLoaded = calls.getMethod("isClientManagerLoaded");
                clientManager = calls.getMethod("getClientManager");
                knownPlayer = clientTeams.getMethod("getKnownPlayer", UUID.class);
                teamId = known.getMethod("teamId");

                ArsenalOfVehicles.LOG.info("FTB Teams found: vehicles will not lock on to their own team's vehicles");
            } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
                api = null;
                ArsenalOfVehicles.LOG.warn(
                        "FTB Teams is installed but its API is not as expected; vehicles lock on as if there were no teams", e);
            }
        }
        return api != null;
    }

    private Teams() {}
}
