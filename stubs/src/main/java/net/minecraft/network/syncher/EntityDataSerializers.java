// Stand-in for net.minecraft.network.syncher.EntityDataSerializers: the serializers for the value types entities synch.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public final class EntityDataSerializers {
    /**
     * These serializers only copy; the game's also carry the stream codec that writes each value
     * to the network.
     */
    public static final EntityDataSerializer<Byte> BYTE = EntityDataSerializer.immutable();
    public static final EntityDataSerializer<Integer> INT = EntityDataSerializer.immutable();
    public static final EntityDataSerializer<Float> FLOAT = EntityDataSerializer.immutable();
    public static final EntityDataSerializer<Boolean> BOOLEAN = EntityDataSerializer.immutable();
    public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = EntityDataSerializer.immutable();
    public static final EntityDataSerializer<Optional<Component>> OPTIONAL_COMPONENT = EntityDataSerializer.immutable();
    public static final EntityDataSerializer<CompoundTag> COMPOUND_TAG = EntityDataSerializer.copying(CompoundTag::copy);
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = EntityDataSerializer.copying(ItemStack::copy);
    public static final EntityDataSerializer<Vector3f> VECTOR3 = EntityDataSerializer.copying(Vector3f::new);

    private EntityDataSerializers() {}
}
