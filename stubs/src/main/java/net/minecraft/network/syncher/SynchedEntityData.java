// Stand-in for net.minecraft.network.syncher.SynchedEntityData: an entity's synched values by id, with dirty flags for sending.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SynchedEntityData {
    /** The last id handed out to each class, so subclasses number on from their parents. */
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final SyncedDataHolder holder;
    private final DataItem<?>[] items;
    private boolean dirty;

    private SynchedEntityData(SyncedDataHolder holder, DataItem<?>[] items) {
        this.holder = holder;
        this.items = items;
    }

    public static <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> owner, EntityDataSerializer<T> serializer) {
        synchronized (LAST_ID) {
            int id = 0;
            for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
                Integer last = LAST_ID.get(c);
                if (last != null) {
                    id = last + 1;
                    break;
                }
            }
            // No upper bound on ids here; the game rejects ids above 254.
            LAST_ID.put(owner, id);
            return new EntityDataAccessor<>(id, serializer);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> key) {
        DataItem<?> item = key.id() < items.length ? items[key.id()] : null;
        if (item == null) throw new IllegalArgumentException("Undefined synched data id " + key.id() + " for " + holder);
        return (DataItem<T>) item;
    }

    public <T> T get(EntityDataAccessor<T> key) {
        return item(key).value;
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        set(key, value, false);
    }

    /** Stores the value; a change (or force) marks it for sending and tells the holder. */
    public <T> void set(EntityDataAccessor<T> key, T value, boolean force) {
        DataItem<T> item = item(key);
        if (force || !Objects.equals(value, item.value)) {
            item.value = value;
            holder.onSyncedDataUpdated(key);
            item.dirty = true;
            dirty = true;
        }
    }

    /** The changed values, copied for the other side, with the dirty flags cleared; null when none changed. */
    public List<DataValue<?>> packDirty() {
        if (!dirty) return null;
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> item : items) {
            if (item != null && item.dirty) {
                item.dirty = false;
                out.add(item.pack());
            }
        }
        dirty = false;
        return out;
    }

    /** Every value that differs from its default, copied: what a newly spawned copy is sent. */
    public List<DataValue<?>> getNonDefaultValues() {
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> item : items) {
            if (item != null && !Objects.equals(item.value, item.initial)) out.add(item.pack());
        }
        return out.isEmpty() ? null : out;
    }

    /** Takes values sent from the other side, telling the holder of each. */
    public void assignValues(List<DataValue<?>> values) {
        for (DataValue<?> value : values) {
            DataItem<?> item = value.id() < items.length ? items[value.id()] : null;
            // Unknown ids are skipped and the value's type is not checked against the accessor's
            // serializer here; the game throws for a mismatched type.
            if (item == null) continue;
            assign(item, value);
            holder.onSyncedDataUpdated(item.accessor);
        }
        holder.onSyncedDataUpdated(values);
    }

    @SuppressWarnings("unchecked")
    private static <T> void assign(DataItem<T> item, DataValue<?> value) {
        item.value = (T) value.value();
    }

    private static final class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        final T initial;
        T value;
        boolean dirty;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.initial = value;
            this.value = value;
        }

        DataValue<T> pack() {
            return new DataValue<>(accessor.id(), accessor.serializer().copy(value));
        }
    }

    public record DataValue<T>(int id, T value) {}

    public static class Builder {
        private final SyncedDataHolder holder;
        private final Map<Integer, DataItem<?>> items = new HashMap<>();

        public Builder(SyncedDataHolder holder) {
            this.holder = holder;
        }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (items.containsKey(key.id())) throw new IllegalArgumentException("Duplicate synched data id " + key.id());
            items.put(key.id(), new DataItem<>(key, value));
            return this;
        }

        public SynchedEntityData build() {
            int size = 0;
            for (int id : items.keySet()) size = Math.max(size, id + 1);
            // Gaps in the ids stay null here and fail only when read; the game's build throws for
            // any id left undefined.
            DataItem<?>[] array = new DataItem<?>[size];
            for (var e : items.entrySet()) array[e.getKey()] = e.getValue();
            return new SynchedEntityData(holder, array);
        }
    }
}
