// Stand-in for Minecraft's Entity: only the members this library calls.
package net.minecraft.world.entity;

public class Entity {
    private float yRot;
    private float xRot;

    public float getEyeHeight() {
        // The same value for every entity, unlike Minecraft, where it depends on the entity type
        // and pose.
        return 1.62f;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }
}
