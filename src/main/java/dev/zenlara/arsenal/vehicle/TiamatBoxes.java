package dev.zenlara.arsenal.vehicle;

import dev.zenlara.arsenal.vehicle.VehiclePart.Box;
import dev.zenlara.arsenal.vehicle.VehiclePart.Kind;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/**
 * Collision boxes of the Tiamat, in her own frame (y 0 at the keel, +z towards the bow): the hull
 * whose top is the hangar deck, with the stern dock cut into it; the forecastle, whose aft face
 * carries the lockers; the flight deck with a well for each lift; the two lifts; and the island
 * with the bridge on top and a stair up its side. Each area is covered by square boxes laid out
 * by {@link #fill}.
 */
final class TiamatBoxes {

    // Heights, as in TiamatEntity.
    /** Hangar deck: the hull's top, and the lifts' top while down. */
    private static final double HANGAR = 6.0;
    /** Flight deck: the lifts' top while up, HANGAR + TiamatEntity.TRAVEL. */
    private static final double FLIGHT = 13.4;
    /** Bridge deck: the island's top. */
    private static final double BRIDGE = 18.8;
    /** Thickness of the flight deck and of the lifts. */
    private static final double SLAB = 1.0;
    /** Height of the keel's solid boxes, which meet the ground and the shore. */
    private static final double KEEL = 1.0;

    /** Each row is {local x, local z, half width, half length}; row i is lift i + 1, as in TiamatEntity. */
    private static final double[][] LIFT = {{-21.5, 24.0, 6.5, 10.0}, {21.5, -48.0, 6.5, 10.0}};
    /** Half beam of the hull and hangar: the lifts stand outboard of it, from 15 to 28. */
    private static final double BEAM = 15.0;
    /** Half breadth of the flight deck, flush with the lifts' outer edges. */
    private static final double WIDE = 28.0;
    /** How far the flight deck's outboard strips reach over its middle, so the seam stays covered at any yaw. */
    private static final double SEAM = 2.0;
    /** The flight deck's ends; the landing strip starts at the aft one. */
    private static final double DECK_AFT = -110.0;
    private static final double DECK_FORE = 110.0;

    /** The stern, where the dock opens (TiamatEntity.DOCK_AFT). */
    private static final double STERN = -108.5;
    /** The dock's forward wall, at the end of TiamatEntity's berth test. */
    private static final double DOCK_END = -89.0;
    /** The dock's half breadth, as TiamatEntity's berth test. */
    private static final double DOCK_HALF = 10.5;
    /** The dock floor's top, under the water (waterline 2.6), so berthed boats float over a deck. */
    private static final double DOCK_FLOOR = 1.0;

    /** The forecastle's aft face, where the locker doors are (TiamatEntity.LOCKER_Z). */
    private static final double LOCKERS = 60.1;
    /** From BOW the waterline narrows, half beam BOW_BEAM to STEM_BEAM at the stem. */
    private static final double BOW = 82.0;
    private static final double BOW_BEAM = 8.8;
    private static final double STEM = 104.0;
    private static final double STEM_BEAM = 0.3;

    /** The island, on the port side of the flight deck, holding the bridge seats and exits. */
    private static final double ISLAND_PORT = -27.0;
    private static final double ISLAND_STARBOARD = -20.0;
    private static final double ISLAND_AFT = -40.0;
    private static final double ISLAND_FORE = -10.0;
    /** Stair steps up the island's starboard face, each rising less than a step-up. */
    private static final int STEPS = 12;

    /** The widest deck box; wider areas get more of them. */
    private static final double MOST = 8.0;
    /** The widest keel box. */
    private static final double KEEL_MOST = 10.0;

    private TiamatBoxes() {
    }

