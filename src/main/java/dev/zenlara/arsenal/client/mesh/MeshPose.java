package dev.zenlara.arsenal.client.mesh;

import net.minecraft.util.Mth;

import org.joml.Quaternionf;

/**
 * A pose for a mesh, part by part: turns about each part's pivot, offsets, and hidden parts.
 * Children follow their parents when the mesh is drawn.
 */
public final class MeshPose {
    /**
     * Entries are indexed like mesh.parts. A null turn or move means the part is left as modelled.
     */
    final Quaternionf[] turn;
    final float[][] move;
    final boolean[] hidden;
    private final Mesh mesh;

    public MeshPose(Mesh mesh) {
        this.mesh = mesh;
        this.turn = new Quaternionf[mesh.parts.length];
        this.move = new float[mesh.parts.length][];
        this.hidden = new boolean[mesh.parts.length];
    }

    /** X rotation of a named part, in degrees; unknown names are ignored. */
    public MeshPose rotateX(String part, float degrees) {
        int index = mesh.part(part);
        // Each call replaces the part's turn, so rotateX then rotateY on the same part keeps only
        // the Y turn.
        if (index >= 0) turn[index] = new Quaternionf().rotateX(degrees * Mth.DEG_TO_RAD);
        return this;
    }

    /** Y rotation of a named part, in degrees. */
    public MeshPose rotateY(String part, float degrees) {
        int index = mesh.part(part);
        if (index >= 0) turn[index] = new Quaternionf().rotateY(degrees * Mth.DEG_TO_RAD);
        return this;
    }

    /** Z rotation of a named part, in degrees. */
    public MeshPose rotateZ(String part, float degrees) {
        int index = mesh.part(part);
        if (index >= 0) turn[index] = new Quaternionf().rotateZ(degrees * Mth.DEG_TO_RAD);
        return this;
    }

    /** An offset of a named part in its parent's frame, applied before its turn. */
    public MeshPose shift(String part, float x, float y, float z) {
        int index = mesh.part(part);
        // A later shift replaces the earlier one rather than adding to it.
        if (index >= 0) move[index] = new float[] { x, y, z };
        return this;
    }

    /** Leave a named part out of the drawing; its children go with it. */
    public MeshPose hide(String part, boolean hide) {
        int index = mesh.part(part);
        // Un-hiding a part does not show it while an ancestor is still hidden.
        if (index >= 0) hidden[index] = hide;
        return this;
    }
}
