/*
 * Parses a binary mesh stream into materials, a parent-ordered list of parts, and per-part groups
 * of vertex arrays with triangle indices, then derives totals for the renderer. read checks the
 * header and then reads each section in a fixed order. As it goes it checks every count, material
 * reference, parent link and index, so a returned Mesh has no dangling references. The private
 * constructor then builds the name lookup behind part and sums the triangle and largest-group
 * figures. Multi-byte values are big-endian, as DataInputStream reads them.
 */
package dev.zenlara.arsenal.client.mesh;

import dev.zenlara.arsenal.ArsenalOfVehicles;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * A {@code .gmesh} model: its materials, and a hierarchy of parts whose groups hold indexed
 * triangles of one material each.
 */
public final class Mesh {
    /**
     * The flags byte sets the booleans: bit value 1 marks emissive and bit value 2 marks
     * translucent, so flags 3 sets both, and higher bits are ignored.
     */
    public record Material(String name, ResourceLocation texture,
                           boolean emissive, boolean translucent) { }

    public static final class Group {
        public final int material;
        public final float[] position;   // xyz per vertex
        public final float[] normal;
        public final int[] color;        // ARGB packed
        public final float[] uv;         // uv per vertex
        public final int[] index;

        /**
         * Every array is sized from the vertex count, so color.length equals the vertex count,
         * which the Mesh constructor relies on; e.g. 10 vertices give 30 position and 30 normal
         * floats, 10 colours and 20 uv floats.
         */
        Group(int material, int vertices, int indices) {
            this.material = material;
            this.position = new float[vertices * 3];
            this.normal = new float[vertices * 3];
            this.color = new int[vertices];
            this.uv = new float[vertices * 2];
            this.index = new int[indices];
        }
    }

    public static final class Part {
        public final String name;
        public final int parent;          // negative for a root
        public final float pivotX, pivotY, pivotZ;
        public final Group[] groups;

        Part(String name, int parent, float x, float y, float z, Group[] groups) {
            this.name = name;
            this.parent = parent;
            this.pivotX = x;
            this.pivotY = y;
            this.pivotZ = z;
            this.groups = groups;
        }
    }

    public final Material[] materials;
    public final Part[] parts;
    /** Bounding box as read from the file, six floats. */
    public final float[] bounds;
    public final int triangles;

    /** Vertex count of the biggest group in the mesh; the renderer sizes its scratch to this. */
    public final int largestGroup;

    /**
     * Maps a part name to its index in parts; with duplicate names the later part wins, since put
     * overwrites the earlier entry.
     */
    private final Map<String, Integer> partIndex = new HashMap<>();

    private Mesh(Material[] materials, Part[] parts, float[] bounds) {
        this.materials = materials;
        this.parts = parts;
        this.bounds = bounds;
        int triangles = 0, largest = 0;
        for (int i = 0; i < parts.length; i++) {
            partIndex.put(parts[i].name, i);
            for (Group group : parts[i].groups) {
                // Integer division, so a group with 7 indices counts as 2 triangles.
                triangles += group.index.length / 3;
                largest = Math.max(largest, group.color.length);
            }
        }
        this.triangles = triangles;
        this.largestGroup = largest;
    }

    /** A part by name, or -1. */
    public int part(String name) {
        return partIndex.getOrDefault(name, -1);
    }

