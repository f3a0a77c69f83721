/*
 * Draws the vehicle overlay each frame and hides two vanilla GUI layers while the player is
 * aboard. `render` always draws the seat marker first, then branches on `PilotInput.crewed()`. A
 * plain rider gets only key hints, and a Kraken rider may also get the sonar. A crewed seat gets,
 * in order, the sight frame, the sights and lock brackets, one instrument corner picked by an
 * instanceof chain, the carried notice and the ammunition line. The corners are assembled from
 * shared helpers (`flight`, `helm`, `bar`, `missiles`, `aboard`, `keys`, `line`) that each draw at
 * a given x and y. The class holds only immutable static fields and reads `PilotInput`, `LockOn`,
 * `Seats` and `Projection` afresh on every call.
 */
package dev.zenlara.arsenal.client;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.vehicle.BasiliskEntity;
import dev.zenlara.arsenal.vehicle.CharonEntity;
import dev.zenlara.arsenal.vehicle.GryphonEntity;
import dev.zenlara.arsenal.vehicle.GunTruckEntity;
import dev.zenlara.arsenal.vehicle.HelicopterEntity;
import dev.zenlara.arsenal.vehicle.HydraEntity;
import dev.zenlara.arsenal.vehicle.KrakenEntity;
import dev.zenlara.arsenal.vehicle.LeviathanEntity;
import dev.zenlara.arsenal.vehicle.ManticoreEntity;
import dev.zenlara.arsenal.vehicle.PegasusEntity;
import dev.zenlara.arsenal.vehicle.RocEntity;
import dev.zenlara.arsenal.vehicle.ShipEntity;
import dev.zenlara.arsenal.vehicle.ThunderbirdEntity;
import dev.zenlara.arsenal.vehicle.TiamatEntity;
import dev.zenlara.arsenal.vehicle.VehicleEntity;
import dev.zenlara.arsenal.vehicle.WatercraftEntity;
import dev.zenlara.arsenal.vehicle.WyvernEntity;
import dev.zenlara.arsenal.weapon.Ammo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import org.joml.Vector3f;

/// The heads-up display for vehicle crews and passengers: seat markers, sights, lock brackets,
/// the per-vehicle instrument corner, the ammunition readout and the key hints.
public final class Hud {

    /**
     * Colours are ARGB ints with a full alpha byte, the form `drawString` and `fill` take. Across
     * the panels GREEN marks ready or good states, AMBER moving or cautionary ones, and RED empty,
     * stalling, locked or badly damaged ones.
     */
    private static final int GREEN = 0xFF7CFFB0;
    private static final int AMBER = 0xFFFFC857;
    private static final int RED = 0xFFFF5C4D;
    /// Secondary labels, secondary brightness.
    private static final int DIM = 0xFF9AA7B3;
    private static final int WHITE = 0xFFFFFFFF;

    /**
     * Both textures go through `sprite`, which stretches the whole 128 by 128 image: the reticle
     * to 26 pixels square and the gun mark to 14.
     */
    private static final ResourceLocation RETICLE = ArsenalOfVehicles.id("textures/gui/reticle.png");
    private static final ResourceLocation GUN_MARK = ArsenalOfVehicles.id("textures/gui/gun_mark.png");

    /// Local forward, turned into the world by the vehicle.
    private static final Vec3 FORWARD = new Vec3(0, 0, 1);

    /// How far ahead the sights are placed in the world before being projected to the screen.
    private static final double FAR = 400.0;

