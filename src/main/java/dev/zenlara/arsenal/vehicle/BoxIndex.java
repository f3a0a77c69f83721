package dev.zenlara.arsenal.vehicle;

/// A coarse spatial grid over a model's hitbox boxes, so a query only tests the
/// handful of boxes near a point rather than the whole model.
final class BoxIndex {
    /// Cell edge, in blocks.
    private static final double CELL = 4.0;
    /// Corner allowance: a box's corner reaches half its width times root two
    /// from its centre once turned by yaw.
    private static final double CORNER = 1.4143;

    private final double minX, minZ;
    private final int across, along;
    private final int[][] cells;
    /// Per-box centre and half width, copied flat for the query loop.
    private final double[] x, z, half;
    /// The widest half width of any box.
    private final double widest;
    /// The reach of the whole model around its own centre, in each world axis once
    /// turned by yaw.
    final double loX, hiX, loZ, hiZ;

    /**
     * With no boxes the grid is one empty cell, and every reach below is zero.
     */
    BoxIndex(VehiclePart.Box[] hitboxes) {
        int count = hitboxes.length;
        this.x = new double[count];
        this.z = new double[count];
        this.half = new double[count];
        // The bounds start at 0, not at the first box, so the grid and the reach always take in
        // the model's own origin.
        double minCx = 0, maxCx = 0, minCz = 0, maxCz = 0, widest = 0;
        double loX = 0, hiX = 0, loZ = 0, hiZ = 0;
        for (int i = 0; i < count; i++) {
            this.x[i] = hitboxes[i].centre().x;
            this.z[i] = hitboxes[i].centre().z;
            this.half[i] = hitboxes[i].width() / 2;
            minCx = Math.min(minCx, this.x[i]);
            maxCx = Math.max(maxCx, this.x[i]);
            minCz = Math.min(minCz, this.z[i]);
            maxCz = Math.max(maxCz, this.z[i]);
            widest = Math.max(widest, this.half[i]);
            loX = Math.min(loX, this.x[i] - this.half[i] * CORNER);
            hiX = Math.max(hiX, this.x[i] + this.half[i] * CORNER);
            loZ = Math.min(loZ, this.z[i] - this.half[i] * CORNER);
            hiZ = Math.max(hiZ, this.z[i] + this.half[i] * CORNER);
        }
        this.minX = minCx;
        this.minZ = minCz;
        this.widest = widest;
        this.loX = loX;
        this.hiX = hiX;
        this.loZ = loZ;
        this.hiZ = hiZ;
        // The +1 keeps a centre lying exactly on the far edge inside the grid: a span of 8 gives 3
        // columns, and 8 / 4 lands in the last one, index 2.
        this.across = (int) ((maxCx - minCx) / CELL) + 1;
        this.along = (int) ((maxCz - minCz) / CELL) + 1;
        int[] sizes = new int[across * along];
        for (int i = 0; i < count; i++) {
            // The first pass only counts, so each cell's array can be sized exactly before the
            // second pass fills it.
            sizes[cell(i)]++;
        }
        this.cells = new int[across * along][];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new int[sizes[i]];
        }
        for (int i = 0; i < count; i++) {
            int at = cell(i);
            // Each cell fills from its end, so its boxes come out in descending index order.
            cells[at][--sizes[at]] = i;
        }
    }

    /// The cell a box's centre falls in.
    private int cell(int box) {
        // Row-major: the x column times `along`, plus the z row.
        return (int) ((x[box] - minX) / CELL) * along + (int) ((z[box] - minZ) / CELL);
    }

    /// Writes into `found` the box indices that could hold a point within `extent`
    /// of `(px, pz)`, and returns their count. A superset of the truth: whether the
    /// point is really inside a box is the caller's exact test.
    int near(double px, double pz, double extent, int[] found) {
        // The widest box sets the cell range, so no cell holding a box that touches the query is
        // skipped. For example, a widest half of 1.1 and an extent of 0.5 give a reach of 1.6 ×
        // 1.4143 ≈ 2.26.
        double reach = (widest + extent) * CORNER;
        // `floor` rather than a cast: a cast would turn -0.5 into 0 and scan column 0 for a query
        // lying wholly beyond the low edge.
        int i0 = Math.max(0, (int) Math.floor((px - reach - minX) / CELL));
        int i1 = Math.min(across - 1, (int) Math.floor((px + reach - minX) / CELL));
        int j0 = Math.max(0, (int) Math.floor((pz - reach - minZ) / CELL));
        int j1 = Math.min(along - 1, (int) Math.floor((pz + reach - minZ) / CELL));
        int count = 0;
        for (int i = i0; i <= i1; i++) {
            for (int j = j0; j <= j1; j++) {
                // `found` must hold as many entries as there are boxes. Its length is never
                // checked.
                for (int box : cells[i * along + j]) {
                    double room = (half[box] + extent) * CORNER;
                    if (Math.abs(x[box] - px) <= room && Math.abs(z[box] - pz) <= room) {
                        found[count++] = box;
                    }
                }
            }
        }
        return count;
    }
}
