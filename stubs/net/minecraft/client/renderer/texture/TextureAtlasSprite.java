// Stand-in for Minecraft's TextureAtlasSprite: a type only.
package net.minecraft.client.renderer.texture;

/**
 * Unlike the game's sprite, this one holds no atlas, size or UV coordinates.
 */
public class TextureAtlasSprite {
}