    /** A new array on every call. */
    static Box[] all() {
        List<Box> boxes = new ArrayList<>();

        // Hull, from the keel up to the hangar deck; aft of DOCK_END only its two sides, which
        // flank the dock.
        fill(boxes, Kind.DECK, 0, -BEAM, BEAM, 0.0, HANGAR, DOCK_END, BOW);
        fill(boxes, Kind.DECK, 0, -BEAM, -DOCK_HALF, 0.0, HANGAR, STERN, DOCK_END);
        fill(boxes, Kind.DECK, 0, DOCK_HALF, BEAM, 0.0, HANGAR, STERN, DOCK_END);
        // The dock floor, open to the sea astern.
        fill(boxes, Kind.DECK, 0, -DOCK_HALF, DOCK_HALF, 0.0, DOCK_FLOOR, STERN, DOCK_END);
        // The bow, in rows narrowing to the stem.
        for (double z = BOW; z < STEM; z += 4.0) {
            double end = Math.min(z + 4.0, STEM);
            double half = BOW_BEAM + (STEM_BEAM - BOW_BEAM) * ((z + end) / 2.0 - BOW) / (STEM - BOW);
            fill(boxes, Kind.DECK, 0, -half, half, 0.0, HANGAR, z, end);
            keel(boxes, -half, half, z, end);
        }
        // The keel's solid boxes under the whole hull, dock included.
        keel(boxes, -BEAM, BEAM, STERN, BOW);

        // Forecastle, from the hangar deck up to the flight deck.
        fill(boxes, Kind.DECK, 0, -BEAM, BEAM, HANGAR, FLIGHT - SLAB, LOCKERS, BOW);

        // Flight deck: the middle over the hull, and the two outboard strips, each broken by its
        // side's lift well and reaching SEAM over the middle.
        fill(boxes, Kind.DECK, 0, -BEAM, BEAM, FLIGHT - SLAB, FLIGHT, DECK_AFT, DECK_FORE);
        for (double[] well : LIFT) {
            double inner = Math.signum(well[0]) * (BEAM - SEAM);
            double outer = Math.signum(well[0]) * WIDE;
            double x0 = Math.min(inner, outer);
            double x1 = Math.max(inner, outer);
            fill(boxes, Kind.DECK, 0, x0, x1, FLIGHT - SLAB, FLIGHT, DECK_AFT, well[1] - well[3]);
            fill(boxes, Kind.DECK, 0, x0, x1, FLIGHT - SLAB, FLIGHT, well[1] + well[3], DECK_FORE);
        }

        // The lifts, both laid out down (the mesh models lift 2 raised), their top at the hangar
        // deck; VehicleEntity raises a box with a lift number by that lift's height.
        for (int i = 0; i < LIFT.length; i++) {
            double[] well = LIFT[i];
            fill(boxes, Kind.DECK, i + 1, well[0] - well[2], well[0] + well[2], HANGAR - SLAB, HANGAR,
                    well[1] - well[3], well[1] + well[3]);
        }

        // Island, its top the bridge deck.
        fill(boxes, Kind.DECK, 0, ISLAND_PORT, ISLAND_STARBOARD, FLIGHT, BRIDGE, ISLAND_AFT, ISLAND_FORE);
        // Stair along the island's starboard face, climbing aft from its forward end; the top
        // step is level with the bridge deck.
        for (int i = 0; i < STEPS; i++) {
            double top = FLIGHT + (BRIDGE - FLIGHT) * (i + 1) / STEPS;
            boxes.add(new Box(new Vec3(ISLAND_STARBOARD + 0.5, (FLIGHT + top) / 2.0, ISLAND_FORE - 0.5 - i),
                    1.0f, (float) (top - FLIGHT), Kind.DECK));
        }

        return boxes.toArray(new Box[0]);
    }

    /**
     * Covers the area x0..x1, z0..z1 with square boxes standing from y0 to y1, their outer faces on
     * the area's edges. Centres lie no further apart than 0.7 of a side, under side / √2, so the
     * inside stays covered at any yaw, where the boxes stay square to the world.
     */
    private static void fill(List<Box> boxes, Kind kind, int lift,
            double x0, double x1, double y0, double y1, double z0, double z1) {
        spread(boxes, kind, lift, MOST, 0.7, x0, x1, y0, y1, z0, z1);
    }

    /** Solid keel boxes over the area, side by side at yaw 0: they only meet blocks. */
    private static void keel(List<Box> boxes, double x0, double x1, double z0, double z1) {
        spread(boxes, Kind.HULL, 0, KEEL_MOST, 1.0, x0, x1, 0.0, KEEL, z0, z1);
    }

    private static void spread(List<Box> boxes, Kind kind, int lift, double most, double apart,
            double x0, double x1, double y0, double y1, double z0, double z1) {
        double side = Math.min(most, Math.min(x1 - x0, z1 - z0));
        int across = gaps(x1 - x0, side, apart);
        int along = gaps(z1 - z0, side, apart);
        for (int i = 0; i <= across; i++) {
            double x = across == 0 ? (x0 + x1) / 2.0 : x0 + side / 2.0 + (x1 - x0 - side) * i / across;
            for (int j = 0; j <= along; j++) {
                double z = along == 0 ? (z0 + z1) / 2.0 : z0 + side / 2.0 + (z1 - z0 - side) * j / along;
                boxes.add(new Box(new Vec3(x, (y0 + y1) / 2.0, z), (float) side, (float) (y1 - y0), kind, lift));
            }
        }
    }

    /** How many equal gaps put centres at most apart × side from each other along the length. */
    private static int gaps(double length, double side, double apart) {
        // The small allowance keeps a length that is a whole number of steps from gaining one.
        return Math.max(0, (int) Math.ceil((length - side) / (side * apart) - 1e-9));
    }
}
