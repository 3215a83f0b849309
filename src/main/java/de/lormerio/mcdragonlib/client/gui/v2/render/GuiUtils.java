package de.lormerio.mcdragonlib.client.gui.v2.render;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import de.lormerio.mcdragonlib.DragonLib;
import de.lormerio.mcdragonlib.client.atlas.DLTextureSheetData;
import de.lormerio.mcdragonlib.client.gui.v2.Transform;
import de.lormerio.mcdragonlib.client.model.ModelContext;
import de.lormerio.mcdragonlib.client.model.mesh.BasicMesh;
import de.lormerio.mcdragonlib.client.model.mesh.DLModel;
import de.lormerio.mcdragonlib.client.model.mesh.Mesh;
import de.lormerio.mcdragonlib.client.util.DLTexture;
import de.lormerio.mcdragonlib.data.ETextAlignment;
import de.lormerio.mcdragonlib.util.DLColor;
import de.lormerio.mcdragonlib.util.TextUtils;
import de.lormerio.mcdragonlib.util.math.Rectangle;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Convenience drawing primitives for {@link DLGuiGraphics}.
 *
 * <p>Every primitive renders into the coordinate space managed by the surrounding {@link DLGuiGraphics}.
 * Unless stated otherwise, positions are snapped to pixel boundaries through {@link Transform#snap}.
 *
 * @see DLGuiGraphics
 * @see Transform
 */
public final class GuiUtils {

    /**
     * Static helpers only; never instantiated.
     */
    private GuiUtils() {}

    /* draw */

    /**
     * Binds a texture to render system texture slot 0 for the next draw call.
     *
     * @param location texture location registered in Minecraft's texture manager
     */
    public static void setTexture(ResourceLocation location) {
        // Slot 0 is the slot beginTextured() binds and the textured shader samples.
        RenderSystem.setShaderTexture(0, location);
    }

    /**
     * Binds a raw GL texture id to render system texture slot 0 for the next draw call.
     *
     * @param textureId GL texture id
     */
    public static void setTexture(int textureId) {
        RenderSystem.setShaderTexture(0, textureId);
    }

    /**
     * Applies a tint color for subsequent draw calls.
     *
     * <p>Use {@link #resetTint()} after rendering tinted content.
     *
     * @param color tint color
     */
    public static void setTint(DLColor color) {
        RenderSystem.setShaderColor(color.getRedF(), color.getGreenF(), color.getBlueF(), color.getAlphaF());
    }

    /** Resets the active tint back to white. */
    public static void resetTint() {
        // 1.0 in every channel leaves the drawn colors unchanged.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Applies a tint color, runs the provided task, and resets the tint afterwards.
     *
     * @param color tint color
     * @param r render task
     */
    public static void withTint(DLColor color, Runnable r) {
        // Exceptions from the task are logged and swallowed, so the reset below still runs and the
        // caller carries on.
        setTint(color);
        try {
            r.run();
        } catch (Exception e) {
            DragonLib.LOGGER.error(e.getMessage(), e);
        }
        resetTint();
    }

    /* shapes / primitives */

    /**
     * Fills a solid rectangle.
     *
     * @param g draw context
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param width width in pixels
     * @param height height in pixels
     * @param color fill color
     */
    public static void fill(DLGuiGraphics g, double x, double y, double width, double height, DLColor color) {
        // Empty sizes, a null color and a fully transparent color draw nothing and leave blend
        // state untouched.
        if (width <= 0 || height <= 0 || color == null || color.getAlpha() == 0) {
            return;
        }

        // Blending makes the alpha in the ARGB color take effect. It is disabled afterwards
        // whatever its state was before the call.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Both edges are snapped instead of the width, so two rectangles sharing an edge value
        // snap to the same pixel line.
        g.graphics().fill((int)Transform.snap(x), (int)Transform.snap(y), (int)Transform.snap(x + width), (int)Transform.snap(y + height), color.getAsARGB());
        RenderSystem.disableBlend();
    }

    /**
     * Fills a rectangle with a solid color.
     *
     * @param g draw context
     * @param rectangle rectangle to fill
     * @param color fill color
     */
    public static void fill(DLGuiGraphics g, Rectangle rectangle, DLColor color) {
        fill(g, rectangle.x(), rectangle.y(), rectangle.width(), rectangle.height(), color);
    }

    /**
     * Fills a rectangle with a per-corner gradient.
     *
     * @param g draw context
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param width width in pixels
     * @param height height in pixels
     * @param topLeft top-left vertex color
     * @param topRight top-right vertex color
     * @param bottomRight bottom-right vertex color
     * @param bottomLeft bottom-left vertex color
     */
    public static void fillGradient(DLGuiGraphics g, double x, double y, double width, double height, DLColor topLeft, DLColor topRight, DLColor bottomRight, DLColor bottomLeft) {
        if (width <= 0 || height <= 0 || topLeft == null || topRight == null || bottomRight == null || bottomLeft == null) {
            return;
        }

        float x1 = (float) Transform.snap(x);
        float y1 = (float) Transform.snap(y);
        float x2 = (float) Transform.snap(x + width);
        float y2 = (float) Transform.snap(y + height);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        Matrix4f matrix = g.pose().last().pose();
        Tesselator t = Tesselator.getInstance();
        BufferBuilder bufferBuilder = t.getBuilder();
        bufferBuilder.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        // The order top-right, top-left, bottom-left, bottom-right has the same on-screen winding
        // as the textured quads in tiles() and quad(). Keep it if the order changes.
        bufferBuilder.vertex(matrix, x2, y1, 0).color(topRight.getAsARGB()).endVertex();
        bufferBuilder.vertex(matrix, x1, y1, 0).color(topLeft.getAsARGB()).endVertex();
        bufferBuilder.vertex(matrix, x1, y2, 0).color(bottomLeft.getAsARGB()).endVertex();
        bufferBuilder.vertex(matrix, x2, y2, 0).color(bottomRight.getAsARGB()).endVertex();
        // The quad is submitted here, so blending must stay enabled until after this call.
        t.end();
        RenderSystem.disableBlend();
    }

    /**
     * Fills a rectangle with a two-color gradient interpolated across one of the supported directions.
     *
     * @param g draw context
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param width width in pixels
     * @param height height in pixels
     * @param from gradient start color
     * @param to gradient end color
     * @param direction gradient direction
     */
    public static void fillGradient(DLGuiGraphics g, double x, double y, double width, double height, DLColor from, DLColor to, GradientDirection direction) {
        if (from == null || to == null || direction == null) {
            return;
        }

        // Each corner gets the two colors blended by the factor the direction gives for that
        // corner. Size checks are left to the four-corner overload.
        fillGradient(g, x, y, width, height, DLColor.blend(from, to, direction.topLeft()), DLColor.blend(from, to, direction.topRight()), DLColor.blend(from, to, direction.bottomRight()), DLColor.blend(from, to, direction.bottomLeft()));
    }

    /**
     * Fills a rectangle with a two-color gradient interpolated across one of the supported directions.
     *
     * @param g draw context
     * @param rectangle rectangle to fill
     * @param from gradient start color
     * @param to gradient end color
     * @param direction gradient direction
     */
    public static void fillGradient(DLGuiGraphics g, Rectangle rectangle, DLColor from, DLColor to, GradientDirection direction) {
        fillGradient(g, rectangle.x(), rectangle.y(), rectangle.width(), rectangle.height(), from, to, direction);
    }

    /**
     * Draws a shadow without offset, including the filled center.
     *
     * @param g draw context
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param width width in pixels
     * @param height height in pixels
     * @param radius cast shadow radius
     * @param shadowColor shadow color
     */
    public static void shadow(DLGuiGraphics g, double x, double y, double width, double height, double radius, DLColor shadowColor) {
        shadow(g, x, y, width, height, radius, 0, 0, shadowColor, true);
    }

    /**
     * Draws a shadow without offset, including the filled center.
     *
     * @param g draw context
     * @param rectangle local rectangle behind which the shadow grows
     * @param radius cast shadow radius
     * @param shadowColor shadow color
     */
    public static void shadow(DLGuiGraphics g, Rectangle rectangle, double radius, DLColor shadowColor) {
        shadow(g, rectangle.x(), rectangle.y(), rectangle.width(), rectangle.height(), radius, 0, 0, shadowColor, true);
    }

    /**
     * Draws an offset shadow, including the filled center.
     *
     * @param g draw context
     * @param rectangle local rectangle behind which the shadow grows
     * @param radius cast shadow radius
     * @param shadowOffsetX shadow x offset
     * @param shadowOffsetY shadow y offset
     * @param shadowColor shadow color
     */
    public static void shadow(DLGuiGraphics g, Rectangle rectangle, double radius, double shadowOffsetX, double shadowOffsetY, DLColor shadowColor) {
        shadow(g, rectangle.x(), rectangle.y(), rectangle.width(), rectangle.height(), radius, shadowOffsetX, shadowOffsetY, shadowColor, true);
    }

    /**
     * Draws an offset shadow.
     *
     * @param g draw context
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param width width in pixels
     * @param height height in pixels
     * @param radius cast shadow radius
     * @param shadowOffsetX shadow x offset
     * @param shadowOffsetY shadow y offset
     * @param shadowColor shadow color
     * @param drawCenter whether the area inside the shadow should be filled as well
     */
    public static void shadow(DLGuiGraphics g, double x, double y, double width, double height, double radius, double shadowOffsetX, double shadowOffsetY, DLColor shadowColor, boolean drawCenter) {
        // Nothing is drawn for an empty area, non-positive radius, null color or a fully
        // transparent color.
        if (width <= 0 || height <= 0 || radius <= 0 || shadowColor == null || shadowColor.getAlpha() == 0) {
            return;
        }

        // The fade target keeps the shadow's RGB and only drops alpha to 0, so the blended edge
        // fades out in the shadow's own hue.
        DLColor fadedColor = shadowColor.withAlpha(0);

        double x1 = x + shadowOffsetX;
        double y1 = y + shadowOffsetY;
        double x2 = x1 + width;
        double y2 = y1 + height;

        // Pass false when the area inside will be covered anyway or should show through; only the
        // strips and corners are drawn then.
        if (drawCenter) {
            fill(g, x1, y1, width, height, shadowColor);
        }
        // The four strips sit outside the (offset) rectangle and each fades outward over radius.
        // Example: width 100, height 40, radius 6, offset (2, 3) covers x+2-6 to x+2+106 and y+3-6
        // to y+3+46, which is 112 by 52.
        fillGradient(g, x1, y1 - radius, width, radius, shadowColor, fadedColor, GradientDirection.BOTTOM_TO_TOP);
        fillGradient(g, x1, y2, width, radius, shadowColor, fadedColor, GradientDirection.TOP_TO_BOTTOM);
        fillGradient(g, x1 - radius, y1, radius, height, shadowColor, fadedColor, GradientDirection.RIGHT_TO_LEFT);
        fillGradient(g, x2, y1, radius, height, shadowColor, fadedColor, GradientDirection.LEFT_TO_RIGHT);

        shadowCorners(g, x1, y1, x2, y2, radius, shadowColor, fadedColor);
    }

    /**
     * Approximates each rounded corner with a fan of triangles running from {@code inner} at the
     * corner center to {@code outer} radiating one {@code radius} outward.
     */
    private static void shadowCorners(DLGuiGraphics g, double x1, double y1, double x2, double y2,
            double radius, DLColor inner, DLColor outer) {
        final int segments = SHADOW_CORNER_SEGMENTS;
        // Centers are snapped from the same x1, y1, x2 and y2 values the edge strips snap, so each
        // fan meets the ends of its two neighbouring strips.
        double[] centers = {
            Transform.snap(x1), Transform.snap(y1), // top-left
            Transform.snap(x2), Transform.snap(y1), // top-right
            Transform.snap(x2), Transform.snap(y2), // bottom-right
            Transform.snap(x1), Transform.snap(y2)  // bottom-left
        };
        int innerColor = inner.getAsARGB();
        int outerColor = outer.getAsARGB();
        double quarter = Math.PI / 2;
        double step = quarter / segments;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        Matrix4f matrix = g.pose().last().pose();
        Tesselator tesselator = Tesselator.getInstance();
        BufferBuilder bufferBuilder = tesselator.getBuilder();
        bufferBuilder.begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR);

        // Corner i sweeps angles PI + i*PI/2 through PI + (i+1)*PI/2. With y pointing down this
        // gives top-left (left to up), top-right (up to right), bottom-right (right to down) and
        // bottom-left (down to left), matching the order of centers.
        for (int i = 0; i < 4; i++) {
            float cx = (float) centers[i * 2];
            float cy = (float) centers[i * 2 + 1];
            double startAngle = Math.PI + i * quarter;

            for (int j = 0; j < segments; j++) {
                double firstAngle = startAngle + j * step;
                double secondAngle = firstAngle + step;

                // Vertices are emitted as center, second angle, first angle to keep one winding
                // for every triangle. With 8 segments each triangle spans PI/16 (11.25 degrees),
                // so the four corners take 32 triangles and 96 vertices.
                bufferBuilder.vertex(matrix, cx, cy, 0).color(innerColor).endVertex();
                bufferBuilder.vertex(matrix, cx + (float) (radius * Math.cos(secondAngle)), cy + (float) (radius * Math.sin(secondAngle)), 0).color(outerColor).endVertex();
                bufferBuilder.vertex(matrix, cx + (float) (radius * Math.cos(firstAngle)), cy + (float) (radius * Math.sin(firstAngle)), 0).color(outerColor).endVertex();
            }
        }

        tesselator.end();
        RenderSystem.disableBlend();
    }

    /**
     * Draws a rectangular border made of four edges.
     *
     * @param g draw context
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param width width in pixels
     * @param height height in pixels
     * @param thickness border thickness in pixels
     * @param color border color
     */
    public static void border(DLGuiGraphics g, double x, double y, double width, double height, double thickness, DLColor color) {
        // Unlike fill(), this dereferences color before any null check, so color must not be null.
        if (width <= 0 || height <= 0 || thickness <= 0 || color.getAlpha() == 0) {
            return;
        }

        // Top and bottom edges span the full width. The side edges leave out those rows so no
        // corner pixel is drawn twice, which would darken translucent colors. If height is at most
        // 2 * thickness the side heights are non-positive and fill() skips them.
        fill(g, x, y, width, thickness, color);
        fill(g, x, y + height - thickness, width, thickness, color);
        fill(g, x, y + thickness, thickness, height - thickness * 2, color);
        fill(g, x + width - thickness, y + thickness, thickness, height - thickness * 2, color);
    }

    /**
     * Draws a filled box with a 1 px border.
     *
     * @param g draw context
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param width width in pixels
     * @param height height in pixels
     * @param fillColor fill color
     * @param borderColor border color
     */
    public static void box(DLGuiGraphics g, double x, double y, double width, double height, DLColor fillColor, DLColor borderColor) {
        box(g, x, y, width, height, fillColor, borderColor, 1);
    }

    /**
     * Draws a filled box with a custom border thickness.
     *
     * @param g draw context
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param width width in pixels
     * @param height height in pixels
     * @param fillColor fill color
     * @param borderColor border color
     * @param borderThickness border thickness in pixels
     */
    public static void box(DLGuiGraphics g, double x, double y, double width, double height, DLColor fillColor, DLColor borderColor, int borderThickness) {
        // The fill inset is fixed at 1 px whatever borderThickness is. The border is drawn second,
        // so where a thicker border overlaps the fill, the border is on top.
        fill(g, x + 1, y + 1, width - 2, height - 2, fillColor);
        border(g, x, y, width, height, borderThickness, borderColor);
    }

    /* text */

    /**
     * Draws a string in {@link DLColor#WHITE} with shadow enabled.
     *
     * @param g draw context
     * @param text text to draw
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @return x coordinate after the rendered text
     */
    public static int text(DLGuiGraphics g, String text, double x, double y) {
        return text(g, text, x, y, DLColor.WHITE, true);
    }

    /**
     * Draws a styled component in {@link DLColor#WHITE} with shadow enabled.
     *
     * @param g draw context
     * @param text component to draw
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @return x coordinate after the rendered text
     */
    public static int text(DLGuiGraphics g, Component text, double x, double y) {
        return text(g, text, x, y, DLColor.WHITE, true);
    }

    /**
     * Draws formatted text in {@link DLColor#WHITE} with shadow enabled.
     *
     * @param g draw context
     * @param text formatted text to draw
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @return x coordinate after the rendered text
     */
    public static int text(DLGuiGraphics g, FormattedText text, double x, double y) {
        return text(g, text, x, y, DLColor.WHITE, true);
    }

    /**
     * Draws a pre-shaped character sequence in {@link DLColor#WHITE} with shadow enabled.
     *
     * @param g draw context
     * @param text pre-shaped character sequence to draw
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @return x coordinate after the rendered text
     */
    public static int text(DLGuiGraphics g, FormattedCharSequence text, double x, double y) {
        return text(g, text, x, y, DLColor.WHITE, true);
    }

    /**
     * Draws a raw string in a custom color.
     *
     * @param g draw context
     * @param text text to draw
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param color text color
     * @param shadow whether a drop shadow should be rendered
     * @return x coordinate after the rendered text
     */
    public static int text(DLGuiGraphics g, String text, double x, double y, DLColor color, boolean shadow) {
        return g.graphics().drawString(g.font(), text, (int) Transform.snap(x), (int) Transform.snap(y), color.getAsARGB(), shadow);
    }

    /**
     * Draws a styled component in a custom color.
     *
     * @param g draw context
     * @param component component to draw
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param color text color
     * @param shadow whether a drop shadow should be rendered
     * @return x coordinate after the rendered text
     */
    public static int text(DLGuiGraphics g, Component component, double x, double y, DLColor color, boolean shadow) {
        return g.graphics().drawString(g.font(), component.getVisualOrderText(), (int) Transform.snap(x), (int) Transform.snap(y), color.getAsARGB(), shadow);
    }

    /**
     * Draws formatted text in a custom color.
     *
     * @param g draw context
     * @param text formatted text to draw
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param color text color
     * @param shadow whether a drop shadow should be rendered
     * @return x coordinate after the rendered text
     */
    public static int text(DLGuiGraphics g, FormattedText text, double x, double y, DLColor color, boolean shadow) {
        return g.graphics().drawString(g.font(), TextUtils.toComponent(text), (int) Transform.snap(x), (int) Transform.snap(y), color.getAsARGB(), shadow);
    }

    /**
     * Draws a pre-shaped character sequence in a custom color.
     *
     * @param g draw context
     * @param text pre-shaped character sequence to draw
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param color text color
     * @param shadow whether a drop shadow should be rendered
     * @return x coordinate after the rendered text
     */
    public static int text(DLGuiGraphics g, FormattedCharSequence text, double x, double y, DLColor color, boolean shadow) {
        return g.graphics().drawString(g.font(), text, (int) Transform.snap(x), (int) Transform.snap(y), color.getAsARGB(), shadow);
    }

    /**
     * Draws a styled component aligned within a box of {@code maxWidth}.
     *
     * @param g draw context
     * @param component component to draw
     * @param x left edge of the enclosing alignment box in current coordinate space
     * @param y top position in current coordinate space
     * @param maxWidth width available to the alignment box
     * @param alignment horizontal alignment inside {@code maxWidth}
     * @param color text color
     * @param shadow whether a drop shadow should be rendered
     */
    public static void text(DLGuiGraphics g, Component component, double x, double y, double maxWidth, ETextAlignment alignment, DLColor color, boolean shadow) {
        double offset = alignmentOffset(alignment, maxWidth, TextUtils.textWidth(g.font(), component));
        text(g, component, x + offset, y, color, shadow);
    }

    /**
     * Draws formatted text aligned within a box of {@code maxWidth}.
     *
     * @param g draw context
     * @param text formatted text to draw
     * @param x left edge of the enclosing alignment box in current coordinate space
     * @param y top position in current coordinate space
     * @param maxWidth width available to the alignment box
     * @param alignment horizontal alignment inside {@code maxWidth}
     * @param color text color
     * @param shadow whether a drop shadow should be rendered
     */
    public static void text(DLGuiGraphics g, FormattedText text, double x, double y, double maxWidth, ETextAlignment alignment, DLColor color, boolean shadow) {
        double offset = alignmentOffset(alignment, maxWidth, TextUtils.textWidth(g.font(), text));
        text(g, text, x + offset, y, color, shadow);
    }

    /**
     * Draws a plain string aligned within a box of {@code maxWidth}.
     *
     * @param g draw context
     * @param text text to draw
     * @param x left edge of the enclosing alignment box in current coordinate space
     * @param y top position in current coordinate space
     * @param maxWidth width available to the alignment box
     * @param alignment horizontal alignment inside {@code maxWidth}
     * @param color text color
     * @param shadow whether a drop shadow should be rendered
     */
    public static void text(DLGuiGraphics g, String text, double x, double y, double maxWidth, ETextAlignment alignment, DLColor color, boolean shadow) {
        double offset = alignmentOffset(alignment, maxWidth, TextUtils.textWidth(g.font(), text));
        text(g, text, x + offset, y, color, shadow);
    }

    /**
     * Horizontal offset of a block of {@code textWidth} so it is aligned inside a box of {@code maxWidth}.
     */
    public static double alignmentOffset(ETextAlignment alignment, double maxWidth, double textWidth) {
        // Empty or zero-width text gets no offset. This also returns before the switch, so a null
        // alignment is only dereferenced when there is text.
        if (textWidth <= 0) {
            return 0;
        }
        // Example: maxWidth 100, textWidth 30 gives CENTER 35 and RIGHT 70. Text wider than the
        // box gets a negative offset, for example CENTER with maxWidth 20 and textWidth 30 gives
        // -5, so it overflows both sides equally. LEFT and any other value give 0.
        return switch (alignment) {
            case CENTER -> maxWidth / 2 - textWidth / 2;
            case RIGHT  -> maxWidth - textWidth;
            default     -> 0;
        };
    }

    /* sprites */

    /**
     * Draws a sprite from a texture sheet.
     *
     * @param g draw context
     * @param sprite sprite to render; {@code null} is ignored
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param width target width in pixels
     * @param height target height in pixels
     */
    public static void sprite(DLGuiGraphics g, @Nullable DLTextureSheetData.AbstractSprite sprite, double x, double y, double width, double height) {
        if (sprite == null) {
            return;
        }
        sprite.render(g, (int)Transform.snap(x), (int)Transform.snap(y), (int)Transform.snap(width), (int)Transform.snap(height));
    }
    
    /* textures */

    /**
     * Draws a full texture stretched into the given rectangle.
     *
     * @param g draw context
     * @param texture texture location registered in Minecraft's texture manager
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param width target width in pixels
     * @param height target height in pixels
     */
    public static void texture(DLGuiGraphics g, ResourceLocation texture, double x, double y, double width, double height) {
        // The texture size defaults to the snapped target size and the source region to the target
        // size. The UVs therefore run from 0 to 1, showing the whole texture whatever its real
        // size. With TILE this means a single tile.
        texture(g, texture, x, y, width, height, 0, 0, width, height, (int)Transform.snap(width), (int)Transform.snap(height), TextureFillMode.STRETCH);
    }

    /**
     * Draws a full texture into the given rectangle using the requested fill mode.
     *
     * @param g draw context
     * @param texture texture location registered in Minecraft's texture manager
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param width target width in pixels
     * @param height target height in pixels
     * @param fillMode how to map the source image onto the target rectangle
     */
    public static void texture(DLGuiGraphics g, ResourceLocation texture, double x, double y, double width, double height, TextureFillMode fillMode) {
        texture(g, texture, x, y, width, height, 0, 0, width, height, (int)Transform.snap(width), (int)Transform.snap(height), fillMode);
    }

    /**
     * Draws a full texture with explicit atlas dimensions into the given rectangle.
     *
     * @param g draw context
     * @param texture texture location registered in Minecraft's texture manager
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param width target width in pixels
     * @param height target height in pixels
     * @param textureWidth total atlas width in texels
     * @param textureHeight total atlas height in texels
     * @param fillMode how to map the source image onto the target rectangle
     */
    public static void texture(DLGuiGraphics g, ResourceLocation texture, double x, double y, double width, double height, int textureWidth, int textureHeight, TextureFillMode fillMode) {
        texture(g, texture, x, y, width, height, 0, 0, width, height, textureWidth, textureHeight, fillMode);
    }

    /**
     * Draws a texture sub-region into the given rectangle.
     *
     * @param g draw context
     * @param texture texture location registered in Minecraft's texture manager
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param width target width in pixels
     * @param height target height in pixels
     * @param u source x offset in texels
     * @param v source y offset in texels
     * @param textureWidth total atlas width in texels
     * @param textureHeight total atlas height in texels
     * @param fillMode how to map the source sub-region onto the target rectangle
     */
    public static void texture(DLGuiGraphics g, ResourceLocation texture, double x, double y, double width, double height, float u, float v, int textureWidth, int textureHeight, TextureFillMode fillMode) {
        // The source region defaults to the target size, one texel per pixel.
        texture(g, texture, x, y, width, height, u, v, width, height, textureWidth, textureHeight, fillMode);
    }

    /**
     * Draws a texture sub-region with an explicit source size into the given rectangle.
     *
     * @param g draw context
     * @param texture texture location registered in Minecraft's texture manager
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param width target width in pixels
     * @param height target height in pixels
     * @param u source x offset in texels
     * @param v source y offset in texels
     * @param uW source region width in texels
     * @param vH source region height in texels
     * @param textureWidth total atlas width in texels
     * @param textureHeight total atlas height in texels
     * @param fillMode how to map the source sub-region onto the target rectangle
     */
    public static void texture(DLGuiGraphics g, ResourceLocation texture, double x, double y, double width, double height, float u, float v, double uW, double vH, int textureWidth, int textureHeight, TextureFillMode fillMode) {
        drawTexture(g, texture, 0, x, y, width, height, u, v, uW, vH, textureWidth, textureHeight, fillMode);
    }

    /**
     * Draws a full GL texture by id stretched into the given rectangle.
     *
     * @param g draw context
     * @param textureId GL texture id
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param width target width in pixels
     * @param height target height in pixels
     */
    public static void texture(DLGuiGraphics g, int textureId, double x, double y, double width, double height) {
        texture(g, textureId, x, y, width, height, 0, 0, width, height, (int)Transform.snap(width), (int)Transform.snap(height), TextureFillMode.STRETCH);
    }

    /**
     * Draws a full GL texture by id using the requested fill mode.
     *
     * @param g draw context
     * @param textureId GL texture id
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param width target width in pixels
     * @param height target height in pixels
     * @param fillMode how to map the source image onto the target rectangle
     */
    public static void texture(DLGuiGraphics g, int textureId, double x, double y, double width, double height, TextureFillMode fillMode) {
        texture(g, textureId, x, y, width, height, 0, 0, width, height, (int)Transform.snap(width), (int)Transform.snap(height), fillMode);
    }

    /**
     * Draws a full GL texture by id with explicit atlas dimensions into the given rectangle.
     *
     * @param g draw context
     * @param textureId GL texture id
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param width target width in pixels
     * @param height target height in pixels
     * @param textureWidth total atlas width in texels
     * @param textureHeight total atlas height in texels
     * @param fillMode how to map the source image onto the target rectangle
     */
    public static void texture(DLGuiGraphics g, int textureId, double x, double y, double width, double height, int textureWidth, int textureHeight, TextureFillMode fillMode) {
        texture(g, textureId, x, y, width, height, 0, 0, width, height, textureWidth, textureHeight, fillMode);
    }

    /**
     * Draws a GL texture sub-region by id into the given rectangle.
     *
     * @param g draw context
     * @param textureId GL texture id
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param width target width in pixels
     * @param height target height in pixels
     * @param u source x offset in texels
     * @param v source y offset in texels
     * @param textureWidth total atlas width in texels
     * @param textureHeight total atlas height in texels
     * @param fillMode how to map the source sub-region onto the target rectangle
     */
    public static void texture(DLGuiGraphics g, int textureId, double x, double y, double width, double height, float u, float v, int textureWidth, int textureHeight, TextureFillMode fillMode) {
        texture(g, textureId, x, y, width, height, u, v, width, height, textureWidth, textureHeight, fillMode);
    }

    /**
     * Draws a GL texture sub-region by id with an explicit source size into the given rectangle.
     *
     * @param g draw context
     * @param textureId GL texture id
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param width target width in pixels
     * @param height target height in pixels
     * @param u source x offset in texels
     * @param v source y offset in texels
     * @param uW source region width in texels
     * @param vH source region height in texels
     * @param textureWidth total atlas width in texels
     * @param textureHeight total atlas height in texels
     * @param fillMode how to map the source sub-region onto the target rectangle
     */
    public static void texture(DLGuiGraphics g, int textureId, double x, double y, double width, double height, float u, float v, double uW, double vH, int textureWidth, int textureHeight, TextureFillMode fillMode) {
        drawTexture(g, null, textureId, x, y, width, height, u, v, uW, vH, textureWidth, textureHeight, fillMode);
    }

    /**
     * Draws a full {@link DLTexture} stretched into the given rectangle.
     *
     * @param g draw context
     * @param texture texture to render; {@code null} is ignored
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param width target width in pixels
     * @param height target height in pixels
     */
    public static void texture(DLGuiGraphics g, @Nullable DLTexture texture, double x, double y, double width, double height) {
        texture(g, texture, x, y, width, height, TextureFillMode.STRETCH);
    }

    /**
     * Draws a full {@link DLTexture} into the given rectangle using the requested fill mode.
     *
     * @param g draw context
     * @param texture texture to render; {@code null} is ignored
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param width target width in pixels
     * @param height target height in pixels
     * @param fillMode how to map the source image onto the target rectangle
     */
    public static void texture(DLGuiGraphics g, @Nullable DLTexture texture, double x, double y, double width, double height, TextureFillMode fillMode) {
        if (texture == null) {
            return;
        }
        texture(g, texture, x, y, width, height, 0, 0, texture.width(), texture.height(), fillMode);
    }

    /**
     * Draws a {@link DLTexture} sub-region into the given rectangle.
     *
     * @param g draw context
     * @param texture texture to render; {@code null} is ignored
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param width target width in pixels
     * @param height target height in pixels
     * @param u source x offset in texels
     * @param v source y offset in texels
     * @param uW source region width in texels
     * @param vH source region height in texels
     */
    public static void texture(DLGuiGraphics g, @Nullable DLTexture texture, double x, double y, double width, double height, float u, float v, double uW, double vH) {
        texture(g, texture, x, y, width, height, u, v, uW, vH, TextureFillMode.STRETCH);
    }

    /**
     * Draws a {@link DLTexture} sub-region into the given rectangle using the requested fill mode.
     *
     * @param g draw context
     * @param texture texture to render; {@code null} is ignored
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param width target width in pixels
     * @param height target height in pixels
     * @param u source x offset in texels
     * @param v source y offset in texels
     * @param uW source region width in texels
     * @param vH source region height in texels
     * @param fillMode how to map the source sub-region onto the target rectangle
     */
    public static void texture(DLGuiGraphics g, @Nullable DLTexture texture, double x, double y, double width, double height, float u, float v, double uW, double vH, TextureFillMode fillMode) {
        if (texture == null) {
            return;
        }
        // A texture without an id and with an empty location passes null here, so drawing falls
        // back to getTextureId().
        drawTexture(g, texture.usesTextureId() ? null : texture.getTexture().orElse(null), texture.getTextureId(), x, y, width, height, u, v, uW, vH, texture.width(), texture.height(), fillMode);
    }

    private static void drawTexture(DLGuiGraphics g, @Nullable ResourceLocation location, int textureId, double x, double y, double width, double height, float u, float v, double uW, double vH, int textureWidth, int textureHeight, TextureFillMode fillMode) {
        // Non-positive sizes return before any state change. The check also keeps tiles() from
        // dividing by zero or looping forever, since its column and row loops advance by uW and
        // vH.
        if (width <= 0 || height <= 0 || uW <= 0 || vH <= 0 || textureWidth <= 0 || textureHeight <= 0) {
            return;
        }

        int px = (int)Transform.snap(x);
        int py = (int)Transform.snap(y);
        int pw = (int)Transform.snap(width);
        int ph = (int)Transform.snap(height);
        // Blending is enabled for all three branches and disabled once after whichever one ran.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // With a location and no tiling, the source size is cast to int, so a fractional uW such
        // as 15.7 becomes 15. The id path in quad() keeps the float values.
        if (fillMode == TextureFillMode.TILE) {
            tiles(g, location, textureId, px, py, pw, ph, u, v, (float) uW, (float) vH, textureWidth, textureHeight);
        } else if (location != null) {
            g.graphics().blit(location, px, py, pw, ph, u, v, (int) uW, (int) vH, textureWidth, textureHeight);
        } else {
            quad(g, location, textureId, px, py, pw, ph, u, v, (float) uW, (float) vH, textureWidth, textureHeight);
        }

        RenderSystem.disableBlend();
    }

    /**
     * Tiles the source sub-region across the target rectangle at its native scale, clipping edge tiles.
     */
    private static void tiles(DLGuiGraphics g, @Nullable ResourceLocation location, int textureId, int x, int y, int width, int height, float u, float v, float uW, float vH, int textureWidth, int textureHeight) {
        // All tiles go into one buffer and are submitted by the single call after the loops. Begin
        // and end use the shared Tesselator, so nothing may start another buffer on it in between.
        BufferBuilder builder = beginTextured(g, location, textureId);
        Matrix4f matrix = g.pose().last().pose();
        // UVs are normalized by the full texture size; u0 and v0 are the same for every tile.
        float u0 = u / textureWidth;
        float v0 = v / textureHeight;
        float tileU = uW / textureWidth;
        float tileV = vH / textureHeight;
        // Each tile covers uW by vH screen pixels at native scale. Edge tiles are clipped and
        // their UVs shortened by the same fraction. Example: width 40, uW 16, u 0, textureWidth 64
        // gives columns at 0, 16 and 32; the last is 8 px wide with u1 = 0.25 * 8/16 = 0.125.
        for (float row = 0; row < height; row += vH) {
            float y0 = y + row;
            float y1 = y0 + Math.min(vH, height - row);
            // The row's v1 is computed once and shared by every column in that row.
            float v1 = v0 + tileV * (Math.min(vH, height - row) / vH);
            for (float col = 0; col < width; col += uW) {
                float x0 = x + col;
                float x1 = x0 + Math.min(uW, width - col);
                float u1 = u0 + tileU * (Math.min(uW, width - col) / uW);
                builder.vertex(matrix, x0, y1, 0).uv(u0, v1).endVertex();
                builder.vertex(matrix, x1, y1, 0).uv(u1, v1).endVertex();
                builder.vertex(matrix, x1, y0, 0).uv(u1, v0).endVertex();
                builder.vertex(matrix, x0, y0, 0).uv(u0, v0).endVertex();
            }
        }
        Tesselator.getInstance().end();
    }

    /**
     * Renders a single quad with the source sub-region mapped over the entire target rectangle.
     */
    private static void quad(DLGuiGraphics g, @Nullable ResourceLocation location, int textureId, int x, int y, int width, int height, float u, float v, float uW, float vH, int textureWidth, int textureHeight) {
        BufferBuilder builder = beginTextured(g, location, textureId);
        Matrix4f matrix = g.pose().last().pose();
        // The whole source region is stretched over the target. Example: u 16, uW 32, textureWidth
        // 64 gives u0 0.25 and u1 0.75.
        float u0 = u / textureWidth;
        float v0 = v / textureHeight;
        float u1 = (u + uW) / textureWidth;
        float v1 = (v + vH) / textureHeight;
        builder.vertex(matrix, x, y + height, 0).uv(u0, v1).endVertex();
        builder.vertex(matrix, x + width, y + height, 0).uv(u1, v1).endVertex();
        builder.vertex(matrix, x + width, y, 0).uv(u1, v0).endVertex();
        builder.vertex(matrix, x, y, 0).uv(u0, v0).endVertex();
        Tesselator.getInstance().end();
    }

    private static BufferBuilder beginTextured(DLGuiGraphics g, @Nullable ResourceLocation location, int textureId) {
        // A non-null location wins and textureId is then ignored.
        if (location != null) {
            GuiUtils.setTexture(location);
        } else {
            GuiUtils.setTexture(textureId);
        }

        // The shader and vertex format set here take exactly position plus one UV per vertex,
        // which is all tiles() and quad() emit.
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        BufferBuilder builder = Tesselator.getInstance().getBuilder();
        builder.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        return builder;
    }

    /**
     * ITEM_Z_BAND is the depth added once per item, covering the item and its decorations.
     */
    private static final double ITEM_Z_COMPENSATION = 150.0;
    private static final double ITEM_Z_BAND = 12.0;
    private static final double DECORATION_Z_COMPENSATION = 200.0;
    /**
     * MODEL_Z_BAND is multiplied by the scale. At scale 2, entities and models reserve 32 units.
     */
    private static final double MODEL_Z_BAND = 16.0;
    /**
     * 8 segments per quarter circle means 11.25 degrees per corner triangle.
     */
    private static final int SHADOW_CORNER_SEGMENTS = 8;

    /* items & blocks */

    /**
     * Draws an item stack at the top-left position in the current coordinate space.
     *
     * @param g draw context
     * @param itemStack item to render; null stack is ignored
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     */
    public static void item(DLGuiGraphics g, @Nullable ItemStack itemStack, double x, double y) {
        item(g, itemStack, x, y, 1.0f, true);
    }

    /**
     * Draws an item stack at a custom scale.
     *
     * @param g draw context
     * @param itemStack item to render; null stack is ignored
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param scale item scale factor
     */
    public static void item(DLGuiGraphics g, @Nullable ItemStack itemStack, double x, double y, float scale) {
        item(g, itemStack, x, y, scale, true);
    }

    /**
     * Draws an item stack with optional count and durability decorations.
     *
     * @param g draw context
     * @param itemStack item to render; null stack is ignored
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param scale item scale factor
     * @param decorations whether stack count and durability bar should be drawn
     */
    public static void item(DLGuiGraphics g, @Nullable ItemStack itemStack, double x, double y, float scale, boolean decorations) {
        // Null and isEmpty() stacks return before anything is drawn and before the depth advance.
        if (itemStack == null || itemStack.isEmpty()) {
            return;
        }

        PoseStack poseStack = g.pose();
        poseStack.pushPose();
        poseStack.translate((int)Transform.snap(x), (int)Transform.snap(y), -144.0);
        poseStack.scale(scale, scale, 1.0f);
        g.graphics().renderItem(itemStack, 0, 0);
        poseStack.popPose();

        if (decorations) {
            itemDecoration(g, itemStack, x, y, scale);
        }
        // The depth advances once, whether or not decorations were drawn.
        g.advanceZ(ITEM_Z_BAND);
    }

    /**
     * Draws only the item decorations (stack count and durability bar) for an item stack.
     *
     * @param g draw context
     * @param itemStack item to decorate; null stack is ignored
     * @param x left position matching the decorations under a previously drawn item
     * @param y top position matching the decorations under a previously drawn item
     * @param scale scale the item was drawn at
     */
    public static void itemDecoration(DLGuiGraphics g, @Nullable ItemStack itemStack, double x, double y, float scale) {
        if (itemStack == null || itemStack.isEmpty()) {
            return;
        }

        PoseStack poseStack = g.pose();
        poseStack.pushPose();
        poseStack.translate((int)Transform.snap(x), (int)Transform.snap(y), -188.0);
        poseStack.scale(scale, scale, 1.0f);
        g.graphics().renderItemDecorations(g.font(), itemStack, 0, 0);
        poseStack.popPose();
    }

    /* entity */

    private static final Quaternionf ENTITY_UPRIGHT = new Quaternionf().rotateZ((float) Math.PI);

    /**
     * Draws an entity at the given position with zero rotation, full brightness and scale 1.
     *
     * @param g draw context
     * @param entity living entity to render; {@code null} is ignored
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     */
    public static void entity(DLGuiGraphics g, @Nullable LivingEntity entity, double x, double y) {
        entity(g, entity, x, y, 1.0f, 15728880);
    }

    /**
     * Draws an entity with zero rotation and a custom scale.
     *
     * @param g draw context
     * @param entity living entity to render; null entity is ignored
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param scale entity scale factor
     * @param ambientLightLevel packed light value used when drawing the entity
     */
    public static void entity(DLGuiGraphics g, @Nullable LivingEntity entity, double x, double y, float scale, int ambientLightLevel) {
        entityFollowingAngle(g, entity, x, y, scale, 0, 0, ambientLightLevel);
    }

    /**
     * Renders an entity with a transformation.
     *
     * @param g draw context
     * @param entity entity to render; {@code null} is ignored
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param scale entity scale factor
     * @param transformation transformation to apply to the entity
     * @param cameraOrientation camera orientation passed to the entity render dispatcher; may be {@code null}
     * @param ambientLightLevel packed light value used when drawing the entity
     */
    public static void entity(DLGuiGraphics g, @Nullable LivingEntity entity, double x, double y, float scale, Matrix4f transformation, @Nullable Quaternionf cameraOrientation, int ambientLightLevel) {
        if (entity == null) {
            return;
        }

        // Example: scale 2 gives 32 pixels per model unit and a 32-unit band. The pose is moved to
        // the middle of that band (16), and the depth then advances by the full band.
        final double forwardBandMax = MODEL_Z_BAND * scale;
        final float baseScale = 16.0f * scale;
        PoseStack poseStack = g.pose();
        poseStack.pushPose();
        poseStack.translate(x, y, forwardBandMax / 2);
        // The negative z scale flips depth for the model.
        poseStack.mulPoseMatrix(new Matrix4f().scaling(baseScale, baseScale, -baseScale));
        // A half-turn about Z maps the model's y-up axis onto the GUI's y-down axis, mirroring x
        // as well.
        poseStack.mulPose(ENTITY_UPRIGHT);
        poseStack.mulPoseMatrix(transformation);

        Lighting.setupForEntityInInventory();
        EntityRenderDispatcher entityRenderDispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
        if (cameraOrientation != null) {
            // JOML's conjugate() changes the quaternion it is called on, so a copy is conjugated
            // and the caller's value is left as it was.
            entityRenderDispatcher.overrideCameraOrientation(new Quaternionf(cameraOrientation).conjugate());
        }

        // The dispatcher flag switched off here is set back to true below, whatever its earlier
        // value.
        entityRenderDispatcher.setRenderShadow(false);
        RenderSystem.runAsFancy(() -> {
            entityRenderDispatcher.render(entity, 0.0, 0.0, 0.0, 0, 1.0f, poseStack, g.graphics().bufferSource(), ambientLightLevel);
        });
        g.graphics().flush();
        entityRenderDispatcher.setRenderShadow(true);

        poseStack.popPose();
        Lighting.setupFor3DItems();

        g.advanceZ(forwardBandMax);
    }

    /**
     * Draws an entity, making it look at the current mouse position.
     * Scale is 1.
     *
     * @param g draw context
     * @param entity entity to render; {@code null} is ignored
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     */
    public static void entityFollowingMouse(DLGuiGraphics g, @Nullable LivingEntity entity, double x, double y) {
        entityFollowingMouse(g, entity, x, y, 1.0f);
    }

    /**
     * Draws an entity with custom scale, making it look at the current mouse position.
     *
     * @param g draw context
     * @param entity entity to render; {@code null} is ignored
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param scale entity scale factor
     */
    public static void entityFollowingMouse(DLGuiGraphics g, @Nullable LivingEntity entity, double x, double y, float scale) {
        entityFollowingMouse(g, entity, x, y, scale, 15728880);
    }

    /**
     * Draws an entity with custom scale and lighting, making it look at the current mouse position.
     *
     * @param g draw context
     * @param entity entity to render; {@code null} is ignored
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param scale entity scale factor
     * @param ambientLightLevel packed light value used when drawing the entity
     */
    public static void entityFollowingMouse(DLGuiGraphics g, @Nullable LivingEntity entity, double x, double y, float scale, int ambientLightLevel) {
        entityFollowingMouse(g, entity, x, y, scale, g.mouseX(), g.mouseY(), ambientLightLevel);
    }

    /**
     * Draws an entity with custom scale and lighting, making it look at the given position.
     *
     * @param g draw context
     * @param entity entity to render; {@code null} is ignored
     * @param x left position of the entity in current coordinate space
     * @param y top position of the entity in current coordinate space
     * @param scale entity scale factor
     * @param mouseX x position to make the entity look at
     * @param mouseY y position to make the entity look at
     * @param ambientLightLevel packed light value used when drawing the entity
     */
    public static void entityFollowingMouse(DLGuiGraphics g, @Nullable LivingEntity entity, double x, double y, float scale, double mouseX, double mouseY, int ambientLightLevel) {
        if (entity == null) {
            return;
        }

        // atan keeps each angle within about ±1.57 radians. Example: a mouse 40 px left of x gives
        // atan(1) = 0.785.
        float angleXComponent = (float)Math.atan((x - mouseX) / 40.0f);
        // The vertical reference point is moved up by getEyeHeight() at the same 16 pixels per unit
        // times scale used for the entity's base scale.
        float angleYComponent = (float)Math.atan((y - (entity.getEyeHeight() * 16.0f * scale) - mouseY) / 40.0f);
        entityFollowingAngle(g, entity, x, y, scale, angleXComponent, angleYComponent, ambientLightLevel);
    }

    /**
     * Draws an entity with custom scale, rotation independent from the mouse position, and lighting level.
     *
     * @param g draw context
     * @param entity entity to render; {@code null} is ignored
     * @param x left position of the entity in current coordinate space
     * @param y top position of the entity in current coordinate space
     * @param scale entity scale factor
     * @param angleXComponent x rotation for the entity
     * @param angleYComponent y rotation for the entity
     * @param ambientLightLevel packed light value used when drawing the entity
     */
    public static void entityFollowingAngle(DLGuiGraphics g, @Nullable LivingEntity entity, double x, double y, float scale, float angleXComponent, float angleYComponent, int ambientLightLevel) {
        if (entity == null) {
            return;
        }

        // The whole model tilts by angleYComponent * 20 degrees, at most about 31. The same
        // quaternion is passed as the camera orientation.
        Quaternionf quaternion = new Quaternionf().rotateX(angleYComponent * 20.0f * ((float) Math.PI / 180.0f));
        // The entity's live rotation fields are saved here and put back after the draw, so drawing
        // does not leave the entity turned.
        float savedYBodyRot = entity.yBodyRot;
        float savedYRot = entity.getYRot();
        float savedXRot = entity.getXRot();
        float savedYHeadRotO = entity.yHeadRotO;
        float savedYHeadRot = entity.yHeadRot;
        // Body yaw turns 20 degrees per unit and head yaw 40. Example: 0.785 gives a body yaw of
        // 195.7 and a head yaw of 211.4. With zero angles the yaw is 180.
        entity.yBodyRot = 180.0f + angleXComponent * 20.0f;
        entity.setYRot(180.0f + angleXComponent * 40.0f);
        entity.setXRot(-angleYComponent * 20.0f);
        // Both head-yaw fields take the new yaw so the head turns with the entity in this frame.
        entity.yHeadRot = entity.getYRot();
        entity.yHeadRotO = entity.getYRot();
        entity(g, entity, x, y, scale, new Matrix4f().rotate(quaternion), quaternion, ambientLightLevel);
        entity.yBodyRot = savedYBodyRot;
        entity.setYRot(savedYRot);
        entity.setXRot(savedXRot);
        entity.yHeadRotO = savedYHeadRotO;
        entity.yHeadRot = savedYHeadRot;
    }

    /**
     * Block model used by {@link #blockState} to render any supplied {@link BlockState}, rotated by 180 degrees.
     */
    private static final DLModel BLOCK_STATE_MODEL = new DLModel() {
        @Override
        protected Mesh getMesh(ModelType modelType, BakedModel model, BlockState blockState, RandomSource random, ModelContext context) {
            // A fresh mesh is built on every call, so the 180-degree rotation never accumulates
            // across draws.
            Mesh mesh = BasicMesh.fromBlock(blockState, random);
            // The pivot (0.5, 0.5, 0.5) is the block center, so the rotated mesh stays within its
            // unit cell.
            mesh.rotate(Axis.ZP.rotationDegrees(180), new Vector3f(0.5f));
            return mesh;
        }
    };

    /**
     * Draws a block model for the given state.
     *
     * @param g draw context
     * @param state block state to render
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param renderType render layer used for the block model
     */
    public static void blockState(DLGuiGraphics g, BlockState state, double x, double y, RenderType renderType) {
        blockState(g, state, x, y, 1.0f, renderType, new Matrix4f(), 15728880);
    }

    /**
     * Draws a block model for the given state with a custom scale.
     *
     * @param g draw context
     * @param state block state to render
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param scale model scale factor
     * @param renderType render layer used for the block model
     * @param ambientLightLevel packed light value used when drawing the model
     */
    public static void blockState(DLGuiGraphics g, BlockState state, double x, double y, float scale, RenderType renderType, int ambientLightLevel) {
        blockState(g, state, x, y, scale, renderType, new Matrix4f(), ambientLightLevel);
    }

    /**
     * Draws a block model for the given state with a custom scale and a custom transformation applied to the model.
     *
     * @param g draw context
     * @param state block state to render
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param scale model scale factor
     * @param renderType render layer used for the block model
     * @param transformation transformation to apply to the block model
     * @param ambientLightLevel packed light value used when drawing the model
     */
    public static void blockState(DLGuiGraphics g, BlockState state, double x, double y, float scale, RenderType renderType, Matrix4f transformation, int ambientLightLevel) {
        model(g, BLOCK_STATE_MODEL, x, y, scale, state, renderType, transformation, ambientLightLevel);
    }

    /**
     * Draws a model body.
     *
     * @param g draw context
     * @param model model to render; null model is ignored
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param modelState {@link BlockState} making up the model.
     * @param renderType render layer used for the block model
     */
    public static void model(DLGuiGraphics g, @Nullable DLModel model, double x, double y, BlockState modelState, RenderType renderType) {
        model(g, model, x, y, 1.0f, modelState, renderType, new Matrix4f(), 15728880);
    }

    /**
     * Draws a model body with a custom scale.
     *
     * @param g draw context
     * @param model model to render; null model is ignored
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param scale model scale factor
     * @param modelState {@link BlockState} making up the model.
     * @param renderType render layer used for the block model
     * @param ambientLightLevel packed light value used when drawing the model
     */
    public static void model(DLGuiGraphics g, @Nullable DLModel model, double x, double y, float scale, BlockState modelState, RenderType renderType, int ambientLightLevel) {
        model(g, model, x, y, scale, modelState, renderType, new Matrix4f(), ambientLightLevel);
    }

    /**
     * Draws a model body with a custom scale and a custom transformation applied to the model.
     *
     * @param g draw context
     * @param model model to render; null model is ignored
     * @param x left position in current coordinate space
     * @param y top position in current coordinate space
     * @param scale model scale factor
     * @param modelState {@link BlockState} making up the model.
     * @param renderType render layer used for the model
     * @param transformation transformation to apply to the model
     * @param ambientLightLevel packed light value used when drawing the model
     */
    public static void model(DLGuiGraphics g, @Nullable DLModel model, double x, double y, float scale, BlockState modelState, RenderType renderType, Matrix4f transformation, int ambientLightLevel) {
        if (model == null) {
            return;
        }

        final double forwardBandMax = MODEL_Z_BAND * scale;
        final float baseScale = scale * 16.0f;
        Lighting.setupForFlatItems();
        PoseStack poseStack = g.pose();
        poseStack.pushPose();
        // Models are moved forward by the full band, not half as for entities. The -1 z scale
        // below combined with baseScale gives the same net z factor of -16 * scale used for
        // entities.
        poseStack.translate(x, y, forwardBandMax);
        poseStack.scale(1, 1, -1);
        poseStack.mulPoseMatrix(new Matrix4f().scaling(baseScale, baseScale, baseScale));
        poseStack.mulPoseMatrix(transformation);

        MultiBufferSource.BufferSource bufferSource = Minecraft.getInstance().renderBuffers().bufferSource();
        model.render(poseStack.last(), bufferSource.getBuffer(renderType), DLModel.ModelType.BLOCK, modelState, ModelContext.EMPTY, DLColor.WHITE, ambientLightLevel, 0);
        // This call on the buffer source comes while the pose and lighting set above are still
        // active. Keep it before the pose call and the lighting reset that follow.
        bufferSource.endBatch();
        poseStack.popPose();
        Lighting.setupFor3DItems();

        g.advanceZ(forwardBandMax);
    }

    /* tooltip */

    /**
     * Draws a tooltip at the given position.
     *
     * @param g draw context
     * @param mouseX tooltip x base position
     * @param mouseY tooltip y base position
     * @param text tooltip lines; {@code null} or empty lists are ignored
     * @param lineLimit maximum line width used to wrap the tooltip lines
     */
    public static void tooltip(DLGuiGraphics g, double mouseX, double mouseY, List<? extends FormattedText> text, int lineLimit) {
        // A null or empty list draws nothing.
        if (text == null || text.isEmpty()) {
            return;
        }

        Font font = g.font();
        // Lines are wrapped to lineLimit before drawing, so one entry may become several lines.
        List<FormattedCharSequence> lines = TextUtils.splitToFormattedCharSequences(font, text, lineLimit);
        g.graphics().renderTooltip(font, lines, (int)Transform.snap(mouseX), (int)Transform.snap(mouseY));
        g.graphics().flush();
    }

    /**
     * Draws a tooltip shifted 8 px left and 16 px up from the given position.
     *
     * @param g draw context
     * @param mouseX x base position
     * @param mouseY y base position
     * @param text tooltip lines
     * @param lineLimit maximum line width used to wrap the tooltip lines
     */
    public static void tooltipAt(DLGuiGraphics g, double mouseX, double mouseY, List<? extends FormattedText> text, int lineLimit) {
        // Example: a position of (100, 50) draws the tooltip at (92, 34).
        tooltip(g, mouseX - 8, mouseY - 16, text, lineLimit);
    }
}