    /**
     * Draws nothing while the GUI is hidden or there is no player. The seat marker comes before
     * any crew check, so it also shows to a player on foot looking at a vehicle, and to riders.
     */
    static void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui || mc.player == null) return;
        // The partial tick is passed down so every projected world point, and the interpolated
        // lock target box, lines up with the frame being drawn rather than with the last tick.
        float partial = delta.getGameTimeDeltaPartialTick(false);
        seatMarker(g, mc, partial);
        String seatKey = ArsenalClient.SWITCH_SEAT.getTranslatedKeyMessage().getString();
        // While the Kraken's view is scoped, a leave hint is centred 16 pixels below screen
        // centre. On the bow camera it names the mode key; otherwise, for the periscope, it names
        // the seat key. The camera also gets its own name at the top, 8 pixels down.
        if (mc.player.getVehicle() instanceof KrakenEntity sub && sub.scoped()) {
            String back = sub.onCamera()
                    ? I18n.get("hud.arsenal_of_vehicles.camera_leave",
                    ArsenalClient.TOGGLE_MODE.getTranslatedKeyMessage().getString())
                    : I18n.get("hud.arsenal_of_vehicles.periscope_leave", seatKey);
            g.drawString(mc.font, back, (g.guiWidth() - mc.font.width(back)) / 2, g.guiHeight() / 2 + 16, DIM, true);
            if (sub.onCamera()) {
                String name = I18n.get("hud.arsenal_of_vehicles.bow_camera");
                g.drawString(mc.font, name, (g.guiWidth() - mc.font.width(name)) / 2, 8, GREEN, true);
            }
        }
        // A null crewed vehicle means only rider hints are drawn, and the method returns before
        // any sight, instrument or ammo line. Kraken riders get a walking or seated hint set, and
        // the rider in seat 2 also gets the large sonar while the boat isn't scoped.
        VehicleEntity vehicle = PilotInput.crewed();
        if (vehicle == null) {
            if (mc.player.getVehicle() instanceof KrakenEntity sub) {
                keys(g, mc.font, I18n.get(sub.walks(mc.player)
                        ? "hud.arsenal_of_vehicles.kraken_keys_walking"
                        : "hud.arsenal_of_vehicles.kraken_keys_passenger", seatKey));
                // This sonar is 110 pixels square, with its top at height − 14 − 110 so its bottom
                // edge sits 14 pixels above the screen bottom.
                if (sub.seatOf(mc.player) == 2 && !sub.scoped()) {
                    sonar(g, mc, sub, 10, g.guiHeight() - 14 - 110, 110);
                }
            } else if (mc.player.getVehicle() instanceof VehicleEntity) {
                keys(g, mc.font, I18n.get("hud.arsenal_of_vehicles.passenger_keys"));
            }
            return;
        }
        // A station above 0 counts as a gun seat; station 0 is treated as the driving seat by
        // every gunner flag passed to the corners below.
        boolean gunner = vehicle.station(mc.player) > 0;
        // The frame needs all three conditions: a gun seat, the first-person camera, and a zoom
        // factor below 1. A gunner in third person, or one not zoomed, sees no frame.
        if (gunner && mc.options.getCameraType().isFirstPerson() && vehicle.viewZoom(mc.player) < 1.0F) {
            sightFrame(g, mc, vehicle);
        }
        // Sights draw for every crewed seat before the corner, so a corner panel paints over any
        // mark that lands on it.
        sights(g, mc, vehicle, partial);
        // Only the first matching instanceof draws a corner. A subtype must therefore be tested
        // before any supertype in this chain, or it falls into the broader branch. The two Wyvern
        // branches rely on this order, with the gunner test first. A vehicle matching no branch
        // gets no corner but still gets the carried notice and ammo line.
        if (vehicle instanceof HydraEntity jet) instruments(g, mc, jet);
        else if (vehicle instanceof ManticoreEntity fighter) instruments(g, mc, fighter);
        else if (vehicle instanceof ThunderbirdEntity attacker) instruments(g, mc, attacker);
        else if (vehicle instanceof KrakenEntity sub) instruments(g, mc, sub, gunner);
        else if (vehicle instanceof WyvernEntity heli && gunner) gunnerPanel(g, mc, heli);
        else if (vehicle instanceof WyvernEntity heli) instruments(g, mc, heli);
        else if (vehicle instanceof BasiliskEntity tank) instruments(g, mc, tank, gunner);
        else if (vehicle instanceof GunTruckEntity truck) instruments(g, mc, truck, gunner);
        else if (vehicle instanceof GryphonEntity crane) instruments(g, mc, crane);
        else if (vehicle instanceof PegasusEntity plane) instruments(g, mc, plane);
        else if (vehicle instanceof LeviathanEntity ship) instruments(g, mc, ship, gunner);
        else if (vehicle instanceof TiamatEntity carrier) instruments(g, mc, carrier);
        else if (vehicle instanceof CharonEntity craft) instruments(g, mc, craft);
        else if (vehicle instanceof WatercraftEntity boat) instruments(g, mc, boat, gunner);
        else if (vehicle instanceof RocEntity lifter) instruments(g, mc, lifter, gunner);
        // The carried notice and the ammo readout come last and apply to every crewed vehicle
        // whatever its type; `ammo` itself bails out for unarmed seats.
        carried(g, mc, vehicle);
        ammo(g, mc, vehicle);
    }

    /// The gunner's ammunition readout, bottom centre, on one line: the loaded kind, the rounds
    /// of that kind left per family (endless in creative), and the key that changes kind.
    private static void ammo(GuiGraphics g, Minecraft mc, VehicleEntity vehicle) {
        // Nothing shows when the vehicle lists no ammunition families or this player's seat isn't
        // armed.
        if (vehicle.families().isEmpty() || !vehicle.armed(mc.player)) return;
        Ammo.Kind kind = vehicle.kindFor(mc.player);
        // Creative instabuild turns every count into ∞ and keeps it from ever turning red.
        boolean endless = mc.player.getAbilities().instabuild;
        // `parts` and `colours` are parallel lists, always appended together, so index i of one
        // colours index i of the other. Adding to one without the other would shift every colour
        // after it.
        List<String> parts = new ArrayList<>();
        List<Integer> colours = new ArrayList<>();
        parts.add(I18n.get(kind.key()).toUpperCase(Locale.ROOT));
        // OR-ing in 0xFF000000 sets the alpha byte, so the kind's colour is drawn opaque whatever
        // alpha it carries.
        colours.add(kind.colour | 0xFF000000);
        for (Ammo.Family family : vehicle.families()) {
            int left = vehicle.rounds(family, kind);
            // The three leading spaces separate the entries and are counted in the measured width.
            // A family showing 0 rounds of the loaded kind outside creative gets RED.
            parts.add("   " + I18n.get(family.key()) + " " + (endless ? "∞" : left));
            colours.add(!endless && left <= 0 ? RED : WHITE);
        }
        parts.add("   [" + ArsenalClient.AMMO_KIND.getTranslatedKeyMessage().getString() + "]");
        colours.add(DIM);
        // The total width is measured first so the whole line can be centred. Each part is then
        // drawn at the running x, and x advances by that part's width. For example, a 200-pixel
        // line on a 480-wide GUI starts at x 140.
        int width = 0;
        for (String part : parts) width += mc.font.width(part);
        int x = (g.guiWidth() - width) / 2;
        // The line sits 80 pixels above the bottom edge, clear of the corner panels, which start
        // at x 4 and are at most 140 wide.
        int y = g.guiHeight() - 80;
        for (int i = 0; i < parts.size(); i++) {
            g.drawString(mc.font, parts.get(i), x, y, colours.get(i), true);
            x += mc.font.width(parts.get(i));
        }
    }

    /// Removes vanilla's crosshair while a vehicle is crewed, which draws its own reticle, and
    /// the air bubbles while aboard the Kraken.
    static void onVanillaLayer(RenderGuiLayerEvent.Pre event) {
        // Two independent checks. The crosshair is cancelled whenever any vehicle is crewed, and
        // the air bar whenever the player rides a Kraken, crewed or not. Cancelling the Pre event
        // stops that layer from drawing this frame only.
        if (event.getName().equals(VanillaGuiLayers.CROSSHAIR) && PilotInput.crewed() != null) {
            event.setCanceled(true);
        }
        Minecraft mc = Minecraft.getInstance();
        if (event.getName().equals(VanillaGuiLayers.AIR_LEVEL)
                && mc.player != null
                && mc.player.getVehicle() instanceof KrakenEntity) {
            event.setCanceled(true);
        }
    }

    // ----------------------------------------------------------------------------------------- //
    // seats                                                                                      //
    // ----------------------------------------------------------------------------------------- //

    /// The seat marker: brackets around the seat, fitting, chest or standing spot picked by
    /// [Seats], with its role beneath and the key or hint that goes with it.
    private static void seatMarker(GuiGraphics g, Minecraft mc, float partial) {
        // A null pick from `Seats` draws nothing; the pick supplies the vehicle, seat index,
        // fitting index, standing spot and whether the player is already aboard.
        Seats.Pick pick = Seats.pick(partial);
        if (pick == null) return;
        VehicleEntity vehicle = pick.vehicle();
        int seat = pick.seat();
        int fitting = pick.fitting();
        boolean chest = seat == Seats.CHEST;
        boolean stand = seat == Seats.STAND;
        // The anchor is chosen in priority order: the picked standing spot, then the fitting's
        // position, then the chest, then the seat point raised 0.45. Whichever is chosen goes
        // through `toWorld` with the partial tick before projection.
        Vec3 spot = stand ? pick.spot()
                : fitting >= 0 ? vehicle.fitting(fitting, pick.aboard())
                : chest ? vehicle.chest()
                : vehicle.seat(seat).add(0, 0.45, 0);
        // A null anchor, or one that doesn't project to the screen, ends the marker without
        // drawing.
        Vector3f at = spot == null ? null : Projection.toScreen(vehicle.toWorld(spot, partial),
                g.guiWidth(), g.guiHeight());
        if (at == null) return;
        int cx = Math.round(at.x);
        int cy = Math.round(at.y);
        // Each of the four corners sits 8 pixels from centre in x and y, with two 4-pixel arms.
        // Because x − sx·arm moves toward centre for both signs, the arms always point inward. For
        // example, with sx 1 the corner is at cx+8 and its arm reaches back to cx+4.
        int r = 8;
        int arm = 4;
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sy = -1; sy <= 1; sy += 2) {
                int x = cx + sx * r, y = cy + sy * r;
                line(g, x, y, x - sx * arm, y, WHITE);
                line(g, x, y, x, y - sy * arm, WHITE);
            }
        }
        Font f = mc.font;
        // The role label follows the same priority as the anchor: standing spot, the fitting's own
        // prompt, cargo, then seat 0 as pilot or driver by `steeredByLook`, then gunner or
        // passenger by `isGunSeat`.
        String role = I18n.get(stand ? "hud.arsenal_of_vehicles.stand_here"
                : fitting >= 0 ? vehicle.fittingPrompt(fitting, pick.aboard())
                : chest ? "hud.arsenal_of_vehicles.seat_cargo"
                : seat == 0 ? (vehicle.steeredByLook()
                ? "hud.arsenal_of_vehicles.seat_pilot" : "hud.arsenal_of_vehicles.seat_driver")
                : vehicle.isGunSeat(seat) ? "hud.arsenal_of_vehicles.seat_gunner"
                : "hud.arsenal_of_vehicles.seat_passenger");
        g.drawString(f, role, cx - f.width(role) / 2, cy + r + 4, WHITE, true);
        // Up to two DIM lines go under the role. Aboard players get a key line first: the fitting
        // key for fittings and standing spots, otherwise sit or move by `walks`. The fitting hint
        // then goes a line below it. Players not aboard get only the hint.
        String under = null;
        String more = fitting >= 0 ? vehicle.fittingHint(fitting, pick.aboard()) : null;
        if (pick.aboard()) {
            under = I18n.get(fitting >= 0 || stand ? "hud.arsenal_of_vehicles.fitting_key"
                    : vehicle.walks(mc.player) ? "hud.arsenal_of_vehicles.seat_sit"
                    : "hud.arsenal_of_vehicles.seat_move",
                    ArsenalClient.SWITCH_SEAT.getTranslatedKeyMessage().getString());
        } else if (more != null) {
            // Not aboard: the fitting's hint moves up into the first line
            under = I18n.get(more);
            more = null;
        }
        // The role, key line and hint sit at r+4, r+14 and r+24 below centre, each 10 pixels
        // apart.
        if (under != null) {
            g.drawString(f, under, cx - f.width(under) / 2, cy + r + 14, DIM, true);
        }
        if (more != null) {
            g.drawString(f, I18n.get(more), cx - f.width(I18n.get(more)) / 2, cy + r + 24, DIM, true);
        }
    }

    // ----------------------------------------------------------------------------------------- //
    // sights                                                                                     //
    // ----------------------------------------------------------------------------------------- //

    /// Everything ahead of the eye: the brackets on a lock target, a mark per gun where it points,
    /// and the reticle where the steering points.
    private static void sights(GuiGraphics g, Minecraft mc, VehicleEntity vehicle, float partial) {
        int width = g.guiWidth();
        int height = g.guiHeight();
        Vec3 camera = Projection.camera();
        Vec3 steer = PilotInput.steerDirection(partial);
        // Brackets draw for any current target, whether or not the lock has completed;
        // `lockBrackets` reads the lock's progress itself.
        Entity target = LockOn.target();
        if (target != null) lockBrackets(g, mc, vehicle, target, partial, width, height);
        boolean armed = vehicle.armed(mc.player);
        if (armed) {
            // `gunSights` supplies world points, one mark each; a point that fails to project is
            // skipped without affecting the others.
            Vec3[] sights = vehicle.gunSights(mc.player, PilotInput.aim(), partial);
            // Vehicles that report no sights get one mark: the aim held within the gun's cone
            if (sights == null) {
                // The fallback mark is the steer direction clamped by `within` to `gunCone`
                // degrees around the vehicle's turned FORWARD, then placed FAR (400) ahead of the
                // camera for projection.
                sights = new Vec3[] {camera.add(within(steer, vehicle.direction(FORWARD, partial),
                        vehicle.gunCone(mc.player)).scale(FAR))};
            }
            for (Vec3 sight : sights) {
                Vector3f mark = Projection.toScreen(sight, width, height);
                // The gun mark's tint multiplies the texture by red 1.0, green 0.78 and blue 0.34.
                if (mark != null) sprite(g, GUN_MARK, mark.x, mark.y, 14, 1.0F, 0.78F, 0.34F);
            }
        }
        // The reticle shows for armed seats and for the pilot of a look-steered vehicle
        Vector3f aim = Projection.toScreen(camera.add(steer.scale(FAR)), width, height);
        // The reticle follows the steer direction rather than the guns. In the fallback case, when
        // the aim leaves the cone, the gun mark stops at the cone edge while the reticle keeps
        // going. Unarmed seats see it only as the controlling pilot of a look-steered vehicle.
        if (aim != null && (armed
                || vehicle.steeredByLook() && vehicle.getControllingPassenger() == mc.player)) {
            boolean locked = LockOn.locked();
            // While locked, green and blue drop to 0.36 and 0.30 with red kept at full; unlocked,
            // the reticle draws untinted.
            sprite(g, RETICLE, aim.x, aim.y, 26, 1.0F,
                    locked ? 0.36F : 1.0F, locked ? 0.30F : 1.0F);
        }
    }

    /// [want] confined to within [cone] degrees of [axis] — the direction nearest it that the
    /// barrel can reach. Returns [want] itself when it already reaches.
    private static Vec3 within(Vec3 want, Vec3 axis, double cone) {
        // The dot product is a cosine only when both vectors are unit length, which the comparison
        // with cos(cone) takes for granted. For example, cone 30 gives limit 0.866. A want 60° off
        // has cos 0.5, fails the test, and becomes axis·0.866 plus the unit sideways part times
        // sin 30° = 0.5, a unit vector exactly 30° off on the same side.
        double cos = want.dot(axis);
        double limit = Math.cos(Math.toRadians(cone));
        if (cos >= limit) return want;
        // `side` is `want` with its component along the axis removed, leaving the direction it
        // leans away from the axis.
        Vec3 side = want.subtract(axis.scale(cos));
        // A near-zero side here means `want` points straight back along the axis, so no side is
        // nearer than another and the axis itself is returned.
        if (side.lengthSqr() < 1e-8) return axis;
        return axis.scale(limit).add(side.normalize().scale(Math.sin(Math.toRadians(cone))));
    }

    /// A tinted aiming sprite from a 128-pixel texture, centred on an already projected screen
    /// position.
    private static void sprite(GuiGraphics g, ResourceLocation texture,
                               float x, float y, int size,
                               float red, float green, float blue) {
        // Blending is enabled so the texture's transparent pixels let the scene through, and it is
        // disabled again at the end.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.pose().pushPose();
        // Translating by half the size puts the sprite's centre on x, y; the float position keeps
        // sub-pixel placement from the projection.
        g.pose().translate(x - size / 2.0F, y - size / 2.0F, 0);
        // `setColor` tints everything drawn until it is reset, so the reset to white right after
        // `blit` keeps the tint from leaking into later text and fills.
        g.setColor(red, green, blue, 1.0F);
        // The whole 128 by 128 texture region is stretched onto a size-by-size square at the
        // translated origin.
        g.blit(texture, 0, 0, size, size, 0.0F, 0.0F, 128, 128, 128, 128);
        g.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        g.pose().popPose();
        RenderSystem.disableBlend();
    }

    /// Four corner brackets around the target's projected box, closing in as the lock builds,
    /// with the distance below and the lock word above once it holds.
    private static void lockBrackets(GuiGraphics g, Minecraft mc, VehicleEntity vehicle, Entity target,
                                     float partial, int width, int height) {
        // The box moved to where the target is drawn this frame
        Vec3 drawn = target.getPosition(partial).subtract(target.position());
        // `drawn` is the offset from the target's tick position to its interpolated one. Moving
        // the box by it keeps the brackets on the rendered model between ticks.
        AABB box = target.getBoundingBox().move(drawn);
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        // The corner index bits pick min or max per axis: bit 0 for x, bit 1 for y, bit 2 for z.
        // Looping 0 to 7 covers all eight corners; for example, corner 5 is maxX, minY, maxZ.
        for (int corner = 0; corner < 8; corner++) {
            Vector3f p = Projection.toScreen(new Vec3(
                    (corner & 1) == 0 ? box.minX : box.maxX,
                    (corner & 2) == 0 ? box.minY : box.maxY,
                    (corner & 4) == 0 ? box.minZ : box.maxZ), width, height);
            if (p == null) return; // a corner that does not project: no frame
            left = Math.min(left, p.x);
            right = Math.max(right, p.x);
            top = Math.min(top, p.y);
            bottom = Math.max(bottom, p.y);
        }
        boolean locked = LockOn.locked();
        int color = locked ? RED : AMBER;
        // A floor keeps small targets readable; the brackets start wide and close as the lock builds
        float half = Math.max(Math.max(right - left, bottom - top) / 2 + 3, 9)
                + (1 - LockOn.progress()) * 16;
        int cx = Math.round((left + right) / 2);
        int cy = Math.round((top + bottom) / 2);
        // Worked case: a box projecting 20 by 40 pixels gives max(40/2 + 3, 9) = 23. At progress
        // 0.25 another 12 is added, so r = 35 and the arms are max(4, 17) = 17. At progress 1 the
        // extra term is gone.
        int r = Math.round(half);
        int arm = Math.max(4, r / 2);
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sy = -1; sy <= 1; sy += 2) {
                int x = cx + sx * r, y = cy + sy * r;
                line(g, x, y, x - sx * arm, y, color);
                line(g, x, y, x, y - sy * arm, color);
            }
        }
        Font f = mc.font;
        // The range is the straight-line distance from target to vehicle, rounded, with " m"
        // appended, and drawn in the bracket colour.
        String range = Math.round(target.distanceTo(vehicle)) + " m";
        if (locked) {
            String text = I18n.get("hud.arsenal_of_vehicles.lock");
            // The lock word sits 11 pixels above the top brackets; the range goes 3 pixels below
            // the bottom ones.
            g.drawString(f, text, cx - f.width(text) / 2, cy - r - 11, RED, true);
        }
        g.drawString(f, range, cx - f.width(range) / 2, cy + r + 3, color, true);
    }

    /// A one-pixel axis-aligned line, as fills.
    private static void line(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        // Sorting the ends lets callers pass them in either order, as the bracket loops do when an
        // arm points left or up.
        int left = Math.min(x0, x1), right = Math.max(x0, x1);
        int top = Math.min(y0, y1), bottom = Math.max(y0, y1);
        // Drawn twice: once dark under it, so it reads against any background
        g.fill(left - 1, top - 1, right + 2, bottom + 2, 0x90000000);
        // The +1 on right and bottom makes the end pixel inclusive, since `fill`'s far edge is
        // exclusive. The dark rectangle reaches one pixel past the coloured one on every side.
        g.fill(left, top, right + 1, bottom + 1, color);
    }

    // ----------------------------------------------------------------------------------------- //
    // instruments                                                                                //
    // ----------------------------------------------------------------------------------------- //

    /// The Hydra's status corner: mode, airspeed, altitude, throttle, hull and missiles, bottom
    /// left, with the key hints.
    private static void instruments(GuiGraphics g, Minecraft mc, HydraEntity jet) {
        Font font = mc.font;
        int x = 8;
        int y = g.guiHeight() - 78;
        // The translucent backing spans 120 by 70 pixels around the column, whose rows run from y
        // to y+57.
        g.fill(x - 4, y - 4, x + 116, y + 66, 0x70101418);
        boolean hover = jet.hovering();
        // A stall counts only in flight mode and airborne; hovering or sitting on the ground never
        // flashes the warning.
        boolean stalling = !hover && !jet.onGround() && jet.speed() < HydraEntity.STALL;
        g.drawString(font, I18n.get(hover ? "hud.arsenal_of_vehicles.hover"
                : "hud.arsenal_of_vehicles.flight"), x, y, hover ? GREEN : AMBER, true);
        // (gameTime / 5) & 1 flips every 5 ticks, so the warning shows for ticks 0–4, hides for
        // 5–9, shows again for 10–14, and so on.
        if (stalling && (mc.level.getGameTime() / 5 & 1) == 0) {
            g.drawString(font, I18n.get("hud.arsenal_of_vehicles.stall"), x + 62, y, RED, true);
        }
        // `speed()` is multiplied by 72 and rounded, so 0.5 reads 36; the line turns red while
        // stalling.
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.speed",
                Math.round(jet.speed() * 72)), x, y + 12, stalling ? RED : WHITE, true);
        // Altitude is the entity's world Y rounded, not its height above the ground beneath it.
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.altitude",
                Math.round(jet.getY())), x, y + 23, WHITE, true);
        bar(g, font, I18n.get("hud.arsenal_of_vehicles.throttle"), x, y + 35, jet.throttle(), AMBER);
        // Hull colour: above 0.5 green, above 0.25 amber, else red. Exactly 0.5 is amber and
        // exactly 0.25 red. Every corner below repeats this rule.
        float hull = jet.hullFraction();
        bar(g, font, I18n.get("hud.arsenal_of_vehicles.hull"), x, y + 46, hull,
                hull > 0.5F ? GREEN : hull > 0.25F ? AMBER : RED);
        // Rails 0 and 1 become the two lights, and `missiles()` the count beside them.
        missiles(g, mc, x, y + 57, jet.railLoaded(0), jet.railLoaded(1), jet.missiles());
        // The mode, free-look and descend key names fill the entry's placeholders in that order.
        keys(g, font, I18n.get("hud.arsenal_of_vehicles.hydra_keys",
                ArsenalClient.TOGGLE_MODE.getTranslatedKeyMessage().getString(),
                ArsenalClient.FREE_LOOK.getTranslatedKeyMessage().getString(),
                ArsenalClient.DESCEND.getTranslatedKeyMessage().getString()));
    }

    /// The Manticore's corner: the Hydra's flight readouts, headed by the hook, catapult or
    /// arrestor state, and the carrier approach gauge in place of the key hints while it shows.
    private static void instruments(GuiGraphics g, Minecraft mc, ManticoreEntity jet) {
        Font font = mc.font;
        int x = 8;
        int y = g.guiHeight() - 78;
        g.fill(x - 4, y - 4, x + 116, y + 66, 0x70101418);
        // Unlike the Hydra, the stall here also excludes being trapped and uses the jet's own
        // `stall()` speed rather than a constant.
        boolean stalling = !jet.onGround() && !jet.trapped() && jet.speed() < jet.stall();
        int catapult = jet.catapultState();
        // State word priority: trapped, catapult state 2, catapult state 1, then hook down or up.
        // The chosen suffix is appended to the common key prefix.
        String state = jet.trapped() ? "trapped"
                : catapult == 2 ? "catapult_shot"
                : catapult == 1 ? "on_catapult"
                : jet.hookDown() ? "hook_down" : "hook_up";
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles." + state),
                x, y, jet.trapped() || catapult > 0 ? AMBER
                        : jet.hookDown() ? GREEN : DIM, true);
        // The Manticore's stall word sits at x+80, further right than the Hydra's 62.
        if (stalling && (mc.level.getGameTime() / 5 & 1) == 0) {
            g.drawString(font, I18n.get("hud.arsenal_of_vehicles.stall"), x + 80, y, RED, true);
        }
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.speed",
                Math.round(jet.speed() * 72)), x, y + 12, stalling ? RED : WHITE, true);
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.altitude",
                Math.round(jet.getY())), x, y + 23, WHITE, true);
        bar(g, font, I18n.get("hud.arsenal_of_vehicles.throttle"), x, y + 35, jet.throttle(), AMBER);
        float hull = jet.hullFraction();
        bar(g, font, I18n.get("hud.arsenal_of_vehicles.hull"), x, y + 46, hull,
                hull > 0.5F ? GREEN : hull > 0.25F ? AMBER : RED);
        missiles(g, mc, x, y + 57, jet.railLoaded(0), jet.railLoaded(1), jet.missiles());
        // `approach` returns true when it has drawn the gauge; the key hints are then left out so
        // the top of the screen isn't crowded.
        if (!approach(g, mc, jet)) {
            keys(g, font, I18n.get("hud.arsenal_of_vehicles.manticore_keys",
                    ArsenalClient.TOGGLE_MODE.getTranslatedKeyMessage().getString(),
                    ArsenalClient.FREE_LOOK.getTranslatedKeyMessage().getString()));
        }
    }

    /// The carrier-approach gauge, shown while the Manticore flies hook down near a carrier and
    /// is within its approach: a ball in a cross showing how far off the glide path it is, the
    /// carrier's name and distance above, a spoken cue beneath. Returns whether it drew.
    private static boolean approach(GuiGraphics g, Minecraft mc, ManticoreEntity jet) {
        // The gauge needs the hook down, the jet airborne and not yet trapped, and a carrier found
        // by `TiamatEntity.near` within 500.
        if (!jet.hookDown() || jet.onGround() || jet.trapped()) return false;
        TiamatEntity carrier = TiamatEntity.near(jet, 500.0);
        if (carrier == null) return false;
        // The approach array is read as four values: [0] distance to go, [1] the sideways
        // deflection of the ball, [2] its vertical deflection, and [3], which is used only in the
        // cutoff test below.
        double[] in = carrier.approach(jet.position(), jet.getYRot());
        double toGo = in[0], left = in[1], above = in[2];
        // Past the deck or too far off the approach: no gauge
        if (toGo < -30 || Math.abs(in[3]) > 60) return false;
        Font font = mc.font;
        int cx = g.guiWidth() / 2;
        int w = 30, h = 18; // half-width and half-height of the ball's window
        int cy = 20 + h;
        String title = I18n.get("hud.arsenal_of_vehicles.approach",
                carrier.getName().getString().toUpperCase(Locale.ROOT),
                Math.round(Math.max(0, toGo)));
        // The title at y 6 carries the carrier's name upper-cased and the distance to go, clamped
        // so it never shows below 0 once the deck is passed.
        g.drawString(font, title, cx - font.width(title) / 2, 6, WHITE, true);
        // The backing frames the ball's window, and a DIM cross marks the centre; cy = 20 + h = 38
        // puts the window's top edge 20 pixels down.
        g.fill(cx - w - 3, cy - h - 3, cx + w + 4, cy + h + 4, 0x70101418);
        g.fill(cx - w, cy, cx + w + 1, cy + 1, DIM);
        g.fill(cx, cy - h, cx + 1, cy + h + 1, DIM);
        // The window's full deflection and the on-path zone both widen with range, with floors up close
        double wide = Math.max(8.0, toGo * 0.15);
        double tall = Math.max(4.0, toGo * 0.07);
        double roomAcross = Math.max(2.5, toGo * 0.03);
        double roomUp = Math.max(1.5, toGo * 0.02);
        double roomDown = Math.max(1.0, toGo * 0.02);
        // Worked case at toGo 200: wide 30, tall 14, room across 6, up 4, down 4. An `above` of 10
        // exceeds 4, so the state is high and the ball sits round(10/14 × 18) = 13 pixels above
        // centre in amber. At toGo 50 the floors win: 8, 4, 2.5, 1.5 and 1.
        boolean high = above > roomUp;
        boolean low = above < -roomDown;
        boolean toLeft = left > roomAcross;
        boolean toRight = left < -roomAcross;
        // A positive `left` puts the ball left of centre and a positive `above` puts it up. Both
        // are clamped to ±1, so a ball far off the path rests on the window's rim instead of
        // leaving it.
        int x = cx - (int) Math.round(Mth.clamp(left / wide, -1, 1) * w);
        int y = cy - (int) Math.round(Mth.clamp(above / tall, -1, 1) * h);
        // Low outranks everything as red; any other miss is amber; on the path in both axes is
        // green.
        int color = low ? RED : (high || toLeft || toRight) ? AMBER : GREEN;
        g.fill(x - 3, y - 3, x + 4, y + 4, 0xC0000000);
        g.fill(x - 2, y - 2, x + 3, y + 3, color);
        // Advice is built vertical first, then lateral, joined by three spaces. `toLeft` picks the
        // approach_right cue and `toRight` the approach_left one. An empty result means on the
        // path.
        String advice = high ? I18n.get("hud.arsenal_of_vehicles.approach_descend")
                : low ? I18n.get("hud.arsenal_of_vehicles.approach_climb") : "";
        if (toLeft || toRight) {
            advice += (advice.isEmpty() ? "" : "   ")
                    + I18n.get(toLeft ? "hud.arsenal_of_vehicles.approach_right"
                    : "hud.arsenal_of_vehicles.approach_left");
        }
        if (advice.isEmpty()) advice = I18n.get("hud.arsenal_of_vehicles.approach_on");
        g.drawString(font, advice, cx - font.width(advice) / 2, cy + h + 7, color, true);
        return true;
    }

    /// The Thunderbird's corner: flight readouts like the Hydra's, plus the racks — rockets as a
    /// number, missiles as four rail lights and a number.
    private static void instruments(GuiGraphics g, Minecraft mc, ThunderbirdEntity jet) {
        Font font = mc.font;
        int x = 8;
        int y = g.guiHeight() - 89;
        g.fill(x - 4, y - 4, x + 116, y + 77, 0x70101418);
        // `stalling` applies only when airborne. `ready` marks a ground roll already at or above
        // STALL, which turns the speed line green.
        boolean stalling = !jet.onGround() && jet.speed() < ThunderbirdEntity.STALL;
        boolean ready = jet.onGround() && jet.speed() >= ThunderbirdEntity.STALL;
        g.drawString(font, I18n.get(jet.onGround() ? "hud.arsenal_of_vehicles.rolling"
                : "hud.arsenal_of_vehicles.flying"), x, y, jet.onGround() ? AMBER : GREEN, true);
        if (stalling && (mc.level.getGameTime() / 5 & 1) == 0) {
            g.drawString(font, I18n.get("hud.arsenal_of_vehicles.stall"), x + 62, y, RED, true);
        }
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.speed",
                Math.round(jet.speed() * 72)), x, y + 12, stalling ? RED : ready ? GREEN : WHITE, true);
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.altitude",
                Math.round(jet.getY())), x, y + 23, WHITE, true);
        bar(g, font, I18n.get("hud.arsenal_of_vehicles.throttle"), x, y + 35, jet.throttle(), AMBER);
        float hull = jet.hullFraction();
        bar(g, font, I18n.get("hud.arsenal_of_vehicles.hull"), x, y + 46, hull,
                hull > 0.5F ? GREEN : hull > 0.25F ? AMBER : RED);
        boolean endless = mc.player != null && mc.player.getAbilities().instabuild;
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.rockets"), x, y + 57, DIM, true);
        g.drawString(font, endless ? "∞" : "x" + jet.rockets(), x + 34, y + 57,
                !endless && jet.rockets() <= 0 ? RED : WHITE, true);
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.missiles"), x, y + 68, DIM, true);
        // The lights drawn left to right show rails 0, 2, 3, 1 in that order. Each is 7 pixels
        // wide at a 9-pixel pitch, the same layout as the Kraken's tubes.
        int[] order = {0, 2, 3, 1};
        for (int k = 0; k < 4; k++) {
            g.fill(x + 34 + 9 * k, y + 69, x + 41 + 9 * k, y + 75,
                    jet.railLoaded(order[k]) ? GREEN : 0xFF3A4148);
        }
        g.drawString(font, endless ? "∞" : "x" + jet.missiles(), x + 76, y + 68,
                !endless && jet.missiles() <= 0 ? RED : WHITE, true);
        // The hint receives STALL scaled by 72 and rounded, the same scale as the speed readout.
        keys(g, font, I18n.get("hud.arsenal_of_vehicles.thunderbird_keys",
                ArsenalClient.FREE_LOOK.getTranslatedKeyMessage().getString(),
                Math.round(ThunderbirdEntity.STALL * 72)));
    }

    // ----------------------------------------------------------------------------------------- //
    // Kraken                                                                                     //
    // ----------------------------------------------------------------------------------------- //

    /// Sonar: a square plot centred on the boat, bow up, with the range and bearing of the
    /// nearest vehicle, player or hostile written above.
    private static void sonar(GuiGraphics g, Minecraft mc, KrakenEntity sub,
                              int px, int py, int size) {
        Font font = mc.font;
        // `middle` is the plot's centre offset. Contacts are scaled by middle − 3, so one at full
        // reach lands 3 pixels inside the edge.
        int middle = size / 2;
        double reach = 200.0;
        // The backing extends 12 pixels above the plot for the text line. Two faint lines cross at
        // centre, and a 3 by 5 green block marks the boat.
        g.fill(px - 2, py - 12, px + size + 2, py + size + 2, 0x70101418);
        g.fill(px + middle, py + 2, px + middle + 1, py + size - 2, 0x5038C0A0);
        g.fill(px + 2, py + middle, px + size - 2, py + middle + 1, 0x5038C0A0);
        g.fill(px + middle - 1, py + middle - 2, px + middle + 2, py + middle + 3, GREEN);
        Vec3 ahead = sub.heading();
        Entity nearest = null;
        double near = Double.MAX_VALUE;
        // The search box is inflated 200 horizontally and 80 vertically. The horizontal distance
        // check below trims its corners, so plotted contacts fill a circle of radius `reach`.
        // Riding entities, including anything carried as a passenger, are filtered out.
        for (Entity other : mc.level.getEntities(sub, sub.getBoundingBox().inflate(reach, 80, reach),
                e -> e.isAlive() && !e.isSpectator() && !e.isPassenger()
                        && RadarContacts.sonarContact(sub, e))) {
            double dx = other.getX() - sub.getX();
            double dz = other.getZ() - sub.getZ();
            double away = Math.sqrt(dx * dx + dz * dz);
            if (away > reach) continue;
            // `forward` and `right` are the offset projected onto the heading and onto a
            // perpendicular to it. For example, with size 110 (middle 55), a contact 100 ahead
            // plots round(100/200 × 52) = 26 pixels above centre.
            double forward = dx * ahead.x + dz * ahead.z;
            double right = dz * ahead.x - dx * ahead.z;
            // The x offset uses −right, so a positive `right` plots to the left of centre.
            int cx = px + middle + (int) Math.round(-right / reach * (middle - 3));
            int cy = py + middle - (int) Math.round(forward / reach * (middle - 3));
            boolean vehicle = other instanceof VehicleEntity;
            boolean person = other instanceof Player;
            boolean monster = RadarContacts.hostile(other);
            // Vehicles plot as squares, 5 pixels across for ships and 3 otherwise, amber for
            // watercraft and white for the rest. Players are 2-pixel blue dots and hostiles
            // 2-pixel red ones.
            if (vehicle) {
                int half = other instanceof ShipEntity ? 2 : 1;
                g.fill(cx - half, cy - half, cx + half + 1, cy + half + 1,
                        other instanceof WatercraftEntity ? AMBER : WHITE);
            } else if (person || monster) {
                g.fill(cx, cy, cx + 2, cy + 2, person ? 0xFF6FD3FF : RED);
            } else {
                // Anything else: a faint dot that never counts as the nearest contact
                g.fill(cx, cy, cx + 1, cy + 1, DIM);
                continue;
            }
            // The nearest contact is tracked by horizontal distance, and only among vehicles,
            // players and hostiles.
            if (away < near) {
                near = away;
                nearest = other;
            }
        }
        if (nearest == null) {
            g.drawString(font, I18n.get("hud.arsenal_of_vehicles.sonar_clear"), px, py - 10, DIM, true);
        } else {
            double dx = nearest.getX() - sub.getX();
            double dz = nearest.getZ() - sub.getZ();
            // atan2(−dx, dz) gives the contact's direction in the same yaw convention as
            // `getYRot`, so subtracting the boat's yaw leaves a relative bearing. That bearing is
            // wrapped to −180..180, then shifted into 0..359 for display, so −10 reads 350.
            float bearing = Mth.wrapDegrees((float) Math.toDegrees(Math.atan2(-dx, dz)) - sub.getYRot());
            g.drawString(font, I18n.get("hud.arsenal_of_vehicles.sonar_contact",
                    Math.round(near), Math.round((bearing + 360) % 360)), px, py - 10, AMBER, true);
        }
    }

    /// The Kraken's corner: dive state, depth against the ordered depth, speed, hull, the four
    /// tubes and torpedo count, who is aboard, the hatches, and the sonar beside it.
    private static void instruments(GuiGraphics g, Minecraft mc, KrakenEntity sub, boolean gunner) {
        Font font = mc.font;
        int x = 8;
        int y = g.guiHeight() - 89;
        g.fill(x - 4, y - 4, x + 116, y + 77, 0x70101418);
        double depth = sub.depth();
        // Within 0.6 of the ordered depth counts as level
        boolean down = sub.dived();
        // States: not dived shows surfaced when level, else surfacing. Dived but not level shows
        // diving when depth is below the order, else rising. Dived and level shows periscope when
        // the order is 11.1 or less, else dived. For example, order 10 with depth 10.3 reads
        // periscope, in green.
        boolean level = Math.abs(depth - sub.order()) < 0.6;
        String state = !down ? (level ? "surfaced" : "surfacing")
                : !level ? (depth < sub.order() ? "diving" : "rising")
                : sub.order() <= 11.1 ? "periscope" : "dived";
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.sub_" + state),
                x, y, level ? GREEN : AMBER, true);
        // Depth and ordered depth, both shown from the waterline down
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.depth",
                Math.round(Math.max(0, depth - KrakenEntity.SURFACED)),
                Math.round(sub.order() - KrakenEntity.SURFACED)), x, y + 12, WHITE, true);
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.speed",
                Math.round(sub.speed() * 72)), x, y + 23, WHITE, true);
        float hull = sub.hullFraction();
        bar(g, font, I18n.get("hud.arsenal_of_vehicles.hull"), x, y + 35, hull,
                hull > 0.5F ? GREEN : hull > 0.25F ? AMBER : RED);
        boolean endless = mc.player != null && mc.player.getAbilities().instabuild;
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.tubes"), x, y + 46, DIM, true);
        // Four tube lights share the Thunderbird's rail geometry; the torpedo count follows at
        // x+76.
        for (int tube = 0; tube < 4; tube++) {
            g.fill(x + 34 + 9 * tube, y + 47, x + 41 + 9 * tube, y + 53,
                    sub.tubeLoaded(tube) ? GREEN : 0xFF3A4148);
        }
        g.drawString(font, endless ? "∞" : "x" + sub.torpedoes(), x + 76, y + 46,
                !endless && sub.torpedoes() <= 0 ? RED : WHITE, true);
        aboard(g, font, sub, x, y + 57);
        // Which hatches are open
        boolean fore = sub.fittingOn(0);
        boolean aft = sub.fittingOn(1);
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.hatches"), x, y + 68, DIM, true);
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.hatches_"
                + (fore && aft ? "both" : fore ? "fore" : aft ? "aft" : "shut")),
                x + 48, y + 68, fore || aft ? AMBER : WHITE, true);
        // The small 66-pixel sonar sits to the right of the 120-pixel panel, with its bottom 12
        // pixels above the screen edge.
        sonar(g, mc, sub, x + 124, g.guiHeight() - 12 - 66, 66);
        // Keys pick the gunner set for a gun seat, the crew set when someone else holds the gun,
        // and otherwise the solo set. The three key names fill placeholders in order.
        keys(g, font, I18n.get(gunner ? "hud.arsenal_of_vehicles.kraken_keys_gunner"
                : sub.gunner() != null ? "hud.arsenal_of_vehicles.kraken_keys_crew"
                : "hud.arsenal_of_vehicles.kraken_keys",
                ArsenalClient.TOGGLE_MODE.getTranslatedKeyMessage().getString(),
                ArsenalClient.SWITCH_SEAT.getTranslatedKeyMessage().getString(),
                ArsenalClient.DESCEND.getTranslatedKeyMessage().getString()));
    }

    // ----------------------------------------------------------------------------------------- //
    // helicopters                                                                                //
    // ----------------------------------------------------------------------------------------- //

    /// The Wyvern: flight readouts, the rockets as a number, the two rails as lights, keys.
    private static void instruments(GuiGraphics g, Minecraft mc, WyvernEntity heli) {
        Font font = mc.font;
        int x = 8;
        int y = g.guiHeight() - 89;
        g.fill(x - 4, y - 4, x + 116, y + 77, 0x70101418);
        // The flight column fills rows y to y+46; rockets and missiles take y+57 and y+68 inside
        // the 81-pixel backing.
        flight(g, mc, heli, x, y);
        boolean endless = mc.player != null && mc.player.getAbilities().instabuild;
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.rockets"), x, y + 57, DIM, true);
        g.drawString(font, endless ? "∞" : "x" + heli.rockets(), x + 34, y + 57,
                !endless && heli.rockets() <= 0 ? RED : WHITE, true);
        missiles(g, mc, x, y + 68, heli.railLoaded(0), heli.railLoaded(1), heli.missiles());
        // The crew variant is chosen whenever a gunner is aboard; both variants take the free-look
        // and descend key names.
        keys(g, font, I18n.get(heli.gunner() == null ? "hud.arsenal_of_vehicles.wyvern_keys"
                        : "hud.arsenal_of_vehicles.wyvern_keys_crew",
                ArsenalClient.FREE_LOOK.getTranslatedKeyMessage().getString(),
                ArsenalClient.DESCEND.getTranslatedKeyMessage().getString()));
    }

    /// The shared helicopter flight column: rotor state, speed, altitude, rotor bar and hull.
    private static void flight(GuiGraphics g, Minecraft mc, HelicopterEntity heli, int x, int y) {
        Font font = mc.font;
        // `ready` compares `rotorSpeed` with FLYING_RPM. The same value feeds the rotor bar, which
        // clamps it to 0..1 for the fill.
        boolean ready = heli.rotorSpeed() >= HelicopterEntity.FLYING_RPM;
        // State: starting until ready, then ready while on the ground, and flying once airborne;
        // green as soon as ready.
        String state = !ready ? "hud.arsenal_of_vehicles.rotor_starting"
                : heli.onGround() ? "hud.arsenal_of_vehicles.rotor_ready"
                : "hud.arsenal_of_vehicles.flying";
        g.drawString(font, I18n.get(state), x, y, ready ? GREEN : AMBER, true);
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.speed",
                Math.round(heli.speed() * 72)), x, y + 12, WHITE, true);
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.altitude",
                Math.round(heli.getY())), x, y + 23, WHITE, true);
        bar(g, font, I18n.get("hud.arsenal_of_vehicles.rotor"), x, y + 35, heli.rotorSpeed(),
                ready ? GREEN : AMBER);
        float hull = heli.hullFraction();
        bar(g, font, I18n.get("hud.arsenal_of_vehicles.hull"), x, y + 46, hull,
                hull > 0.5F ? GREEN : hull > 0.25F ? AMBER : RED);
    }

    // ----------------------------------------------------------------------------------------- //
    // Roc                                                                                        //
    // ----------------------------------------------------------------------------------------- //

    /// The Roc: the flight column and who is aboard, or for the door gunner just the hull.
    private static void instruments(GuiGraphics g, Minecraft mc, RocEntity lifter, boolean gunner) {
        Font font = mc.font;
        int x = 8;
        // The door gunner's panel is cut to a title and the hull bar, so both its top and its
        // backing shrink: 34 pixels up instead of 78.
        int y = g.guiHeight() - (gunner ? 34 : 78);
        g.fill(x - 4, y - 4, x + 116, y + (gunner ? 22 : 66), 0x70101418);
        if (gunner) {
            g.drawString(font, I18n.get("hud.arsenal_of_vehicles.door_gunner"), x, y, GREEN, true);
            float hull = lifter.hullFraction();
            bar(g, font, I18n.get("hud.arsenal_of_vehicles.hull"), x, y + 12, hull,
                    hull > 0.5F ? GREEN : hull > 0.25F ? AMBER : RED);
            keys(g, font, I18n.get("hud.arsenal_of_vehicles.roc_keys_gunner"));
            return;
        }
        flight(g, mc, lifter, x, y);
        aboard(g, font, lifter, x, y + 57);
        keys(g, font, I18n.get("hud.arsenal_of_vehicles.roc_keys",
                ArsenalClient.FREE_LOOK.getTranslatedKeyMessage().getString(),
                ArsenalClient.DESCEND.getTranslatedKeyMessage().getString()));
    }

    // ----------------------------------------------------------------------------------------- //
    // planes                                                                                     //
    // ----------------------------------------------------------------------------------------- //

    /// The Pegasus: state, speed, altitude, throttle, hull, who is aboard and what is in the hold.
    private static void instruments(GuiGraphics g, Minecraft mc, PegasusEntity plane) {
        Font font = mc.font;
        int x = 8;
        int y = g.guiHeight() - 89;
        g.fill(x - 4, y - 4, x + 116, y + 77, 0x70101418);
        boolean parked = plane.parked();
        // As with the Thunderbird, a stall needs the plane airborne, and `ready` greens the speed
        // line during a ground roll at or above STALL.
        boolean stalling = !plane.onGround() && plane.speed() < PegasusEntity.STALL;
        String state = parked ? "hud.arsenal_of_vehicles.parked"
                : plane.onGround() ? "hud.arsenal_of_vehicles.rolling"
                : "hud.arsenal_of_vehicles.flying";
        g.drawString(font, I18n.get(state), x, y, parked ? GREEN : AMBER, true);
        if (stalling && (mc.level.getGameTime() / 5 & 1) == 0) {
            g.drawString(font, I18n.get("hud.arsenal_of_vehicles.stall"), x + 62, y, RED, true);
        }
        boolean ready = plane.onGround() && plane.speed() >= PegasusEntity.STALL;
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.speed",
                Math.round(plane.speed() * 72)), x, y + 12, stalling ? RED : ready ? GREEN : WHITE, true);
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.altitude",
                Math.round(plane.getY())), x, y + 23, WHITE, true);
        bar(g, font, I18n.get("hud.arsenal_of_vehicles.throttle"), x, y + 35, plane.throttle(), AMBER);
        float hull = plane.hullFraction();
        bar(g, font, I18n.get("hud.arsenal_of_vehicles.hull"), x, y + 46, hull,
                hull > 0.5F ? GREEN : hull > 0.25F ? AMBER : RED);
        aboard(g, font, plane, x, y + 57);
        VehicleEntity load = plane.load();
        // The hold shows the load's display name, or the empty word. It is white when empty, amber
        // while hauling, and green otherwise.
        String hold = load == null ? I18n.get("hud.arsenal_of_vehicles.hold_empty")
                : load.getDisplayName().getString();
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.hold"), x, y + 68, DIM, true);
        g.drawString(font, hold, x + 34, y + 68,
                load == null ? WHITE : plane.hauling() ? AMBER : GREEN, true);
        keys(g, font, I18n.get("hud.arsenal_of_vehicles.pegasus_keys",
                ArsenalClient.TOGGLE_MODE.getTranslatedKeyMessage().getString(),
                ArsenalClient.FREE_LOOK.getTranslatedKeyMessage().getString(),
                Math.round(PegasusEntity.STALL * 72)));
    }

    // ----------------------------------------------------------------------------------------- //
    // watercraft                                                                                  //
    // ----------------------------------------------------------------------------------------- //

    /// The small craft's corner: afloat or aground, speed, hull and who is aboard, with key hints
    /// looked up under the craft's own type name.
    private static void instruments(GuiGraphics g, Minecraft mc,
                                             WatercraftEntity boat, boolean gunner) {
        // Key entries are named after the entity type's registry path: a type at path p uses
        // hud.arsenal_of_vehicles.p_keys and its _gunner and _crew variants.
        String name = "hud.arsenal_of_vehicles." + BuiltInRegistries.ENTITY_TYPE.getKey(boat.getType()).getPath();
        Font font = mc.font;
        int x = 8;
        int y = g.guiHeight() - 56;
        g.fill(x - 4, y - 4, x + 116, y + 44, 0x70101418);
        boolean afloat = boat.afloat();
        g.drawString(font, I18n.get(afloat ? "hud.arsenal_of_vehicles.afloat"
                : "hud.arsenal_of_vehicles.aground"), x, y, afloat ? GREEN : AMBER, true);
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.speed",
                Math.round(boat.speed() * 72)), x, y + 12, WHITE, true);
        float hull = boat.hullFraction();
        bar(g, font, I18n.get("hud.arsenal_of_vehicles.hull"), x, y + 24, hull,
                hull > 0.5F ? GREEN : hull > 0.25F ? AMBER : RED);
        aboard(g, font, boat, x, y + 35);
        // Falls back on the plain key list when the type has no variant for this seat
        String keys = name + (gunner ? "_keys_gunner"
                : boat.gunner() != null ? "_keys_crew" : "_keys");
        // `I18n.exists` tests only the chosen variant; when it is missing, the plain p_keys entry
        // is used without a check of its own.
        keys(g, font, I18n.get(I18n.exists(keys) ? keys : name + "_keys"));
    }

    // ----------------------------------------------------------------------------------------- //
    // Charon                                                                                     //
    // ----------------------------------------------------------------------------------------- //

    /// Charon's corner: afloat or aground, speed, the ramp (down, moving or up), hull, who is
    /// aboard and what rides in the well.
    private static void instruments(GuiGraphics g, Minecraft mc, CharonEntity craft) {
        Font font = mc.font;
        int x = 8;
        int y = g.guiHeight() - 67;
        g.fill(x - 4, y - 4, x + 116, y + 55, 0x70101418);
        boolean afloat = craft.afloat();
        g.drawString(font, I18n.get(afloat ? "hud.arsenal_of_vehicles.afloat"
                : "hud.arsenal_of_vehicles.aground"), x, y, afloat ? GREEN : AMBER, true);
        // Speed shares the first row with the afloat word, at x+62, keeping this panel one row
        // shorter than a separate speed line would need.
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.speed",
                Math.round(craft.speed() * 72)), x + 62, y, WHITE, true);
        // Ramp word priority: held counts as down. Otherwise a true `mode()` or a positive
        // `ramp(1)` counts as moving, and anything else as up.
        boolean down = craft.held();
        boolean moving = !down && (craft.mode() || craft.ramp(1) > 0);
        g.drawString(font, I18n.get(down ? "hud.arsenal_of_vehicles.ramp_down"
                        : moving ? "hud.arsenal_of_vehicles.ramp_moving"
                        : "hud.arsenal_of_vehicles.ramp_up"), x, y + 12,
                down ? GREEN : moving ? AMBER : WHITE, true);
        float hull = craft.hullFraction();
        bar(g, font, I18n.get("hud.arsenal_of_vehicles.hull"), x, y + 24, hull,
                hull > 0.5F ? GREEN : hull > 0.25F ? AMBER : RED);
        aboard(g, font, craft, x, y + 35);
        VehicleEntity load = craft.load();
        String well = load == null ? I18n.get("hud.arsenal_of_vehicles.hold_empty")
                : load.getDisplayName().getString();
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.well"), x, y + 46, DIM, true);
        g.drawString(font, well, x + 34, y + 46,
                load == null ? WHITE : craft.hauling() ? AMBER : GREEN, true);
        keys(g, font, I18n.get("hud.arsenal_of_vehicles.charon_keys",
                ArsenalClient.TOGGLE_MODE.getTranslatedKeyMessage().getString()));
    }

    /// The helm, shared by ships and carriers: afloat or aground, speed, the engine order as a
    /// percentage ahead or astern, the wheel as a percentage to port or starboard, and the hull.
    private static void helm(GuiGraphics g, Font font, ShipEntity ship, int x, int y) {
        boolean afloat = ship.afloat();
        g.drawString(font, I18n.get(afloat ? "hud.arsenal_of_vehicles.afloat"
                : "hud.arsenal_of_vehicles.aground"), x, y, afloat ? GREEN : AMBER, true);
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.speed",
                Math.round(ship.speed() * 72)), x + 62, y, WHITE, true);
        float order = ship.order();
        float wheel = ship.rudder();
        // Within ±0.005 the engines read stop. Ahead shows order × 100. Astern divides by 0.35
        // first, so −0.35 reads 100 and −0.175 reads 50.
        String engines = Math.abs(order) < 0.005F
                ? I18n.get("hud.arsenal_of_vehicles.engines_stop")
                : I18n.get(order > 0 ? "hud.arsenal_of_vehicles.engines_ahead"
                        : "hud.arsenal_of_vehicles.engines_astern",
                Math.round(100 * (order > 0 ? order : -order / 0.35F)));
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.engines"), x, y + 12, DIM, true);
        g.drawString(font, engines, x + 48, y + 12,
                Math.abs(order) < 0.005F ? WHITE : order > 0 ? GREEN : AMBER, true);
        // Within ±0.05 the wheel reads midships. Otherwise the sign picks the side, positive for
        // starboard, and the size shows as a percentage, so −0.4 reads port 40.
        String helm = Math.abs(wheel) < 0.05F
                ? I18n.get("hud.arsenal_of_vehicles.wheel_midships")
                : I18n.get(wheel > 0 ? "hud.arsenal_of_vehicles.wheel_starboard"
                        : "hud.arsenal_of_vehicles.wheel_port",
                        Math.round(Math.abs(wheel) * 100));
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.wheel"), x, y + 24, DIM, true);
        g.drawString(font, helm, x + 48, y + 24, WHITE, true);
        // The hull bar closes the helm block at y+36; callers place their own rows from y+48 down.
        float hull = ship.hullFraction();
        bar(g, font, I18n.get("hud.arsenal_of_vehicles.hull"), x, y + 36, hull,
                hull > 0.5F ? GREEN : hull > 0.25F ? AMBER : RED);
    }

    /// The carrier's corner: the helm, the two lifts (going up, going down, at deck, at hangar),
    /// and the keys.
    private static void instruments(GuiGraphics g, Minecraft mc, TiamatEntity ship) {
        Font font = mc.font;
        int x = 8;
        int y = g.guiHeight() - 92;
        // The carrier's backing is 140 wide, 20 more than the aircraft corners, and 84 tall to
        // take the helm plus two lift rows.
        g.fill(x - 4, y - 4, x + 136, y + 80, 0x70101418);
        helm(g, font, ship, x, y);
        for (int lift = 1; lift <= 2; lift++) {
            // `lift(l, 1)` is read as a fraction. Strictly between 0 and 1 counts as moving, with
            // `liftSent` choosing up or down; 1 or more reads at deck; 0 or less reads at hangar.
            // Lift 1 lands on row y+48 and lift 2 on y+60.
            float height = ship.lift(lift, 1);
            boolean moving = height > 0 && height < 1;
            // Two columns: the caption carries the lift's number, the verdict its state
            g.drawString(font, I18n.get("hud.arsenal_of_vehicles.lift", lift),
                    x, y + 36 + 12 * lift, DIM, true);
            g.drawString(font, I18n.get(moving ? (ship.liftSent(lift)
                            ? "hud.arsenal_of_vehicles.lift_going_up"
                            : "hud.arsenal_of_vehicles.lift_going_down")
                    : height >= 1 ? "hud.arsenal_of_vehicles.lift_at_deck"
                    : "hud.arsenal_of_vehicles.lift_at_hangar"),
                    x + 48, y + 36 + 12 * lift, moving ? AMBER : height >= 1 ? GREEN : WHITE, true);
        }
        keys(g, font, I18n.get("hud.arsenal_of_vehicles.tiamat_keys",
                ArsenalClient.TOGGLE_MODE.getTranslatedKeyMessage().getString(),
                ArsenalClient.LIFT.getTranslatedKeyMessage().getString()));
    }

    /// The Leviathan's corner: for the helmsman the helm, the boat on its falls, and the turrets
    /// when the seat is armed; for a gunner the range, hull and turrets.
    private static void instruments(GuiGraphics g, Minecraft mc,
                                             LeviathanEntity ship, boolean gunner) {
        Font font = mc.font;
        // `guns` is whether this player's seat is armed, separate from the gunner flag; for the
        // helmsman it decides the panel's height and key set.
        boolean guns = ship.armed(mc.player);
        if (gunner) {
            // The gunner gets the range to the aim point in place of the helm
            int x = 8;
            int y = g.guiHeight() - 70;
            g.fill(x - 4, y - 4, x + 136, y + 58, 0x70101418);
            g.drawString(font, I18n.get("hud.arsenal_of_vehicles.gunnery"), x, y, GREEN, true);
            // The range is the distance from the camera to `PilotInput.aim()`, rounded, and drawn
            // on the title row.
            g.drawString(font, I18n.get("hud.arsenal_of_vehicles.range",
                    Math.round(PilotInput.aim().distanceTo(Projection.camera()))), x + 62, y, WHITE, true);
            float hull = ship.hullFraction();
            bar(g, font, I18n.get("hud.arsenal_of_vehicles.hull"), x, y + 12, hull,
                    hull > 0.5F ? GREEN : hull > 0.25F ? AMBER : RED);
            // The turret rows start at y+24, right under the hull bar, and run to y+47 inside the
            // 62-pixel backing.
            turrets(g, mc, ship, x, y + 24);
            keys(g, font, I18n.get("hud.arsenal_of_vehicles.leviathan_keys_gunner",
                    ArsenalClient.LIFT.getTranslatedKeyMessage().getString()));
            return;
        }
        int x = 8;
        // Taller while the helm seat is armed, to fit the turret rows
        int y = g.guiHeight() - (guns ? 114 : 80);
        g.fill(x - 4, y - 4, x + 136, y + (guns ? 102 : 68), 0x70101418);
        // The turret rows fill y+60 to y+83, below the helm's rows at y to y+36 and the boat row
        // at y+48. Drawing them before the helm therefore overlaps nothing.
        if (guns) turrets(g, mc, ship, x, y + 60);
        helm(g, font, ship, x, y);
        VehicleEntity boat = ship.load();
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.boat"), x, y + 48, DIM, true);
        // Boat word: no load reads away in DIM, a hoist of 1 or more reads stowed in green, and
        // anything between reads on the falls in amber.
        g.drawString(font, I18n.get(boat == null ? "hud.arsenal_of_vehicles.boat_away"
                        : ship.hoist() >= 1 ? "hud.arsenal_of_vehicles.boat_stowed"
                        : "hud.arsenal_of_vehicles.boat_falls"),
                x + 48, y + 48, boat == null ? DIM : ship.hoist() >= 1 ? GREEN : AMBER, true);
        // Both key sets receive the mode and lift key names, in that order.
        keys(g, font, I18n.get(guns ? "hud.arsenal_of_vehicles.leviathan_keys"
                        : "hud.arsenal_of_vehicles.leviathan_keys_crew",
                ArsenalClient.TOGGLE_MODE.getTranslatedKeyMessage().getString(),
                ArsenalClient.LIFT.getTranslatedKeyMessage().getString()));
    }

    /// The two turret loading bars and the shell store; with the close-in guns selected, whether
    /// each of them bears instead, and the key that switches back.
    private static void turrets(GuiGraphics g, Minecraft mc, LeviathanEntity ship, int x, int y) {
        Font font = mc.font;
        // With the close-in guns selected, the loading bars give way to two bearing words, fore at
        // x and aft at x+66, and a hint naming the key that switches back.
        if (ship.closeSelected()) {
            // Green when the gun bears on the aim, dim when it does not
            g.drawString(font, I18n.get("hud.arsenal_of_vehicles.close_in"), x, y, GREEN, true);
            for (int gun = 0; gun < 2; gun++) {
                g.drawString(font, I18n.get(gun == 0 ? "hud.arsenal_of_vehicles.close_fore"
                                : "hud.arsenal_of_vehicles.close_aft"),
                        x + 66 * gun, y + 11,
                        ship.closeBears(gun, PilotInput.aim()) ? GREEN : DIM, true);
            }
            g.drawString(font, I18n.get("hud.arsenal_of_vehicles.guns_switch",
                    ArsenalClient.LIFT.getTranslatedKeyMessage().getString()), x, y + 23, DIM, true);
            return;
        }
        boolean endless = mc.player != null && mc.player.getAbilities().instabuild;
        // `empty` can only be true outside creative; in creative the shell count reads ∞ and never
        // turns red.
        boolean empty = !endless && ship.shells() == 0;
        for (int turret = 0; turret < 2; turret++) {
            float loaded = ship.loaded(turret);
            // `ready` needs a full load and shells in store. Colour priority: empty red, ready and
            // laid green, ready white, else amber. A full load with no shells therefore still
            // reads red.
            boolean ready = loaded >= 1 && !empty;
            // Amber while loading, white when loaded, green when loaded and laid on the aim
            boolean laid = ship.laid(turret, PilotInput.aim());
            bar(g, font, I18n.get(turret == 0 ? "hud.arsenal_of_vehicles.turret_a"
                    : "hud.arsenal_of_vehicles.turret_b"), x, y + 11 * turret, loaded,
                    empty ? RED : ready && laid ? GREEN : ready ? WHITE : AMBER);
        }
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.shells"), x, y + 23, DIM, true);
        g.drawString(font, endless ? "∞" : "x" + ship.shells(), x + 34, y + 23,
                empty ? RED : WHITE, true);
    }

    /// A notice, top centre, that the crewed vehicle is itself carried, and by what.
    private static void carried(GuiGraphics g, Minecraft mc, VehicleEntity vehicle) {
        // Only shows when the crewed vehicle itself rides another VehicleEntity. The wording
        // follows the carrier's type, with the hook wording for any type not named.
        if (!(vehicle.getVehicle() instanceof VehicleEntity carrier)) return;
        Font font = mc.font;
        String text = I18n.get(carrier instanceof LeviathanEntity
                        ? "hud.arsenal_of_vehicles.carried_chocks"
                        : carrier instanceof PegasusEntity
                        ? "hud.arsenal_of_vehicles.carried_hold"
                        : carrier instanceof CharonEntity
                        ? "hud.arsenal_of_vehicles.carried_well"
                        : "hud.arsenal_of_vehicles.carried_hook",
                carrier.getDisplayName().getString());
        // The notice is centred at y 24, below the key hints' first lines and clear of the
        // approach title at y 6.
        g.drawString(font, text, (g.guiWidth() - font.width(text)) / 2, 24, AMBER, true);
    }

    /// The Gryphon: flight readouts, the hook as a word — what it hangs, "armed", or "off" —
    /// and the keys.
    private static void instruments(GuiGraphics g, Minecraft mc, GryphonEntity crane) {
        Font font = mc.font;
        int x = 8;
        int y = g.guiHeight() - 78;
        g.fill(x - 4, y - 4, x + 116, y + 66, 0x70101418);
        flight(g, mc, crane, x, y);
        VehicleEntity load = crane.load();
        // Hook word priority: the hung load's display name, then armed, then off, coloured green,
        // amber and white respectively.
        String hook = load != null ? load.getDisplayName().getString()
                : I18n.get(crane.hookArmed() ? "hud.arsenal_of_vehicles.hook_armed"
                        : "hud.arsenal_of_vehicles.hook_off");
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.hook"), x, y + 57, DIM, true);
        g.drawString(font, hook, x + 34, y + 57,
                load != null ? GREEN : crane.hookArmed() ? AMBER : WHITE, true);
        keys(g, font, I18n.get("hud.arsenal_of_vehicles.gryphon_keys",
                ArsenalClient.TOGGLE_MODE.getTranslatedKeyMessage().getString(),
                ArsenalClient.FREE_LOOK.getTranslatedKeyMessage().getString()));
    }

    /// The gun truck's corner: for the driver speed, hull and who is aboard; for the gunner just
    /// the hull. Key hints are looked up under the truck's own type name.
    private static void instruments(GuiGraphics g, Minecraft mc,
                                             GunTruckEntity truck, boolean gunner) {
        // Key entries follow the truck's registry path as in the watercraft corner, but here the
        // gunner and crew variants are used with no existence check or fallback.
        String name = "hud.arsenal_of_vehicles." + BuiltInRegistries.ENTITY_TYPE.getKey(truck.getType()).getPath();
        Font font = mc.font;
        int x = 8;
        int y = g.guiHeight() - (gunner ? 34 : 56);
        g.fill(x - 4, y - 4, x + 116, y + (gunner ? 22 : 44), 0x70101418);
        g.drawString(font, I18n.get(gunner ? "hud.arsenal_of_vehicles.gunner"
                : "hud.arsenal_of_vehicles.driver"), x, y, GREEN, true);
        float hull = truck.hullFraction();
        if (gunner) {
            bar(g, font, I18n.get("hud.arsenal_of_vehicles.hull"), x, y + 12, hull,
                    hull > 0.5F ? GREEN : hull > 0.25F ? AMBER : RED);
            keys(g, font, I18n.get(name + "_keys_gunner"));
            return;
        }
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.speed",
                Math.round(truck.speed() * 72)), x, y + 12, WHITE, true);
        bar(g, font, I18n.get("hud.arsenal_of_vehicles.hull"), x, y + 24, hull,
                hull > 0.5F ? GREEN : hull > 0.25F ? AMBER : RED);
        aboard(g, font, truck, x, y + 35);
        keys(g, font, I18n.get(truck.gunner() == null ? name + "_keys" : name + "_keys_crew"));
    }

    /// The Basilisk's corner: the main gun's state, speed and hull, plus for the driver the
    /// loading bar and shell count.
    private static void instruments(GuiGraphics g, Minecraft mc,
                                             BasiliskEntity tank, boolean gunner) {
        Font font = mc.font;
        int x = 8;
        int y = g.guiHeight() - (gunner ? 45 : 67);
        g.fill(x - 4, y - 4, x + 116, y + (gunner ? 33 : 55), 0x70101418);
        boolean endless = mc.player != null && mc.player.getAbilities().instabuild;
        // `empty` counts only outside creative. `loaded` treats 1 or more as ready, and the same
        // value fills the gun bar.
        boolean empty = !endless && tank.shells() == 0;
        boolean loaded = tank.loaded() >= 1;
        // For the gunner the title is simply the seat name. For the driver it reports the gun:
        // empty outranks ready, and ready outranks loading.
        String state = gunner ? "hud.arsenal_of_vehicles.gunner"
                : empty ? "hud.arsenal_of_vehicles.gun_empty"
                : loaded ? "hud.arsenal_of_vehicles.gun_ready"
                : "hud.arsenal_of_vehicles.gun_loading";
        g.drawString(font, I18n.get(state), x, y, gunner ? GREEN : empty ? RED
                : loaded ? GREEN : AMBER, true);
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.speed",
                Math.round(tank.speed() * 72)), x, y + 12, WHITE, true);
        float hull = tank.hullFraction();
        bar(g, font, I18n.get("hud.arsenal_of_vehicles.hull"), x, y + 24, hull,
                hull > 0.5F ? GREEN : hull > 0.25F ? AMBER : RED);
        // Only the driver sees the loading bar and shell count; the gunner's panel stops at the
        // hull bar, 22 pixels shorter.
        if (!gunner) {
            bar(g, font, I18n.get("hud.arsenal_of_vehicles.gun"), x, y + 35, tank.loaded(),
                    loaded ? GREEN : AMBER);
            g.drawString(font, I18n.get("hud.arsenal_of_vehicles.shells"), x, y + 46, DIM, true);
            g.drawString(font, endless ? "∞" : "x" + tank.shells(), x + 34, y + 46,
                    empty ? RED : WHITE, true);
        }
        keys(g, font, I18n.get(gunner ? "hud.arsenal_of_vehicles.basilisk_keys_gunner"
                : tank.gunner() == null ? "hud.arsenal_of_vehicles.basilisk_keys"
                : "hud.arsenal_of_vehicles.basilisk_keys_crew"));
    }

    /// The gunner's sight: corner brackets framing the zoomed first-person view, with the
    /// sight's name above.
    private static void sightFrame(GuiGraphics g, Minecraft mc, VehicleEntity vehicle) {
        int width = g.guiWidth();
        int height = g.guiHeight();
        // Inset and arm scale with GUI height. Height 480 gives inset round(57.6) = 58 and arm
        // round(33.6) = 34. The same height-based inset is used from the left and right edges.
        int inset = Math.round(height * 0.12F);
        int arm = Math.round(height * 0.07F);
        for (int sx = 0; sx <= 1; sx++) {
            for (int sy = 0; sy <= 1; sy++) {
                // sx or sy 0 picks the left or top corner, whose arms run right or down; 1 picks
                // the right or bottom, whose arms run left or up. So every arm points into the
                // frame.
                int x = sx == 0 ? inset : width - inset;
                int y = sy == 0 ? inset : height - inset;
                line(g, x, y, x + (sx == 0 ? arm : -arm), y, GREEN);
                line(g, x, y, x, y + (sy == 0 ? arm : -arm), GREEN);
            }
        }
        String name = I18n.get("hud.arsenal_of_vehicles.gun_camera");
        // The sight's name is centred at inset − 4, level with the top brackets.
        g.drawString(mc.font, name, (width - mc.font.width(name)) / 2, inset - 4, GREEN, true);
    }

    /// The missile readout: two lights for the loaded rails, the count held beside.
    private static void missiles(GuiGraphics g, Minecraft mc, int x, int y,
                                 boolean left, boolean right, int held) {
        g.drawString(mc.font, I18n.get("hud.arsenal_of_vehicles.missiles"), x, y, DIM, true);
        // The two lights are 10 by 6 pixels at x+34 and x+48; the count follows at x+66.
        g.fill(x + 34, y + 1, x + 44, y + 7, left ? GREEN : 0xFF3A4148);
        g.fill(x + 48, y + 1, x + 58, y + 7, right ? GREEN : 0xFF3A4148);
        boolean endless = mc.player != null && mc.player.getAbilities().instabuild;
        g.drawString(mc.font, endless ? "∞" : "x" + held, x + 66, y,
                !endless && held <= 0 ? RED : WHITE, true);
    }

    /// The key hints, top left, one line per `|`-separated entry, with the seat key added when
    /// the vehicle has more than one seat. Hidden once the player has been aboard for 300 ticks.
    private static void keys(GuiGraphics g, Font font, String keys) {
        // Once `Seats.ticksAboard` reaches 300, every hint list is suppressed, whichever corner
        // asked for it.
        if (Seats.ticksAboard >= 300) return;
        Minecraft mc = Minecraft.getInstance();
        // For a vehicle with more than one seat, a seat-key entry is appended. `seatKeyCycles`
        // picks between two wordings, both given the switch key's name.
        if (mc.player != null
                && mc.player.getVehicle() instanceof VehicleEntity vehicle
                && vehicle.seats() > 1) {
            keys += "|" + I18n.get(vehicle.seatKeyCycles()
                            ? "hud.arsenal_of_vehicles.seat_key"
                            : "hud.arsenal_of_vehicles.seat_key_look",
                    ArsenalClient.SWITCH_SEAT.getTranslatedKeyMessage().getString());
        }
        int line = 0;
        // `split` takes a regex, so the bar is escaped. Empty entries, such as those from '||',
        // are skipped without advancing `line`, so the drawn lines stay 10 pixels apart from y 8.
        for (String text : keys.split("\\|")) {
            if (!text.isEmpty()) g.drawString(font, text, 8, 8 + 10 * line++, WHITE, true);
        }
    }

    /// A labelled fraction bar, the throttle's idiom.
    private static void bar(GuiGraphics g, Font font, String label, int x, int y,
                            float value, int color) {
        g.drawString(font, label, x, y, DIM, true);
        // The track is 76 pixels wide, starting 34 right of the label. The value is clamped to
        // 0..1 and the fill rounded, so 0.5 fills 38 pixels and 1.4 fills all 76.
        int left = x + 34;
        int width = 76;
        g.fill(left, y + 1, left + width, y + 7, 0xFF2A3036);
        g.fill(left, y + 1, left + Math.round(width * Mth.clamp(value, 0, 1)), y + 7, color);
    }

    /// Riders aboard, a carried load not counted, against how many will fit.
    private static void aboard(GuiGraphics g, Font font, VehicleEntity vehicle, int x, int y) {
        // A carried load is a passenger too, so one is subtracted when `load()` is set. Three
        // passengers including a load, against a capacity of 4, read 2 / 4. The line turns amber
        // at or over capacity.
        int riders = vehicle.getPassengers().size() - (vehicle.load() != null ? 1 : 0);
        int seats = vehicle.capacity();
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.aboard"), x, y, DIM, true);
        g.drawString(font, riders + " / " + seats, x + 48, y,
                riders >= seats ? AMBER : WHITE, true);
    }

    /// The Wyvern's gunner: range to the aim point, the hull, the two rails as lights, the keys.
    private static void gunnerPanel(GuiGraphics g, Minecraft mc, WyvernEntity heli) {
        Font font = mc.font;
        int x = 8;
        int y = g.guiHeight() - 56;
        g.fill(x - 4, y - 4, x + 116, y + 44, 0x70101418);
        // The Wyvern gunner's range is measured from the camera to the aim point, as in the
        // Leviathan gunnery panel; the missile lights follow the hull bar at y+35.
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.gunner"), x, y, GREEN, true);
        g.drawString(font, I18n.get("hud.arsenal_of_vehicles.range",
                Math.round(PilotInput.aim().distanceTo(Projection.camera()))), x, y + 12, WHITE, true);
        float hull = heli.hullFraction();
        bar(g, font, I18n.get("hud.arsenal_of_vehicles.hull"), x, y + 24, hull,
                hull > 0.5F ? GREEN : hull > 0.25F ? AMBER : RED);
        missiles(g, mc, x, y + 35, heli.railLoaded(0), heli.railLoaded(1), heli.missiles());
        keys(g, font, I18n.get("hud.arsenal_of_vehicles.wyvern_keys_gunner"));
    }

    /**
     * The private constructor leaves the class with static members only; nothing creates an
     * instance.
     */
    private Hud() {}
}
