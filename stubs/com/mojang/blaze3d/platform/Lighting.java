// Stand-in for Minecraft's Lighting: the light setups this library calls, doing nothing.
package com.mojang.blaze3d.platform;

/**
 * All three are empty here, where Minecraft's set the shader light directions.
 */
public class Lighting {
    public static void setupForEntityInInventory() {
    }

    public static void setupFor3DItems() {
    }

    public static void setupForFlatItems() {
    }
}
