// Stand-in for net.minecraft.network.syncher.SyncedDataHolder: what owns a SynchedEntityData and hears of its changes.
package net.minecraft.network.syncher;

import java.util.List;

public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> key);

    void onSyncedDataUpdated(List<SynchedEntityData.DataValue<?>> values);
}
