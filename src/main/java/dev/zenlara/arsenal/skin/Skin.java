/*
 * Holds a paint as an immutable pattern plus three colours masked to 24 bits, with named presets
 * in Scheme. Three encodings carry the same four values: CODEC for data, STREAM_CODEC for the
 * network, and save with load for compound tags. Each treats bad input differently. Edits through
 * withColour and withPattern build new instances, so the constructor's masking applies to every
 * result.
 */
package dev.zenlara.arsenal.skin;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.Nullable;

/**
 * A paint scheme: a pattern type plus up to three colours (primary, secondary, tertiary) as 24-bit RGB. Solid
 * paints use the first colour only; camouflage and digital use all three.
 */
public record Skin(Pattern pattern, int first, int second, int third) {

    /**
     * Serialized names are the lower-case constant names. The network codec sends the ordinal
     * instead, so reordering the constants changes what a sent index means.
     */
    public enum Pattern implements StringRepresentable {
        SOLID, CAMO, DIGITAL;

        public static final Codec<Pattern> CODEC = StringRepresentable.fromEnum(Pattern::values);

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }

        public String key() {
            return "skin.arsenal_of_vehicles.pattern." + getSerializedName();
        }

        /** How many of the three colour slots this pattern actually paints with. */
        public int colours() {
            return this == SOLID ? 1 : 3;
        }

        /**
         * Cycles in declaration order and wraps around, so DIGITAL.next() gives SOLID.
         */
        public Pattern next() {
            return values()[(ordinal() + 1) % values().length];
        }
    }

    /**
     * A named preset paint.
     */
    public enum Scheme {
        OLIVE_DRAB(Pattern.SOLID, 0x4B5320, 0x4B5320, 0x4B5320),
        DESERT_TAN(Pattern.SOLID, 0xC2A878, 0xC2A878, 0xC2A878),
        NAVY_GREY(Pattern.SOLID, 0x6E7D8B, 0x6E7D8B, 0x6E7D8B),
        NIGHT_BLACK(Pattern.SOLID, 0x23262A, 0x23262A, 0x23262A),
        ARCTIC_WHITE(Pattern.SOLID, 0xE2E5E3, 0xE2E5E3, 0xE2E5E3),

        WOODLAND(Pattern.CAMO, 0x4B5320, 0x6B4F2A, 0x1E201A),
        DESERT(Pattern.CAMO, 0xC9B287, 0x8C6D46, 0xE3D3AC),
        ARCTIC(Pattern.CAMO, 0xE9EBE9, 0xB9BEC3, 0x7D858C),
        JUNGLE(Pattern.CAMO, 0x56603A, 0x2F3A22, 0x8A8B5C),

        URBAN_DIGITAL(Pattern.DIGITAL, 0x8C9196, 0x5E646B, 0x2F3338),
        WOODLAND_DIGITAL(Pattern.DIGITAL, 0x59603F, 0x3A3F2A, 0x8C8A63),
        DESERT_DIGITAL(Pattern.DIGITAL, 0xC5B08A, 0x9C8460, 0xE0D3B4);

        public final Skin skin;

        Scheme(Pattern pattern, int first, int second, int third) {
            this.skin = new Skin(pattern, first, second, third);
        }

        public String key() {
            return "skin.arsenal_of_vehicles.scheme." + name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Only pattern and first are required; a missing second or third decodes as 0.
     */
    public static final Codec<Skin> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Pattern.CODEC.fieldOf("pattern").forGetter(Skin::pattern),
            Codec.INT.fieldOf("first").forGetter(Skin::first),
            Codec.INT.optionalFieldOf("second", 0).forGetter(Skin::second),
            Codec.INT.optionalFieldOf("third", 0).forGetter(Skin::third)
    ).apply(instance, Skin::new));

    /**
     * The pattern goes as its ordinal and is read back through floorMod, so an out-of-range index
     * wraps instead of failing. With three patterns, 4 gives CAMO and -1 gives DIGITAL.
     */
    public static final StreamCodec<ByteBuf, Skin> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.idMapper(i -> Pattern.values()[Math.floorMod(i, Pattern.values().length)], Pattern::ordinal),
            Skin::pattern,
            ByteBufCodecs.INT, Skin::first,
            ByteBufCodecs.INT, Skin::second,
            ByteBufCodecs.INT, Skin::third,
            Skin::new
    );

    /**
     * Drops the top byte so that only RGB remains; for example, 0xFF4B5320 becomes 0x4B5320. This
     * keeps equals, scheme() and id() consistent when an input has high bits set.
     */
    public Skin {
        first &= 0xFFFFFF;
        second &= 0xFFFFFF;
        third &= 0xFFFFFF;
    }

    /**
     * Slot 0 or below gives first, slot 1 gives second, and any other value gives third.
     */
    public int colour(int slot) {
        return slot <= 0 ? first : slot == 1 ? second : third;
    }

    /**
     * A slot outside 0 to 2 changes nothing and returns an equal copy.
     */
    public Skin withColour(int slot, int colour) {
        return new Skin(pattern, slot == 0 ? colour : first, slot == 1 ? colour : second, slot == 2 ? colour : third);
    }

    public Skin withPattern(Pattern pattern) {
        return new Skin(pattern, first, second, third);
    }

    /** Identifier: the pattern plus each colour's six hex digits. */
    public String id() {
        // Masking keeps each colour at exactly six hex digits, so OLIVE_DRAB gives
        // solid_4b5320_4b5320_4b5320.
        return String.format(Locale.ROOT, "%s_%06x_%06x_%06x", pattern.getSerializedName(), first, second, third);
    }

    /** The scheme this paint exactly matches, if it is one of the named palette entries. */
    @Nullable
    public Scheme scheme() {
        // Solid presets hold their colour in all three slots, so a solid skin whose unused slots
        // differ matches no scheme.
        for (Scheme scheme : Scheme.values()) {
            if (scheme.skin.equals(this)) {
                return scheme;
            }
        }
        return null;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("Pattern", pattern.getSerializedName());
        tag.putInt("First", first);
        tag.putInt("Second", second);
        tag.putInt("Third", third);
        return tag;
    }

    /**
     * Returns null only when the Pattern tag is absent. An unrecognised pattern name falls back to
     * SOLID, and a missing colour tag reads as 0.
     */
    @Nullable
    public static Skin load(CompoundTag tag) {
        if (!tag.contains("Pattern")) {
            return null;
        }
        Pattern pattern = Pattern.SOLID;
        for (Pattern p : Pattern.values()) {
            if (p.getSerializedName().equals(tag.getString("Pattern"))) {
                pattern = p;
            }
        }
        return new Skin(pattern, tag.getInt("First"), tag.getInt("Second"), tag.getInt("Third"));
    }
}
