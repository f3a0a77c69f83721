// Stand-in for net.minecraft.network.chat.ComponentSerialization: the codecs of chat components (a plain string, or {text|translate, with, color, extra}).
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Component> parse(DynamicOps<T> ops, T input) {
            DataResult<String> plain = ops.getStringValue(input);
            if (plain.isSuccess()) {
                return plain.map(Component::literal);
            }
            return ops.getMap(input).flatMap(map -> parseMap(ops, map));
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Component value) {
            return DataResult.success(encode(ops, value));
        }
    };
    public static final StreamCodec<ByteBuf, Component> STREAM_CODEC = ByteBufCodecs.fromCodec(CODEC);

    private ComponentSerialization() {
    }

    private static <T> DataResult<Component> parseMap(DynamicOps<T> ops, MapLike<T> map) {
        MutableComponent component;
        if (map.get("text") != null) {
            DataResult<String> text = ops.getStringValue(map.get("text"));
            if (text.isError()) {
                return DataResult.error(() -> "text: " + text.message().orElse(""));
            }
            component = Component.literal(text.getOrThrow());
        } else if (map.get("translate") != null) {
            DataResult<String> key = ops.getStringValue(map.get("translate"));
            if (key.isError()) {
                return DataResult.error(() -> "translate: " + key.message().orElse(""));
            }
            DataResult<List<Component>> args = map.get("with") == null ? DataResult.success(List.of())
                    : CODEC.listOf().parse(ops, map.get("with"));
            if (args.isError()) {
                return DataResult.error(() -> "with: " + args.message().orElse(""));
            }
            component = Component.translatable(key.getOrThrow(), args.getOrThrow().toArray());
        } else {
            return DataResult.error(() -> "A component needs text or translate");
        }
        if (map.get("color") != null) {
            ops.getNumberValue(map.get("color")).result()
                    .ifPresent(rgb -> component.setStyle(component.getStyle().withColor(rgb.intValue())));
        }
        if (map.get("extra") != null) {
            DataResult<List<Component>> extra = CODEC.listOf().parse(ops, map.get("extra"));
            if (extra.isError()) {
                return DataResult.error(() -> "extra: " + extra.message().orElse(""));
            }
            extra.getOrThrow().forEach(component::append);
        }
        return DataResult.success(component);
    }

    private static <T> T encode(DynamicOps<T> ops, Component value) {
        if (!(value instanceof MutableComponent component)) {
            return ops.createString(value.getString());
        }
        if (component.getText() != null && component.getStyle().equals(Style.EMPTY) && component.getSiblings().isEmpty()) {
            return ops.createString(component.getText());
        }
        Map<String, T> out = new LinkedHashMap<>();
        if (component.getText() != null) {
            out.put("text", ops.createString(component.getText()));
        } else {
            out.put("translate", ops.createString(component.getKey()));
            List<T> args = new ArrayList<>();
            for (Object arg : component.getArgs()) {
                args.add(arg instanceof Component nested ? encode(ops, nested) : ops.createString(String.valueOf(arg)));
            }
            if (!args.isEmpty()) {
                out.put("with", ops.createList(args.stream()));
            }
        }
        if (component.getStyle().getColor() != null) {
            out.put("color", ops.createNumeric(component.getStyle().getColor()));
        }
        if (!component.getSiblings().isEmpty()) {
            List<T> extra = new ArrayList<>();
            for (Component sibling : component.getSiblings()) {
                extra.add(encode(ops, sibling));
            }
            out.put("extra", ops.createList(extra.stream()));
        }
        return ops.createMap(out);
    }
}
