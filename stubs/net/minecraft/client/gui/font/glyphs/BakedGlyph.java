// Stand-in for Minecraft's BakedGlyph: one quad on the font texture. up and down are public here (the game opens them
// with an access widener); every display mode uses the one render type.
package net.minecraft.client.gui.font.glyphs;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.RenderType;
import org.joml.Matrix4f;

public class BakedGlyph {
    private final RenderType renderType;
    private final float left;
    private final float right;
    public final float up;
    public final float down;

    public BakedGlyph(RenderType renderType, float left, float right, float up, float down) {
        this.renderType = renderType;
        this.left = left;
        this.right = right;
        this.up = up;
        this.down = down;
    }

    public RenderType renderType(Font.DisplayMode displayMode) {
        return renderType;
    }

    /** Emits the glyph's quad with the character origin at x, y; its top edge lies at y + up - 3, as in the game. */
    public void render(float x, float y, Matrix4f pose, VertexConsumer buffer, int argb, int packedLight) {
        float top = y + up - 3;
        float bottom = y + down - 3;
        buffer.vertex(pose, x + left, top, 0).color(argb).uv(0, 0).uv2(packedLight).endVertex();
        buffer.vertex(pose, x + left, bottom, 0).color(argb).uv(0, 1).uv2(packedLight).endVertex();
        buffer.vertex(pose, x + right, bottom, 0).color(argb).uv(1, 1).uv2(packedLight).endVertex();
        buffer.vertex(pose, x + right, top, 0).color(argb).uv(1, 0).uv2(packedLight).endVertex();
    }
}
