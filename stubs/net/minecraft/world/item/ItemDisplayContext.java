// Stand-in for Minecraft's ItemDisplayContext: the library only passes it on.
package net.minecraft.world.item;

public enum ItemDisplayContext {
}
