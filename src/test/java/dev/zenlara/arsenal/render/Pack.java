/*
 * Writes test assets into a resource pack folder and builds their bytes: mesh makes a small
 * .gmesh, and png makes a one-row image. Callers chain put calls inside try-with-resources, and
 * close deletes the whole pack tree, so the assets do not stay on disk for later games.
 */
package dev.zenlara.arsenal.render;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/** A resource pack the player drops into the game's resourcepacks folder, with art made by the tests. */
final class Pack implements AutoCloseable {
    /**
     * A relative path, resolved against the test run's working directory.
     */
    private final Path root = Path.of("target/test-run/resourcepacks/test");

    /** Puts a file under assets/arsenal_of_vehicles/. */
    Pack put(String path, byte[] bytes) {
        try {
            Path file = root.resolve("assets/arsenal_of_vehicles").resolve(path);
            // Creates any missing folders, so nested paths such as meshes/vehicle/ work on the
            // first put.
            Files.createDirectories(file.getParent());
            Files.write(file, bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    @Override
    public void close() throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            // Reverse order lists each file before the folder holding it, so every folder is empty
            // when it is deleted; the walk includes root itself, so the pack folder goes too.
            for (Path file : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(file);
        }
    }

    /** A .gmesh of one plain material: a root part "body" with a square (two triangles), and its child with one triangle. */
    static byte[] mesh(String child) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeBytes("GMSH");
            out.writeByte(1);
            for (int i = 0; i < 6; i++) out.writeFloat(i < 3 ? 0 : 1);
            // A count of 1, then that one material's name and texture.
            out.writeShort(1);
            out.writeUTF("plain");
            out.writeUTF("arsenal_of_vehicles:textures/mesh/plain.png");
            out.writeByte(0);
            // Two parts follow: the child names parent 0, the index of "body", while body's -1
            // marks it as the root.
            out.writeShort(2);
            // The four corners of a unit square at z 0, split into the triangles 0-1-2 and 0-2-3.
            part(out, "body", -1, new float[] {0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1, 0}, new int[] {0, 1, 2, 0, 2, 3});
            part(out, child, 0, new float[] {0, 0, 1, 1, 0, 1, 0, 1, 1}, new int[] {0, 1, 2});
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    private static void part(DataOutputStream out, String name, int parent, float[] xyz, int[] index) throws IOException {
        out.writeUTF(name);
        out.writeShort(parent);
        for (int i = 0; i < 3; i++) out.writeFloat(0);
        out.writeShort(1);
        out.writeShort(0);
        // The vertex count is the float count divided by three (4 for the body, 3 for the child),
        // followed by the index count (6 and 3).
        out.writeInt(xyz.length / 3);
        out.writeInt(index.length);
        for (int v = 0; v < xyz.length / 3; v++) {
            for (int i = 0; i < 3; i++) out.writeFloat(xyz[v * 3 + i]);
            // Every vertex gets these same seven bytes and then two zero floats after its
            // position.
            out.write(new byte[] {0, 127, 0, -1, -1, -1, -1});
            out.writeFloat(0);
            out.writeFloat(0);
        }
        for (int i : index) out.writeShort(i);
    }

    /** A PNG of the given ARGB pixels, one row. */
    static byte[] png(int... argb) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(argb.length, 1,
                java.awt.image.BufferedImage.TYPE_INT_ARGB);
        // Writes the whole row from offset 0, with the scan width equal to the array length.
        image.setRGB(0, 0, argb.length, 1, argb, 0, argb.length);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            // The stream is in memory, so an IOException is wrapped as unchecked instead of being
            // declared.
            javax.imageio.ImageIO.write(image, "png", bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }
}
