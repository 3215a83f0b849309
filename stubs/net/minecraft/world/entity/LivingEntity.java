// Stand-in for Minecraft's LivingEntity: only the members this library calls.
package net.minecraft.world.entity;

public class LivingEntity extends Entity {
    public float yBodyRot;
    public float yHeadRot;
    public float yHeadRotO;
}
