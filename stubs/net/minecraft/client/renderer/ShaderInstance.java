// Stand-in for Minecraft's ShaderInstance: a shader handle that does nothing.
package net.minecraft.client.renderer;

/**
 * Empty in this stub; the game's class loads, compiles and binds a shader program with its
 * uniforms.
 */
public class ShaderInstance {
}
