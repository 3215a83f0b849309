/*
 * Draws flat coloured quads in 3D space. From a start corner, a facing and a size, it builds four
 * corners and chooses the winding that makes the quad face the given direction. It then writes
 * them into the text background buffer with the current pose, one colour and a light value.
 */
package de.lormerio.mcdragonlib.client.util;

import com.mojang.blaze3d.vertex.VertexConsumer;

import de.lormerio.mcdragonlib.util.DLColor;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.Direction;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class RenderUtils {

    private RenderUtils() {
    }

    /**
     * Fills a rectangle starting at pos with one color quad that faces the given direction. The width runs along x (along z
     * for EAST and WEST), the height along y (along z for UP and DOWN). A double-sided fill also draws the back face.
     */
    public static void fillColor(DLGraphics graphics, Vector3f pos, float width, float height, DLColor color, Direction facing, int light, boolean doubleSided) {
        // The width runs along z when the facing has an x component and along x otherwise; for
        // example, NORTH with width 2 gives (2, 0, 0), and EAST gives (0, 0, 2).
        Vector3f across = new Vector3f(facing.getStepX() == 0 ? width : 0, 0, facing.getStepX() == 0 ? 0 : width);
        // The height runs along z for UP and DOWN and along y otherwise.
        Vector3f down = new Vector3f(0, facing.getStepY() == 0 ? height : 0, facing.getStepY() == 0 ? 0 : height);
        // Corner order: the start, the start plus the height, the opposite corner, then the start
        // plus the width.
        Vector3f[] corners = { new Vector3f(pos), new Vector3f(pos).add(down), new Vector3f(pos).add(down).add(across), new Vector3f(pos).add(across) };
        // In this order the quad faces down x across (counter-clockwise seen from there); the other side takes them backwards.
        boolean forward = new Vector3f(down).cross(across).dot(facing.getStepX(), facing.getStepY(), facing.getStepZ()) > 0;

        Matrix4f pose = graphics.poseStack().last().pose();
        VertexConsumer buffer = graphics.multiBufferSource().getBuffer(RenderType.textBackground());
        int argb = color.getAsARGB();
        // One pass, or two when double-sided; for NORTH, down cross across is (0, 0, -wh), whose
        // dot product with (0, 0, -1) is positive, so the first pass takes corners 0 to 3.
        for (int side = 0; side < (doubleSided ? 2 : 1); side++) {
            for (int i = 0; i < 4; i++) {
                // Forward order on the front pass when forward is true; the back pass always takes
                // the other order.
                Vector3f corner = corners[forward == (side == 0) ? i : 3 - i];
                // Each vertex gets only a position, the colour and the given light.
                buffer.vertex(pose, corner.x(), corner.y(), corner.z()).color(argb).uv2(light).endVertex();
            }
        }
    }
}
