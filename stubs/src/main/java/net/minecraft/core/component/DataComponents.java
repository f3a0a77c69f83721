// Stand-in for net.minecraft.core.component.DataComponents: the vanilla item data kinds the mod uses, registered under minecraft ids.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

/**
 * Registers only four of the game's many item data kinds, so any other kind the game defines is
 * missing from the component registry here.
 */
public final class DataComponents {
    /** Banner layers as a list of {"pattern": id, "color": dye}. */
    private static final Codec<BannerPatternLayers> BANNER_LAYERS_CODEC = RecordCodecBuilder.<BannerPatternLayers.Layer>create(
            instance -> instance.group(
                    ResourceLocation.CODEC.fieldOf("pattern").forGetter(BannerPatternLayers.Layer::pattern),
                    DyeColor.CODEC.fieldOf("color").forGetter(BannerPatternLayers.Layer::color)
            ).apply(instance, BannerPatternLayers.Layer::new))
            .listOf().xmap(BannerPatternLayers::new, BannerPatternLayers::layers);
    /**
     * Pattern ids go on the wire as plain strings, where the game sends each pattern as a registry
     * holder, either by its network id or written out in full.
     */
    private static final StreamCodec<ByteBuf, BannerPatternLayers> BANNER_LAYERS_STREAM_CODEC = StreamCodec.<ByteBuf, BannerPatternLayers.Layer>of(
            (buffer, layer) -> {
                FriendlyByteBuf.writeUtf(buffer, layer.pattern().toString(), FriendlyByteBuf.DEFAULT_MAX_STRING_LENGTH);
                DyeColor.STREAM_CODEC.encode(buffer, layer.color());
            },
            buffer -> new BannerPatternLayers.Layer(
                    ResourceLocation.parse(FriendlyByteBuf.readUtf(buffer, FriendlyByteBuf.DEFAULT_MAX_STRING_LENGTH)),
                    DyeColor.STREAM_CODEC.decode(buffer)))
            .apply(ByteBufCodecs.<ByteBuf, BannerPatternLayers.Layer>list())
            .map(BannerPatternLayers::new, BannerPatternLayers::layers);

    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data",
            builder -> builder.persistent(CustomData.CODEC).networkSynchronized(CustomData.STREAM_CODEC));
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
            builder -> builder.persistent(ComponentSerialization.CODEC).networkSynchronized(ComponentSerialization.STREAM_CODEC));
    public static final DataComponentType<DyeColor> BASE_COLOR = register("base_color",
            builder -> builder.persistent(DyeColor.CODEC).networkSynchronized(DyeColor.STREAM_CODEC));
    public static final DataComponentType<BannerPatternLayers> BANNER_PATTERNS = register("banner_patterns",
            builder -> builder.persistent(BANNER_LAYERS_CODEC).networkSynchronized(BANNER_LAYERS_STREAM_CODEC));

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name),
                builder.apply(DataComponentType.builder()).build());
    }
}
