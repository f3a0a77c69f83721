// Stand-in for net.minecraft.client.Camera: where the view sits and which way it looks.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private Entity entity;
    private float xRot;
    private float yRot;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0F, 0F, -1F);
    private final Vector3f up = new Vector3f(0F, 1F, 0F);
    private final Vector3f left = new Vector3f(-1F, 0F, 0F);

    // Puts the camera at the entity's eye, or pulled back 4 blocks behind (or before, when mirrored) it.
    public void setup(Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.entity = entity;
        setRotation(entity.getYRot(), entity.getXRot());
        setPosition(entity.getEyePosition(partialTick));
        if (detached) {
            if (mirrored) setRotation(yRot + 180F, -xRot);
            move(-getMaxZoom(4F), 0F, 0F);
        }
    }

    public void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        rotation.rotationYXZ((float) Math.PI - yRot * ((float) Math.PI / 180F), -xRot * ((float) Math.PI / 180F), 0F);
        forwards.set(0F, 0F, -1F).rotate(rotation);
        up.set(0F, 1F, 0F).rotate(rotation);
        left.set(-1F, 0F, 0F).rotate(rotation);
    }

    // Opened to public by the mod's access transformer.
    public void setPosition(Vec3 position) {
        this.position = position;
    }

    // Moves along the view: forward, up, then to the right.
    public void move(float forward, float upward, float right) {
        Vector3f by = new Vector3f(right, upward, -forward).rotate(rotation);
        setPosition(new Vec3(position.x + by.x, position.y + by.y, position.z + by.z));
    }

    // How far back the camera may go, out to distance, before a block is in the way.
    public float getMaxZoom(float distance) {
        if (entity == null) return distance;
        Vec3 to = position.add(-forwards.x() * distance, -forwards.y() * distance, -forwards.z() * distance);
        HitResult hit = entity.level().clip(new ClipContext(position, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
        if (hit.getType() == HitResult.Type.MISS) return distance;
        return (float) Math.max(0.0, hit.getLocation().distanceTo(position) - 0.1);
    }

    public Vec3 getPosition() {
        return position;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public Entity getEntity() {
        return entity;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public Vector3f getUpVector() {
        return up;
    }

    public Vector3f getLeftVector() {
        return left;
    }
}
