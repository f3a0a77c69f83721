// Stand-in for dev.ftb.mods.ftbteams.api.FTBTeamsAPI: the entry point to the teams API; one in-process team table serves server and client.
package dev.ftb.mods.ftbteams.api;

import dev.ftb.mods.ftbteams.api.client.ClientTeamManager;

public final class FTBTeamsAPI {

    private static final TeamManager MANAGER = new TeamManager();
    private static final ClientTeamManager CLIENT = new ClientTeamManager(MANAGER);

    private static final API INSTANCE = new API() {
        @Override
        public boolean isManagerLoaded() {
            // Fixed at true here, whereas in FTB Teams it is false until a server-side team
            // manager has loaded.
            return true;
        }

        @Override
        public TeamManager getManager() {
            return MANAGER;
        }

        @Override
        public boolean isClientManagerLoaded() {
            return true;
        }

        @Override
        public ClientTeamManager getClientManager() {
            return CLIENT;
        }
    };

    public static API api() {
        return INSTANCE;
    }

    public interface API {

        boolean isManagerLoaded();

        TeamManager getManager();

        boolean isClientManagerLoaded();

        ClientTeamManager getClientManager();
    }

    private FTBTeamsAPI() {
    }
}
