package de.lormerio.mcdragonlib.client.ber;

import de.lormerio.mcdragonlib.DragonLib;
import de.lormerio.mcdragonlib.client.gui.widgets.richtext.PaddingF;
import de.lormerio.mcdragonlib.client.util.ClippingBufferSource;
import de.lormerio.mcdragonlib.client.util.DLGraphics;
import de.lormerio.mcdragonlib.client.util.RenderUtils;
import de.lormerio.mcdragonlib.client.util.SmoothTextDeferred;
import de.lormerio.mcdragonlib.client.util.SmoothTextRenderTypes;
import de.lormerio.mcdragonlib.data.ETextAlignment;
import de.lormerio.mcdragonlib.data.EVerticalAlignment;
import de.lormerio.mcdragonlib.mixin.client.FontAccessor;
import de.lormerio.mcdragonlib.mixin.client.StringSplitterAccessor;
import de.lormerio.mcdragonlib.util.DLColor;
import de.lormerio.mcdragonlib.util.Pair;
import de.lormerio.mcdragonlib.util.TextUtils;
import de.lormerio.mcdragonlib.util.math.Point;
import de.lormerio.mcdragonlib.util.math.Rectangle;
import de.lormerio.mcdragonlib.util.math.Size;
import de.lormerio.mcdragonlib.util.properties.BooleanProperty;
import de.lormerio.mcdragonlib.util.properties.ColorProperty;
import de.lormerio.mcdragonlib.util.properties.NumberProperty;
import de.lormerio.mcdragonlib.util.properties.Property;
import de.lormerio.mcdragonlib.util.properties.VirtualProperty;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.Util;
import net.minecraft.core.Direction;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.util.Mth;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.StringSplitter;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BERLabel {

    public static final float GLYPH_HEIGHT = 8f;

    /** Use with {@link #scrollGap} to derive the gap from the viewport dimension. */
    public static final float AUTO_SCROLL_GAP = -1;

    private static final float EPSILON = 1e-4f;
    /** Offset of the baked glyph bounds relative to the character origin. */
    private static final float BAKED_GLYPH_Y_OFFSET = 3f;
    /** Maximum number of concurrently drawn scroll copies, as a safety net. */
    private static final int MAX_SCROLL_COPIES = 64;

    public static enum EScrollMode {
        /** No scrolling takes place. */
        NEVER,
        /** The text only scrolls if it does not fit the label. */
        WHEN_NEEDED,
        /** The text always scrolls along this axis according to the configured speed. */
        ALWAYS,
        /** Along this axis, text overflowing the preferred size may extend up to the clipping area. */
        FLEX_FIT
    }

    private static final Matrix4f IDENTITY = new Matrix4f();
    private static final ClippingBufferSource CLIPPING_BUFFER_SOURCE = new ClippingBufferSource();

    /** The area the label may draw inside. Drawing is skipped entirely while the area has no extent on either axis. */
    public final Property<Rectangle> clippingArea = new Property<>(Rectangle.withSize(-Integer.MAX_VALUE / 2, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE, Integer.MAX_VALUE));

    public final NumberProperty<Float> x = new NumberProperty<>(0f);
    public final NumberProperty<Float> y = new NumberProperty<>(0f);
    public final VirtualProperty<Point> position = new VirtualProperty<>(
            Point.of(0, 0),
            () -> Point.of(x.get(), y.get()),
            p -> {
                x.set((float)p.x());
                y.set((float)p.y());
            }
    );

    public final Property<ETextAlignment> horizontalAlign = new Property<>(ETextAlignment.LEFT);
    public final Property<EVerticalAlignment> verticalAlign = new Property<>(EVerticalAlignment.TOP);

    public final Property<Component> text = new Property<>(TextUtils.empty());
    public final ColorProperty color = new ColorProperty(DLColor.WHITE, DLColor.WHITE);
    public final ColorProperty backgroundColor = new ColorProperty(DLColor.TRANSPARENT, DLColor.TRANSPARENT);
    public final Property<PaddingF> backgroundPadding = new Property<>(new PaddingF(1, 1, 1, 1));

    /** Extends the background rect to the full label area instead of just the size of the text. */
    public final BooleanProperty fullBackground = new BooleanProperty(false);

    public final BooleanProperty glowing = new BooleanProperty(false);
    public final BooleanProperty shadow = new BooleanProperty(false);

    /** Height of the text line before scaling. */
    public final NumberProperty<Float> lineHeight = new NumberProperty<>(GLYPH_HEIGHT, 1f, (float)Integer.MAX_VALUE);

    // --- preferred size ---

    public final NumberProperty<Float> preferredWidth = new NumberProperty<>(GLYPH_HEIGHT * 2f, 0f, (float)Integer.MAX_VALUE);
    public final NumberProperty<Float> preferredHeight = new NumberProperty<>(GLYPH_HEIGHT * 2f, 0f, (float)Integer.MAX_VALUE);
    public final VirtualProperty<Size> preferredSize = new VirtualProperty<>(
            Size.of(0, 0),
            () -> Size.of(preferredWidth.get(), preferredHeight.get()),
            p -> {
                preferredWidth.set((float)p.w());
                preferredHeight.set((float)p.h());
            }
    );

    /** Convenience view on the position and the preferred size. */
    public final VirtualProperty<Rectangle> layoutArea = new VirtualProperty<>(
            Rectangle.withSize(0, 0, GLYPH_HEIGHT * 2f, GLYPH_HEIGHT * 2f),
            () -> Rectangle.withSize(x.get(), y.get(), preferredWidth.get(), preferredHeight.get()),
            r -> {
                x.set((float)r.x());
                y.set((float)r.y());
                preferredWidth.set((float)r.width());
                preferredHeight.set((float)r.height());
            }
    );

    // --- scaling ---

    public final NumberProperty<Float> horizontalMinScale = new NumberProperty<>(1f, 0f, (float)Integer.MAX_VALUE);
    public final NumberProperty<Float> horizontalMaxScale = new NumberProperty<>(1f, 0f, (float)Integer.MAX_VALUE);
    public final VirtualProperty<Pair<Float, Float>> horizontalScale = new VirtualProperty<>(
            Pair.of(0f, 0f),
            () -> Pair.of(horizontalMinScale.get(), horizontalMaxScale.get()),
            p -> {
                horizontalMinScale.set(p.getFirst());
                horizontalMaxScale.set(p.getSecond());
            }
    );

    public final NumberProperty<Float> verticalMinScale = new NumberProperty<>(1f, 0f, (float)Integer.MAX_VALUE);
    public final NumberProperty<Float> verticalMaxScale = new NumberProperty<>(1f, 0f, (float)Integer.MAX_VALUE);
    public final VirtualProperty<Pair<Float, Float>> verticalScale = new VirtualProperty<>(
            Pair.of(0f, 0f),
            () -> Pair.of(verticalMinScale.get(), verticalMaxScale.get()),
            p -> {
                verticalMinScale.set(p.getFirst());
                verticalMaxScale.set(p.getSecond());
            }
    );

    /** If enabled, a single scale factor is used for both axes so the glyphs stay undistorted. */
    public final BooleanProperty keepAspectRatio = new BooleanProperty(false);

    // --- scrolling ---

    /** Scrolling speed in units per second; the sign sets the direction. */
    public final NumberProperty<Float> horizontalScrollingSpeed = new NumberProperty<>(GLYPH_HEIGHT * 0.5f);
    /** Scrolling speed in units per second; the sign sets the direction. */
    public final NumberProperty<Float> verticalScrollingSpeed = new NumberProperty<>(GLYPH_HEIGHT * 0.5f);

    public final Property<EScrollMode> horizontalScrollMode = new Property<>(EScrollMode.NEVER);
    public final Property<EScrollMode> verticalScrollMode = new Property<>(EScrollMode.NEVER);

    /** Gap between two copies of the text when looping, in blocks. {@link #AUTO_SCROLL_GAP} makes the text scroll in fully from outside the viewport. */
    public final NumberProperty<Float> scrollGap = new NumberProperty<>(AUTO_SCROLL_GAP);

    /** Pause in ticks held at the resting position between two scroll passes. */
    public final NumberProperty<Float> scrollPause = new NumberProperty<>(0f, 0f, (float)Integer.MAX_VALUE);

    /** Scrolls back and forth between both edges instead of looping through copies. */
    public final BooleanProperty scrollPingPong = new BooleanProperty(false);

    // --- caches ---

    private int[] cachedCodePoints = new int[0];
    private Style[] cachedStyles = new Style[0];
    /** Unscaled x offset of every character, the last entry is the total unscaled text width. */
    private float[] cachedPrefixWidths = new float[] { 0 };
    private float cachedUnscaledTextWidth = 0;
    /** Vertical text bounds at the unscaled font size, relative to the character origin. */
    private float cachedGlyphTop = 0;
    private float cachedGlyphBottom = GLYPH_HEIGHT;
    private boolean textDirty = true;
    private FontSet lastFontSet;

    // --- reusable buffers of the draw path, keep rendering allocation free ---

    /** The first and last visible character index, read by the reusable sequence below. */
    private int visibleFrom;
    private int visibleTo;

    /**
     * Reads the visible range from fields so that no sequence is allocated per draw. The index
     * passed on is the absolute character index, and visibleFrom and visibleTo must be set before
     * every use.
     */
    private final FormattedCharSequence visibleSequence = sink -> {
        for (int i = visibleFrom; i <= visibleTo; i++) {
            if (!sink.accept(i, cachedStyles[i], cachedCodePoints[i])) {
                return false;
            }
        }
        return true;
    };

    // --- computed layout, refreshed every frame from the properties ---

    private boolean layoutValid;
    private float cachedFinalHScale = 1;
    private float cachedFinalVScale = 1;
    private float contentWidth;
    private float contentHeight;
    private boolean hScrollActive;
    private boolean vScrollActive;
    /** Effective clipping rect: the preferred size within the clipping area, widened to the clipping area on overflowing FLEX_FIT axes. */
    private float clipLeft;
    private float clipTop;
    private float clipRight;
    private float clipBottom;
    /** Vertical text clipping, extended by the glyph overhang beyond the line while not scrolling vertically. */
    private float textClipTop;
    private float textClipBottom;
    private float baseX;
    private float baseY;

    public BERLabel() {
        // Setting an equal component does not trigger a rebuild.
        text.addChangeListener((o, n) -> {
            if (!Objects.equals(o, n)) {
                textDirty = true;
            }
        });
    }

    /** Marks the text cache as stale so it is rebuilt on the next use. */
    public void invalidate() {
        textDirty = true;
    }

    private void updateTextCache() {
        Font font = Minecraft.getInstance().font;

        // Compared by reference, so a replaced font set rebuilds widths and glyph bounds even
        // though the text is unchanged.
        FontSet currentFontSet = ((FontAccessor)font).dragonlib$invokeGetFontSet(Style.DEFAULT_FONT);
        if (currentFontSet != lastFontSet) {
            lastFontSet = currentFontSet;
            textDirty = true;
        }

        if (!textDirty) {
            return;
        }
        textDirty = false;

        Component component = text.get();
        // Null text clears the caches, and render then draws nothing because the character count
        // is 0.
        if (component == null) {
            cachedCodePoints = new int[0];
            cachedStyles = new Style[0];
            cachedPrefixWidths = new float[] { 0 };
            cachedUnscaledTextWidth = 0;
            cachedGlyphTop = 0;
            cachedGlyphBottom = GLYPH_HEIGHT;
            return;
        }

        IntArrayList codePoints = new IntArrayList();
        List<Style> styles = new ArrayList<>();
        FormattedCharSequence sequence = Language.getInstance().getVisualOrder(component);
        sequence.accept((index, style, codePoint) -> {
            codePoints.add(codePoint);
            styles.add(style);
            return true;
        });

        StringSplitter.WidthProvider widthProvider = ((StringSplitterAccessor)font.getSplitter()).dragonlib$getWidthProvider();

        int count = codePoints.size();
        int[] codePointArray = codePoints.toIntArray();
        Style[] styleArray = styles.toArray(new Style[count]);

        float[] prefix = new float[count + 1];
        float glyphTop = 0;
        float glyphBottom = GLYPH_HEIGHT;
        for (int i = 0; i < count; i++) {
            // Prefix sums of the advances. Example: advances 6, 6, 4 give {0, 6, 12, 16} and a
            // total width of 16.
            prefix[i + 1] = prefix[i] + widthProvider.getWidth(codePointArray[i], styleArray[i]);

            BakedGlyph glyph = ((FontAccessor)font).dragonlib$invokeGetFontSet(styleArray[i].getFont()).getGlyph(codePointArray[i]);
            // Vertical glyph bounds relative to the character origin.
            glyphTop = Math.min(glyphTop, glyph.up - BAKED_GLYPH_Y_OFFSET);
            glyphBottom = Math.max(glyphBottom, glyph.down - BAKED_GLYPH_Y_OFFSET);
        }

        cachedGlyphTop = glyphTop;
        cachedGlyphBottom = glyphBottom;
        cachedCodePoints = codePointArray;
        cachedStyles = styleArray;
        cachedPrefixWidths = prefix;
        cachedUnscaledTextWidth = prefix[count];
    }

    /** Index of the first character that is drawn across the left clipping edge. */
    private int firstCharEndingAfter(float localLeft) {
        int lo = 0;
        int hi = cachedCodePoints.length;
        while (lo < hi) {
            // The unsigned shift keeps the midpoint from overflowing.
            int mid = (lo + hi) >>> 1;
            // Requires non-decreasing prefix widths. Returns the character count when no character
            // ends after localLeft.
            if (cachedPrefixWidths[mid + 1] > localLeft) {
                hi = mid;
            } else {
                lo = mid + 1;
            }
        }
        return lo;
    }

    /** Index of the last character that is drawn across the right clipping edge, may be -1. */
    private int lastCharStartingBefore(float localRight) {
        int lo = 0;
        int hi = cachedCodePoints.length;
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            // Returns -1 when the first character already starts at or after localRight.
            if (cachedPrefixWidths[mid] < localRight) {
                lo = mid + 1;
            } else {
                hi = mid;
            }
        }
        return lo - 1;
    }

    /** Recalculates all layout variables from the current properties. */
    private void updateLayout() {
        float targetW = preferredWidth.get();
        float targetH = preferredHeight.get();
        float lineH = lineHeight.get();

        float textW = cachedUnscaledTextWidth;

        // A zero minimum is raised to EPSILON because renderText divides the clip bounds by the
        // scale.
        float minHScale = Math.max(horizontalMinScale.get(), EPSILON);
        // A maximum of 0 or less means no upper bound.
        float maxHScale = horizontalMaxScale.get() <= 0 ? Float.MAX_VALUE : horizontalMaxScale.get();
        float minVScale = Math.max(verticalMinScale.get(), EPSILON);
        float maxVScale = verticalMaxScale.get() <= 0 ? Float.MAX_VALUE : verticalMaxScale.get();

        EScrollMode hMode = horizontalScrollMode.get();
        EScrollMode vMode = verticalScrollMode.get();
        boolean hCanScroll = horizontalScrollingSpeed.get() != 0;
        boolean vCanScroll = verticalScrollingSpeed.get() != 0;
        // A zero speed makes ALWAYS behave like NEVER.
        boolean hAlways = hMode == EScrollMode.ALWAYS && hCanScroll;
        boolean vAlways = vMode == EScrollMode.ALWAYS && vCanScroll;

        // Text without width keeps scale 1 instead of dividing by zero. lineH is at least 1 by its
        // property bounds.
        float idealH = textW > 0 ? targetW / textW : 1f;
        float idealV = targetH / lineH;

        float hScale;
        float vScale;
        if (keepAspectRatio.get()) {
            // lo is the larger of both minimums, and hi is never below lo, so the clamp range
            // cannot invert.
            float lo = Math.max(minHScale, minVScale);
            float hi = Math.max(lo, Math.min(maxHScale, maxVScale));
            // The smaller ideal fits both axes, while an ALWAYS axis does not constrain it.
            // Example: targetW 32, textW 64 and targetH 16, lineH 8 give ideals 0.5 and 2, so 0.5
            // is used. If both axes are ALWAYS, the scale is 1.
            float ideal = Math.min(hAlways ? Float.MAX_VALUE : idealH, vAlways ? Float.MAX_VALUE : idealV);
            hScale = vScale = Mth.clamp(ideal == Float.MAX_VALUE ? 1f : ideal, lo, hi);
        } else {
            // An ALWAYS axis keeps its natural size (scale 1) within the configured range.
            hScale = Mth.clamp(hAlways ? 1f : idealH, minHScale, maxHScale);
            vScale = Mth.clamp(vAlways ? 1f : idealV, minVScale, maxVScale);
        }

        contentWidth = textW * hScale;
        contentHeight = lineH * vScale;

        // The tolerance keeps text that fits exactly from counting as overflowing because of
        // rounding.
        boolean hOverflow = contentWidth > targetW + EPSILON;
        boolean vOverflow = contentHeight > targetH + EPSILON;
        hScrollActive = hAlways || (hMode == EScrollMode.WHEN_NEEDED && hCanScroll && hOverflow);
        vScrollActive = vAlways || (vMode == EScrollMode.WHEN_NEEDED && vCanScroll && vOverflow);

        cachedFinalHScale = hScale;
        cachedFinalVScale = vScale;

        float textX = x.get();
        float textY = y.get();
        Rectangle area = clippingArea.get();

        // Clipping never exceeds the preferred size; an overflowing FLEX_FIT axis widens to the clipping area.
        clipLeft = (float)Math.max(area.left(), textX);
        clipRight = (float)Math.min(area.right(), textX + targetW);
        clipTop = (float)Math.max(area.top(), textY);
        clipBottom = (float)Math.min(area.bottom(), textY + targetH);

        if (hMode == EScrollMode.FLEX_FIT && hOverflow) {
            clipLeft = (float)area.left();
            clipRight = (float)area.right();
        }
        if (vMode == EScrollMode.FLEX_FIT && vOverflow) {
            clipTop = (float)area.top();
            clipBottom = (float)area.bottom();
        }

        // Without vertical scrolling, glyphs reaching beyond the line may overhang the clip,
        // bounded by the clipping area.
        textClipTop = clipTop;
        textClipBottom = clipBottom;
        if (!vScrollActive) {
            // Centers the 8-unit glyphs in the line. Example: lineH 12 gives an offset of 2.
            float glyphOffsetY = (lineH - GLYPH_HEIGHT) / 2f;
            float overTop = Math.max(0, -(glyphOffsetY + cachedGlyphTop)) * vScale;
            // In unscaled units, converted by vScale; the drop shadow adds one unit below.
            // Example: lineH 8, glyph bottom 9, shadow on, vScale 2 gives an overhang of (9 + 1 -
            // 8) * 2 = 4.
            float overBottom = Math.max(0, glyphOffsetY + cachedGlyphBottom + (shadow.get() ? 1 : 0) - lineH) * vScale;
            textClipTop = (float)Math.max(area.top(), clipTop - overTop);
            textClipBottom = (float)Math.min(area.bottom(), clipBottom + overBottom);
        }

        float hOffset = switch (horizontalAlign.get()) {
            case CENTER -> (targetW - contentWidth) / 2f;
            case RIGHT -> targetW - contentWidth;
            default -> 0;
        };
        baseX = textX + hOffset;
        baseY = textY + verticalAlign.get().offset(targetH, contentHeight);

        // A zero preferred size or an empty intersection with the clipping area skips drawing.
        layoutValid = targetW > 0 && targetH > 0 && clipRight > clipLeft && clipBottom > clipTop;
    }

    private static double currentTimeSeconds() {
        return Util.getMillis() / 1000d;
    }

    /**
     * Position on one axis of a looping scroller, as an offset from the clipping start.
     * The text rests at the start or the end edge depending on the scroll direction.
     */
    private static float loopPosition(double time, float speed, float viewport, float content, float period, float pause) {
        float absSpeed = Math.abs(speed);
        // Positive speed rests with the text start on the viewport start, negative speed rests
        // with the text end on the viewport end.
        float restPosition = speed > 0 ? 0 : viewport - content;
        // One pass moves by exactly one period, so each cycle ends where the next one starts. The
        // caller only asks for this while the speed is non-zero, so the division is defined.
        double travelTime = period / absSpeed;

        // Each cycle holds the rest position for the pause first, then moves for travelTime.
        double t = mod(time, travelTime + pause);
        double moved = Math.max(0, t - pause) * absSpeed;

        // Phase of the scroller within one period, kept non-negative by mod even for negative
        // speeds. Example: speed 4, viewport 20, content 10, period 30, no pause: at moved 0 the
        // offset is 20 and the result is 0, the rest position; at moved 5 the offset is 25 and the
        // result is -5. The result always lies in (viewport - period, viewport].
        double offset = mod(viewport - restPosition + Math.signum(speed) * moved, period);
        return (float)(viewport - offset);
    }

    /** Position on one axis of a scroller bouncing between both edges, as an offset from the clipping start. */
    private static float pingPongPosition(double time, float speed, float viewport, float content, float pause) {
        float startEdge = 0;
        // Negative when the content overflows, positive when it is smaller, so the text bounces
        // inside the viewport in that case.
        float endEdge = viewport - content;
        float distance = Math.abs(endEdge - startEdge);
        // With content as large as the viewport there is nothing to travel, and this also keeps
        // travelTime away from zero.
        if (distance < EPSILON) {
            return startEdge;
        }

        float from = speed > 0 ? startEdge : endEdge;
        float to = speed > 0 ? endEdge : startEdge;
        double travelTime = distance / Math.abs(speed);

        // One cycle is a pause at "from", the way there, a pause at "to" and the way back.
        double t = mod(time, 2 * (pause + travelTime));
        if (t < pause) {
            return from;
        }
        t -= pause;
        if (t < travelTime) {
            return (float)(from + (to - from) * (t / travelTime));
        }
        t -= travelTime;
        if (t < pause) {
            return to;
        }
        t -= pause;
        return (float)(to + (from - to) * (t / travelTime));
    }

    private static double mod(double value, double m) {
        // The % operator keeps the sign of the dividend, so a negative remainder is shifted into
        // [0, m).
        double r = value % m;
        return r < 0 ? r + m : r;
    }

    /** Renders the label. Keeps all state of the model, drawing happens into the given scope. */
    public void render(DLGraphics graphics) {
        // 15728880: full brightness
        render(graphics, glowing.get() ? 15728880 : graphics.packedLight());
    }

    /** Renders the label with an explicit light value instead of the one of the given scope. */
    public void render(DLGraphics graphics, int light) {
        updateTextCache();

        int charCount = cachedCodePoints.length;
        // Empty text draws nothing at all, not even a full background.
        if (charCount == 0) {
            return;
        }
        updateLayout();
        if (!layoutValid) {
            return;
        }

        float hScale = cachedFinalHScale;
        float vScale = cachedFinalVScale;
        float viewportW = clipRight - clipLeft;
        float viewportH = clipBottom - clipTop;

        double time = (hScrollActive || vScrollActive) ? currentTimeSeconds() : 0;
        // The pause is set in ticks and converted to seconds at 20 ticks per second.
        float pause = scrollPause.get() / 20f;
        boolean pingPong = scrollPingPong.get();
        float gap = scrollGap.get();

        // Spacing between two copies on one axis. For non-scrolling axes it stays 0, the text is drawn once.
        float startX = baseX;
        float periodX = 0;
        if (hScrollActive) {
            float speed = horizontalScrollingSpeed.get();
            if (pingPong) {
                startX = clipLeft + pingPongPosition(time, speed, viewportW, contentWidth, pause);
            } else {
                // The automatic gap equals the viewport, so one copy has left before the next
                // enters. Example: content 40, viewport 30 gives a period of 70.
                periodX = contentWidth + (gap < 0 ? viewportW : gap);
                startX = clipLeft + loopPosition(time, speed, viewportW, contentWidth, periodX, pause);
            }
        }
        float startY = baseY;
        float periodY = 0;
        if (vScrollActive) {
            float speed = verticalScrollingSpeed.get();
            if (pingPong) {
                startY = clipTop + pingPongPosition(time, speed, viewportH, contentHeight, pause);
            } else {
                periodY = contentHeight + (gap < 0 ? viewportH : gap);
                startY = clipTop + loopPosition(time, speed, viewportH, contentHeight, periodY, pause);
            }
        }

        // Looping copies start at the first one reaching into the viewport.
        if (periodX > 0) {
            startX = firstVisibleCopy(startX, periodX, contentWidth, clipLeft);
        }
        if (periodY > 0) {
            startY = firstVisibleCopy(startY, periodY, contentHeight, clipTop);
        }

        DLColor bgColor = backgroundColor.get();
        boolean hasBg = bgColor != null && bgColor.getAlphaF() > 0;
        PaddingF padding = hasBg ? backgroundPadding.get() : null;

        if (hasBg && fullBackground.get()) {
            renderFullBackground(graphics, bgColor, padding, light);
        }

        int argb = color.get().getAsARGB();
        int alpha = argb >>> 24;
        // Decided before the raise below, so fully transparent text stays hidden.
        boolean hasText = alpha > 0;
        if (alpha > 0 && alpha < 4) {
            // Raise very low alpha values to the smallest one that is kept as translucent.
            argb = (argb & 0x00FFFFFF) | 0x04000000;
        }
        boolean smoothText = SmoothTextRenderTypes.isEnabled();
        boolean dropShadow = shadow.get();
        float glyphOffsetY = (lineHeight.get() - GLYPH_HEIGHT) / 2f;

        // Only the non-deferred smooth mode flushes the buffer source, so backgrounds and text keep their draw order.
        boolean deferText = smoothText && SmoothTextDeferred.shouldDefer(graphics);
        MultiBufferSource.BufferSource flushSource = smoothText && !deferText ? smoothTextFlushSource(graphics) : null;

        // Read by renderText for every copy, so it has to be assigned before the loop.
        textMode = !smoothText ? TextMode.VANILLA : (deferText ? TextMode.DEFERRED : TextMode.SMOOTH);
        if (flushSource != null) {
            // Flushes what was buffered before this label so that it is drawn underneath.
            flushSource.endBatch();
        }

        int copies = 0;
        float posX = startX;
        while (true) {
            float posY = startY;
            while (true) {
                if (hasBg && !fullBackground.get()) {
                    renderTextBackground(graphics, posX, posY, bgColor, padding, light);
                    // Each copy's background is flushed before its text, so the text lies on top
                    // of it.
                    if (flushSource != null) {
                        flushSource.endBatch();
                    }
                }
                if (hasText) {
                    renderText(graphics, posX, posY, hScale, vScale, glyphOffsetY, argb, dropShadow, light);
                }
                // Stop at the clipping edge; the copy limit guards against tiny periods.
                if (periodY <= 0 || posY + periodY >= clipBottom || ++copies >= MAX_SCROLL_COPIES) {
                    break;
                }
                posY += periodY;
            }
            if (periodX <= 0 || posX + periodX >= clipRight || ++copies >= MAX_SCROLL_COPIES) {
                break;
            }
            posX += periodX;
        }
        if (flushSource != null) {
            flushSource.endBatch();
        }
    }

    /**
     * Static, so the message is logged once for all labels.
     */
    private static boolean unsupportedSourceLogged = false;

    /** The buffer source to flush a single copy through, or {@code null} if it cannot be flushed. */
    private static MultiBufferSource.BufferSource smoothTextFlushSource(DLGraphics graphics) {
        if (graphics.multiBufferSource() instanceof MultiBufferSource.BufferSource bufferSource) {
            return bufferSource;
        }
        if (!unsupportedSourceLogged) {
            unsupportedSourceLogged = true;
            DragonLib.LOGGER.info("Smooth text: buffer source {} cannot be flushed, the draw order of labels rendered through it is not guaranteed.",
                    graphics.multiBufferSource().getClass().getName());
        }
        return null;
    }

    /** Shifts the start by whole periods to the first copy whose end lies past the viewport start. */
    private static float firstVisibleCopy(float start, float period, float content, float viewportStart) {
        // Moves the start by whole periods, backwards or forwards, to the first copy whose end
        // lies strictly past viewportStart. Example: start -25, content 10, period 15,
        // viewportStart 0 gives k = floor(15 / 15) + 1 = 2, so the start becomes 5; the copy at
        // -10 ends exactly at 0 and is skipped.
        double k = Math.floor((viewportStart - (start + content)) / period) + 1;
        return (float)(start + k * period);
    }

    private void renderText(DLGraphics graphics, float posX, float posY, float hScale, float vScale, float glyphOffsetY, int argb, boolean dropShadow, int light) {
        float localClipLeft = (clipLeft - posX) / hScale;
        float localClipRight = (clipRight - posX) / hScale;
        float localClipTop = (textClipTop - posY) / vScale;
        float localClipBottom = (textClipBottom - posY) / vScale;

        int charCount = cachedCodePoints.length;
        // One character of slack on each side; a borderline include only costs a clipped glyph.
        int from = Math.max(0, firstCharEndingAfter(localClipLeft) - 1);
        int to = Math.min(charCount - 1, lastCharStartingBefore(localClipRight) + 1);
        if (from > to) {
            return;
        }

        PoseStack poseStack = graphics.poseStack();
        poseStack.pushPose();
        poseStack.translate(posX, posY, 0f);
        poseStack.scale(hScale, vScale, 1f);

        PoseStack.Pose pose = poseStack.last();
        // The clip is passed in the unscaled local space of the pose pushed above.
        CLIPPING_BUFFER_SOURCE.setup(graphics.multiBufferSource(), pose.pose(), pose.normal(), localClipLeft, localClipTop, localClipRight, localClipBottom);

        visibleFrom = from;
        visibleTo = to;

        switch (textMode) {
            case VANILLA -> {
                CLIPPING_BUFFER_SOURCE.setRenderTypeMapper(null);
                drawVisibleText(glyphOffsetY, argb, dropShadow, light, from);
            }
            case SMOOTH -> {
                CLIPPING_BUFFER_SOURCE.setRenderTypeMapper(SmoothTextRenderTypes::getFor);
                drawVisibleText(glyphOffsetY, argb, dropShadow, light, from);
            }
            case DEFERRED -> {
                // Deferred text is drawn into the shared deferred source.
                CLIPPING_BUFFER_SOURCE.setup(SmoothTextDeferred.source(), pose.pose(), pose.normal(), localClipLeft, localClipTop, localClipRight, localClipBottom);
                CLIPPING_BUFFER_SOURCE.setRenderTypeMapper(SmoothTextRenderTypes::getFor);
                drawVisibleText(glyphOffsetY, argb, dropShadow, light, from);
            }
        }

        // The mapper is reset after every draw, so the next setup starts without one. The pose
        // push and pop stay balanced.
        CLIPPING_BUFFER_SOURCE.flush();
        CLIPPING_BUFFER_SOURCE.setRenderTypeMapper(null);
        poseStack.popPose();
    }

    private static enum TextMode {
        VANILLA,
        SMOOTH,
        DEFERRED
    }

    private TextMode textMode = TextMode.VANILLA;

    private void drawVisibleText(float glyphOffsetY, int argb, boolean dropShadow, int light, int from) {
        Minecraft.getInstance().font.drawInBatch(
                visibleSequence,
                cachedPrefixWidths[from],
                glyphOffsetY,
                argb,
                dropShadow,
                IDENTITY,
                CLIPPING_BUFFER_SOURCE,
                Font.DisplayMode.POLYGON_OFFSET,
                0,
                light
        );
    }

    private void renderFullBackground(DLGraphics graphics, DLColor bgColor, PaddingF padding, int light) {
        float bgX = x.get();
        float bgY = y.get();
        float bgRight = bgX + preferredWidth.get();
        float bgBottom = bgY + preferredHeight.get();

        // With FLEX_FIT and no scrolling, the background grows to cover the text bounds.
        if (horizontalScrollMode.get() == EScrollMode.FLEX_FIT && !hScrollActive) {
            bgX = Math.min(bgX, baseX);
            bgRight = Math.max(bgRight, baseX + contentWidth);
        }
        if (verticalScrollMode.get() == EScrollMode.FLEX_FIT && !vScrollActive) {
            bgY = Math.min(bgY, baseY);
            bgBottom = Math.max(bgBottom, baseY + contentHeight);
        }

        // The clip bounds are widened by the padding, so the padding may reach past the text clip
        // but never past the clipping area.
        fillClipped(graphics, bgColor, light,
                bgX - padding.left(), bgY - padding.top(), bgRight + padding.right(), bgBottom + padding.bottom(),
                clipLeft - padding.left(), clipTop - padding.top(), clipRight + padding.right(), clipBottom + padding.bottom());
    }

    private void renderTextBackground(DLGraphics graphics, float posX, float posY, DLColor bgColor, PaddingF padding, int light) {
        float right = posX + contentWidth;
        float bottom = posY + contentHeight;
        // The padding may reach past the clipping only on sides where the text is not cut off.
        float boundLeft = posX >= clipLeft ? clipLeft - padding.left() : clipLeft;
        float boundTop = posY >= clipTop ? clipTop - padding.top() : clipTop;
        float boundRight = right <= clipRight ? clipRight + padding.right() : clipRight;
        float boundBottom = bottom <= clipBottom ? clipBottom + padding.bottom() : clipBottom;

        fillClipped(graphics, bgColor, light,
                posX - padding.left(), posY - padding.top(), right + padding.right(), bottom + padding.bottom(),
                boundLeft, boundTop, boundRight, boundBottom);
    }

    private void fillClipped(DLGraphics graphics, DLColor bgColor, int light,
            float left, float top, float right, float bottom,
            float boundLeft, float boundTop, float boundRight, float boundBottom) {
        Rectangle area = clippingArea.get();

        // The background always stays within the clipping area.
        float visibleLeft = Math.max(left, Math.max(boundLeft, (float)area.left()));
        float visibleTop = Math.max(top, Math.max(boundTop, (float)area.top()));
        float visibleRight = Math.min(right, Math.min(boundRight, (float)area.right()));
        float visibleBottom = Math.min(bottom, Math.min(boundBottom, (float)area.bottom()));

        if (visibleRight > visibleLeft && visibleBottom > visibleTop) {
            RenderUtils.fillColor(graphics, new Vector3f(visibleLeft, visibleTop, 0), visibleRight - visibleLeft, visibleBottom - visibleTop, bgColor, Direction.NORTH, light, false);
        }
    }

    /** The total text width with the current horizontal scaling applied. */
    public float getRenderedWidth() {
        // Also refreshes all layout fields, the same as a render call does.
        updateTextCache();
        updateLayout();
        return cachedUnscaledTextWidth * cachedFinalHScale;
    }

    /** The total text line height with the current vertical scaling applied. */
    public float getRenderedHeight() {
        updateTextCache();
        updateLayout();
        return lineHeight.get() * cachedFinalVScale;
    }
}
