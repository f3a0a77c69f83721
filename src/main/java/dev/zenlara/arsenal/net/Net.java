/*
 * Registers nine server-bound payload handlers and one client-bound tracer handler, and broadcasts
 * tracers. Most server handlers first check that the sender rides the vehicle whose id the payload
 * names. Stale packets for a vehicle the sender has left are therefore dropped. The lift handler
 * may instead target any carrier entity by id. The two workbench handlers act on the sender's open
 * menu.
 */
package dev.zenlara.arsenal.net;

import dev.zenlara.arsenal.client.Tracers;
import dev.zenlara.arsenal.menu.WorkbenchMenu;
import dev.zenlara.arsenal.vehicle.TiamatEntity;
import dev.zenlara.arsenal.vehicle.VehicleEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the mod's payloads and handles them.
 */
public final class Net {
    public static void register(RegisterPayloadHandlersEvent event) {
        // Both sides must register the same version string, so a change to any payload's wire
        // layout calls for a new value.
        PayloadRegistrar registrar = event.registrar("2");
        registrar.playToServer(PilotPayload.TYPE, PilotPayload.CODEC, (payload, context) -> {
            Player player = context.player();
            // Only the controlling passenger of that exact vehicle may send flight controls.
            if (player.getVehicle() instanceof VehicleEntity vehicle
                    && vehicle.getId() == payload.vehicle()
                    && vehicle.getControllingPassenger() == player) {
                // Masking splits the byte into three buttons: for example, 5 means primary and
                // mode held and secondary released.
                int flags = payload.flags();
                vehicle.acceptPilotState(payload.throttle(), payload.roll(),
                        (flags & PilotPayload.PRIMARY) != 0,
                        (flags & PilotPayload.SECONDARY) != 0,
                        (flags & PilotPayload.MODE) != 0,
                        payload.aim(), payload.lock());
            }
        });
        registrar.playToServer(GunnerPayload.TYPE, GunnerPayload.CODEC, (payload, context) -> {
            Player player = context.player();
            if (player.getVehicle() instanceof VehicleEntity vehicle && vehicle.getId() == payload.vehicle()) {
                int seat = vehicle.station(player);
                int flags = payload.flags();
                // Only a positive station index takes gunner input; zero or below ignores the
                // packet.
                if (seat > 0) {
                    vehicle.acceptStationState(seat, (flags & PilotPayload.PRIMARY) != 0, (flags & PilotPayload.SECONDARY) != 0,
                            payload.aim(), payload.lock());
                }
            }
        });
        registrar.playToServer(SeatPayload.TYPE, SeatPayload.CODEC, (payload, context) -> {
            Player player = context.player();
            if (player.getVehicle() instanceof VehicleEntity vehicle && vehicle.getId() == payload.vehicle()) {
                // The seat field has three bands. At or below USE, the distance below USE goes to
                // useFittingAboard, so USE itself gives 0. Up to FITTING, the distance below
                // FITTING goes to workFitting. Above that, it is a seat to switch to.
                if (payload.seat() <= VehicleEntity.USE) {
                    vehicle.useFittingAboard(player, VehicleEntity.USE - payload.seat());
                } else if (payload.seat() <= VehicleEntity.FITTING) {
                    vehicle.workFitting(player, VehicleEntity.FITTING - payload.seat());
                } else {
                    vehicle.switchSeat(player, payload.seat());
                }
            }
        });
        registrar.playToServer(SpotPayload.TYPE, SpotPayload.CODEC, (payload, context) -> {
            Player player = context.player();
            if (player.getVehicle() instanceof VehicleEntity vehicle && vehicle.getId() == payload.vehicle()) {
                vehicle.acceptSpot(player, payload.x(), payload.z());
            }
        });
        registrar.playToServer(LetGoPayload.TYPE, LetGoPayload.CODEC, (payload, context) -> {
            Player player = context.player();
            // The carrier is the entity the pilot's vehicle is itself riding, so this only acts
            // while the vehicle is being carried.
            if (player.getVehicle() instanceof VehicleEntity vehicle
                    && vehicle.getId() == payload.vehicle()
                    && vehicle.getControllingPassenger() == player
                    && vehicle.getVehicle() instanceof VehicleEntity carrier) {
                // The carrier decides how it lets go of the pilot's vehicle.
                carrier.letGo(vehicle, payload.back());
            }
        });
        registrar.playToServer(LiftPayload.TYPE, LiftPayload.CODEC, (payload, context) -> {
            Player player = context.player();
            // A TiamatEntity found by id wins. Only otherwise does a zero lift press the ship key
            // of the sender's own vehicle.
            if (player.level().getEntity(payload.vehicle()) instanceof TiamatEntity carrier) {
                carrier.workLift(player, payload.lift());
            } else if (payload.lift() == 0 && player.getVehicle() instanceof VehicleEntity vehicle
                    && vehicle.getId() == payload.vehicle()) {
                vehicle.shipKey(player);
            }
        });
        registrar.playToServer(WorkbenchNamePayload.TYPE, WorkbenchNamePayload.CODEC, (payload, context) -> {
            // setName drops text longer than MAX_NAME once filtered and stripped.
            if (context.player().containerMenu instanceof WorkbenchMenu menu) {
                menu.setName(payload.name());
            }
        });
        registrar.playToServer(AmmoKindPayload.TYPE, AmmoKindPayload.CODEC, (payload, context) -> {
            Player player = context.player();
            if (player.getVehicle() instanceof VehicleEntity vehicle && vehicle.getId() == payload.vehicle()) {
                vehicle.cycleKind(player);
            }
        });
        registrar.playToServer(WorkbenchSkinPayload.TYPE, WorkbenchSkinPayload.CODEC, (payload, context) -> {
            if (context.player().containerMenu instanceof WorkbenchMenu menu) {
                // An empty Optional becomes null, which setSkin takes as choosing no pattern.
                menu.setSkin(payload.skin().orElse(null));
            }
        });
        registrar.playToClient(TracerPayload.TYPE, TracerPayload.CODEC, (payload, context) -> {
            // Guards the client-only Tracers call by physical side.
            if (FMLEnvironment.dist == Dist.CLIENT) {
                Tracers.add(payload.from(), payload.to(), payload.width(), payload.colour());
            }
        });
    }

    /** A tracer, drawn by every player tracking the source entity. */
    public static void tracer(Entity source, Vec3 from, Vec3 to, float width, int colour) {
        PacketDistributor.sendToPlayersTrackingEntity(source,
                new TracerPayload(from, to, width, colour));
    }

    /**
     * Only static members; no instances.
     */
    private Net() {
    }
}
