/*
 * Checks that VehicleEntity.lockable refuses a target whose owner is on the rider's FTB team, both
 * on the server entity and on its client copy. The script places a warg, moves the player away to
 * place and ride a hydra, and then gives the warg a random owner. One tick later the lock is
 * checked twice: before and after the player and that owner join the same new team.
 */
package dev.zenlara.arsenal.policy;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.vehicle.VehicleEntity;
import dev.zenlara.arsenal.vehicle.WargEntity;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

/** J30: with FTB Teams, a seeking rider does not lock onto a team-mate's vehicle, on the server or the client. */
class TeamsTest {
    @Test
    void seekingPilotDoesNotLockOntoTeamMatesVehicle() {
        Game game = new Game();
        // The player teleports 20 blocks away and looks back toward the warg; the second use
        // mounts the placed hydra, so getVehicle below returns it.
        game.play("give arsenal_of_vehicles:warg\nlook 0 60\nuse\ntp 0.5 64 20\nlook 0 45\ngive arsenal_of_vehicles:hydra\nuse\nuse\ntick");
        VehicleEntity hydra = (VehicleEntity) game.main.player.getVehicle();
        WargEntity warg = game.one(WargEntity.class);
        UUID mate = UUID.randomUUID();
        warg.setOwner(mate);
        // The tick lets the client catch up before its copies of the hydra and warg are read.
        game.play("tick");
        VehicleEntity clientHydra = (VehicleEntity) Minecraft.getInstance().player.getVehicle();
        Entity clientWarg = Minecraft.getInstance().level.getEntity(warg.getId());
        assertTrue(hydra.lockable(warg));
        assertTrue(clientHydra.lockable(clientWarg));

        UUID team = UUID.randomUUID();
        // Both join one fresh random team id; until then they share no team, which is why the lock
        // was allowed above.
        FTBTeamsAPI.api().getManager().join(game.main.player.getUUID(), team);
        FTBTeamsAPI.api().getManager().join(mate, team);
        assertFalse(hydra.lockable(warg));
        assertFalse(clientHydra.lockable(clientWarg));
    }
}
