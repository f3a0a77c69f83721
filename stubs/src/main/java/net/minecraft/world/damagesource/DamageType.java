// Stand-in for net.minecraft.world.damagesource.DamageType: a kind of damage, named by its message id; compared by identity, as registry entries are.
package net.minecraft.world.damagesource;

public final class DamageType {
    private final String msgId;
    private final float exhaustion;

    public DamageType(String msgId, float exhaustion) {
        this.msgId = msgId;
        this.exhaustion = exhaustion;
    }

    public String msgId() {
        return msgId;
    }

    public float exhaustion() {
        return exhaustion;
    }

    @Override
    public String toString() {
        return "DamageType[" + msgId + "]";
    }
}
