// Stand-in for Minecraft's Player: the common type of ServerPlayer and LocalPlayer.
package net.minecraft.world.entity.player;

/**
 * Extends nothing here, unlike Minecraft, where Player is a LivingEntity.
 */
public abstract class Player {
}
