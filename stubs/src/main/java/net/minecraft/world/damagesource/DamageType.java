// Stand-in for net.minecraft.world.damagesource.DamageType: a kind of damage, named by its message id; compared by identity, as registry entries are.
package net.minecraft.world.damagesource;

public final class DamageType {
    private final String msgId;

    public DamageType(String msgId) {
        this.msgId = msgId;
    }

    public String msgId() {
        return msgId;
    }

    @Override
    public String toString() {
        return "DamageType[" + msgId + "]";
    }
}