    public static Mesh read(InputStream stream) throws IOException {
        // Buffered for the many small reads; read never closes stream, so closing it is left to
        // the caller.
        DataInputStream in = new DataInputStream(new BufferedInputStream(stream));
        byte[] magic = in.readNBytes(4);
        if (magic.length != 4 || magic[0] != 'G' || magic[1] != 'M' || magic[2] != 'S' || magic[3] != 'H') {
            throw new IOException("not a .gmesh file");
        }
        // Only version 1 is accepted, and any other byte fails before the rest is read.
        int version = in.readUnsignedByte();
        if (version != 1) throw new IOException("unknown .gmesh version " + version);

        float[] bounds = new float[6];
        for (int i = 0; i < 6; i++) bounds[i] = in.readFloat();

        // Counts are unsigned shorts, so there are at most 65535 materials, parts, or groups per
        // part.
        Material[] materials = new Material[in.readUnsignedShort()];
        for (int i = 0; i < materials.length; i++) {
            // readUTF takes a two-byte length, then that many bytes of modified UTF-8.
            String name = in.readUTF();
            ResourceLocation texture = ResourceLocation.parse(in.readUTF());
            int flags = in.readUnsignedByte();
            materials[i] = new Material(name, texture, (flags & 1) != 0, (flags & 2) != 0);
        }

        Part[] parts = new Part[in.readUnsignedShort()];
        for (int p = 0; p < parts.length; p++) {
            String name = in.readUTF();
            // The value is signed, so any negative value marks a root; the check below rejects
            // self and forward references, so a parent is always built before its children.
            int parent = in.readShort();
            if (parent >= p) throw new IOException("part " + p + " has parent " + parent + " not before it");
            float pivotX = in.readFloat(), pivotY = in.readFloat(), pivotZ = in.readFloat();
            Group[] groups = new Group[in.readUnsignedShort()];
            for (int g = 0; g < groups.length; g++) {
                int material = in.readUnsignedShort();
                // Checked here so that mesh.materials[group.material] is always in range later.
                if (material >= materials.length) throw new IOException("unknown .gmesh material " + material);
                int vertices = in.readInt(), indices = in.readInt();
                // Each vertex record is 27 bytes: 12 for the position floats, 3 for the normal
                // bytes, 4 for colour and 8 for the uv floats. Both blocks are read before the
                // group is allocated, so a short file or a bad count fails before any large arrays
                // exist.
                DataInputStream vin = block(in, vertices, 27);
                // Above 65535 vertices, indices are four-byte ints; otherwise they are two-byte
                // unsigned shorts. For example, 70000 vertices switch to ints, while 65535
                // vertices still use shorts.
                boolean wide = vertices > 0xffff;
                DataInputStream iin = block(in, indices, wide ? 4 : 2);
                Group group = new Group(material, vertices, indices);
                for (int v = 0; v < vertices; v++) {
                    group.position[v * 3] = vin.readFloat();
                    group.position[v * 3 + 1] = vin.readFloat();
                    group.position[v * 3 + 2] = vin.readFloat();
                    // Signed bytes scaled by 127: 127 gives 1.0, -127 gives -1.0 and 0 gives 0.
                    group.normal[v * 3] = vin.readByte() / 127.0f;
                    group.normal[v * 3 + 1] = vin.readByte() / 127.0f;
                    group.normal[v * 3 + 2] = vin.readByte() / 127.0f;
                    int r = vin.readUnsignedByte(), gg = vin.readUnsignedByte();
                    int b = vin.readUnsignedByte(), a = vin.readUnsignedByte();
                    // The file stores r, g, b, a and they are repacked as ARGB, e.g. bytes FF 80
                    // 00 40 become 0x40FF8000.
                    group.color[v] = (a << 24) | (r << 16) | (gg << 8) | b;
                    group.uv[v * 2] = vin.readFloat();
                    group.uv[v * 2 + 1] = vin.readFloat();
                }
                for (int i = 0; i < indices; i++) {
                    int index = wide ? iin.readInt() : iin.readUnsignedShort();
                    // A negative index can only come from the wide int form; any index outside
                    // this group's own vertices is rejected.
                    if (index < 0 || index >= vertices) throw new IOException("bad .gmesh index " + index);
                    group.index[i] = index;
                }
                groups[g] = group;
            }
            parts[p] = new Part(name, parent, pivotX, pivotY, pivotZ, groups);
        }
        Mesh mesh = new Mesh(materials, parts, bounds);
        ArsenalOfVehicles.LOG.debug("mesh: {} parts, {} triangles", parts.length, mesh.triangles);
        return mesh;
    }

    /** Reads {@code count} records of {@code size} bytes, failing if the file ends first. */
    private static DataInputStream block(DataInputStream in, int count, int size) throws IOException {
        // The limit keeps count * size from overflowing an int; with size 27 the largest count
        // accepted is 79536431, and negative counts from readInt fail here too.
        if (count < 0 || count > Integer.MAX_VALUE / size) throw new IOException("bad .gmesh count " + count);
        byte[] data = in.readNBytes(count * size);
        // readNBytes returns fewer bytes only when the stream ends, so a short array means the
        // file is truncated.
        if (data.length != count * size) throw new EOFException("truncated .gmesh file");
        return new DataInputStream(new ByteArrayInputStream(data));
    }
}
