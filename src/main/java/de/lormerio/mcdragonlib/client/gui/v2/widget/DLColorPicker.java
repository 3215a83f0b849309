/*
 * An HSV color picker widget that keeps hue, saturation, brightness and alpha as floats from 0 to
 * 1 next to the public color property. A left press picks the region under the pointer (quad,
 * channel slider or alpha slider). Presses and drags then map the pointer into that region's
 * channels, and pick rebuilds the color from the floats. Setting the color from outside goes
 * through syncFromColor instead. Areas are laid out lazily from the theme's slider size and
 * spacing, and the two GPU textures are repainted only when their dirty flags are set and are
 * closed on dispose. The renderer draws everything from the public area, cursor and texture
 * accessors.
 */
package de.lormerio.mcdragonlib.client.gui.v2.widget;

import com.mojang.blaze3d.platform.NativeImage;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.Tooltip;
import de.lormerio.mcdragonlib.client.gui.v2.event.GuiEvents;
import de.lormerio.mcdragonlib.client.gui.v2.render.DLGuiGraphics;
import de.lormerio.mcdragonlib.client.gui.v2.render.GradientDirection;
import de.lormerio.mcdragonlib.client.gui.v2.render.GuiUtils;
import de.lormerio.mcdragonlib.client.gui.v2.theme.Theme;
import de.lormerio.mcdragonlib.client.gui.v2.theme.WidgetRenderer;
import de.lormerio.mcdragonlib.client.gui.widgets.util.CursorType;
import de.lormerio.mcdragonlib.client.render.DLTextureSheet;
import de.lormerio.mcdragonlib.client.util.DLTexture;
import de.lormerio.mcdragonlib.events.IEvent;
import de.lormerio.mcdragonlib.util.DLColor;
import de.lormerio.mcdragonlib.util.TextUtils;
import de.lormerio.mcdragonlib.util.math.MathUtils;
import de.lormerio.mcdragonlib.util.math.Rectangle;
import de.lormerio.mcdragonlib.util.properties.BooleanProperty;
import de.lormerio.mcdragonlib.util.properties.ColorProperty;
import de.lormerio.mcdragonlib.util.properties.Property;

import java.util.function.Consumer;

import net.minecraft.client.renderer.texture.DynamicTexture;

/**
 * An interactive HSV color picker. A quad combined with a channel slider and
 * an optional opacity slider; which channel drives what is configurable
 * through {@link #hsvSlots}. The quad and slider areas are public so custom
 * renderers can use them (see {@link #THEME_KEY_RENDERER}).
 */
public class DLColorPicker extends GuiComponent {

    /** Selectable HSV channel. */
    public enum HSVSlot {
        H,
        S,
        V;

        /**
         * Returns the stored channel as a fraction from 0 to 1; hue is kept as a fraction of 360
         * degrees, so callers multiply by 360 before converting.
         */
        public float get(DLColorPicker picker) {
            return switch (this) {
                case H -> picker.hue;
                case S -> picker.saturation;
                case V -> picker.brightness;
            };
        }

        /**
         * Only writes the field; it neither rebuilds the color nor marks textures dirty, so pick
         * does both after calling it.
         */
        void set(DLColorPicker picker, float value) {
            switch (this) {
                case H -> picker.hue = value;
                case S -> picker.saturation = value;
                case V -> picker.brightness = value;
            }
        }
        
        /** The color the slider itself displays when its value is set. */
        public DLColor previewColor(DLColorPicker picker, float sliderValue) {
            // H ignores the picker and shows a full rainbow, S uses the current hue at full
            // brightness, and V forces saturation 0, so a V slider at 0.5 shows mid grey whatever
            // the hue.
            return switch (this) {
                case H -> DLColor.fromHsv(sliderValue * 360f, 1f, 1f);
                case S -> DLColor.fromHsv(picker.hue * 360f, sliderValue, 1f);
                case V -> DLColor.fromHsv(picker.hue * 360f, 0f, sliderValue);
            };
        }
    }

    /** Maps the three HSV channels onto the quad's X, the quad's Y, and the slider. */
    public record HSVSlots(HSVSlot quadX, HSVSlot quadY, HSVSlot slider) {
        public HSVSlots {
            // With only three constants, three distinct values make a permutation, so each channel
            // lands in exactly one place; (S, S, H) is rejected.
            if (quadX == quadY || quadX == slider || quadY == slider) {
                throw new IllegalArgumentException("Every HSV channel must be used exactly once: " + quadX + ", " + quadY + ", " + slider);
            }
        }

        public DLColor colorOf(float x, float y, float s) {
            // The array is indexed by ordinal, so H=0, S=1 and V=2 must stay in that order; the 1f
            // seeds are always overwritten because the slots are distinct. With the default (S, V,
            // H) mapping, x=0.25, y=1 and s=0.5 give hsv {0.5, 0.25, 1}, which is hue 180 degrees.
            float[] hsv = { 1f, 1f, 1f };
            hsv[quadX.ordinal()] = x;
            hsv[quadY.ordinal()] = y;
            hsv[slider.ordinal()] = s;
            return DLColor.fromHsv(hsv[0] * 360f, hsv[1], hsv[2]);
        }
    }

    public enum SliderPosition {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM;

        /**
         * Vertical means the slider strips sit beside the quad and their values run along Y.
         */
        public boolean isVertical() {
            return this == LEFT || this == RIGHT;
        }
    }

    /** Fired when {@link #color} changes. */
    public record ColorChangedEvent(DLColor color) implements IEvent {
    }

    /**
     * The area a press started in; pick keeps using it while dragging, even after the pointer
     * leaves that area.
     */
    private enum Region {
        QUAD,
        SLIDER,
        ALPHA
    }

    public static class Renderer implements WidgetRenderer<DLColorPicker> {
        public static final Renderer STANDARD = new Renderer(DLTextureSheet.DRAGONLIB_UI);

        public static final String SPRITE_FRAME = "slot";
        public static final String SPRITE_TRANSPARENCY = "transparency";

        protected final DLTextureSheet spriteSheet;

        public Renderer(DLTextureSheet spriteSheet) {
            this.spriteSheet = spriteSheet;
        }

        @Override
        public void render(DLGuiGraphics g, DLColorPicker component, double x, double y, double width, double height) {
            DLColor color = component.color.get();
            boolean vertical = component.sliderPosition.get().isVertical();

            Rectangle quad = component.quadArea();
            renderFrame(g, quad);
            GuiUtils.texture(g, component.quadTexture(), quad.x(), quad.y(), quad.width(), quad.height());

            Rectangle slider = component.sliderArea();
            if (slider != null) {
                renderFrame(g, slider);
                GuiUtils.texture(g, component.sliderTexture(), slider.x(), slider.y(), slider.width(), slider.height());
            }

            Rectangle alpha = component.alphaArea();
            if (alpha != null) {
                renderFrame(g, alpha);
                GuiUtils.sprite(g, spriteSheet.getSprite(SPRITE_TRANSPARENCY), alpha.x(), alpha.y(), alpha.width(), alpha.height());
                // Over the transparency sprite, the gradient runs from transparent to the current
                // color made opaque, in the same direction alphaCursor uses (0 at top or left).
                GuiUtils.fillGradient(g, alpha, DLColor.TRANSPARENT, color.withAlpha(255), vertical ? GradientDirection.TOP_TO_BOTTOM : GradientDirection.LEFT_TO_RIGHT);
            }

            renderQuadCursor(g, component, component.quadCursorX(), component.quadCursorY(), color);
            if (slider != null) {
                // The slider cursor is filled with the preview color of the slider's current
                // value.
                renderSliderCursor(g, slider, vertical, component.sliderCursor(), component.hsvSlots.get().slider().previewColor(component, component.hsvSlots.get().slider().get(component)));
            }
            if (alpha != null) {
                renderSliderCursor(g, alpha, vertical, component.alphaCursor(), color);
            }
        }

        protected void renderFrame(DLGuiGraphics g, Rectangle area) {
            // The frame is drawn one pixel outside the area, which fits because inner() insets
            // every area by one pixel.
            GuiUtils.sprite(g, spriteSheet.getSprite(SPRITE_FRAME), area.x() - 1, area.y() - 1, area.width() + 2, area.height() + 2);
        }

        protected void renderQuadCursor(DLGuiGraphics g, DLColorPicker component, double cursorX, double cursorY, DLColor color) {
            // The 6x6 box is centred on the cursor point; its outline is white or black, chosen
            // from the color's brightness against 0.5 so it stands out.
            GuiUtils.box(g, cursorX - 3, cursorY - 3, 6, 6, color, DLColor.pickBasedOnBrightness(color, DLColor.WHITE, DLColor.BLACK, 0.5f));
        }

        protected void renderSliderCursor(DLGuiGraphics g, Rectangle area, boolean vertical, double cursor, DLColor fill) {
            if (vertical) {
                // Spans the strip's full thickness plus 3 pixels on each side, and 6 pixels along
                // the slider.
                GuiUtils.box(g, area.left() - 3, cursor - 3, area.width() + 6, 6, fill, DLColor.BLACK);
            } else {
                GuiUtils.box(g, cursor - 3, area.top() - 3, 6, area.height() + 6, fill, DLColor.BLACK);
            }
        }
    }

    /**
     * Renderer, slider thickness (default 10) and gap (default 4) are read from the theme, so
     * themes can restyle or resize the picker.
     */
    public static final Theme.Key<WidgetRenderer<DLColorPicker>> THEME_KEY_RENDERER = Theme.key("dragonlib.colorpicker.renderer", Renderer.STANDARD);
    public static final Theme.Key<Integer> THEME_KEY_SLIDER_SIZE = Theme.key("dragonlib.colorpicker.slider_size", 10);
    public static final Theme.Key<Integer> THEME_KEY_SPACING = Theme.key("dragonlib.colorpicker.spacing", 4);

    /** The picked color. */
    public final ColorProperty color = new ColorProperty(DLColor.WHITE, DLColor.WHITE);
    /** Channel-to-position mapping for the quad and the slider. */
    public final Property<HSVSlots> hsvSlots = new Property<>(new HSVSlots(HSVSlot.S, HSVSlot.V, HSVSlot.H));
    public final Property<SliderPosition> sliderPosition = new Property<>(SliderPosition.RIGHT);
    public final BooleanProperty showColorSlider = new BooleanProperty(true);
    public final BooleanProperty showAlphaSlider = new BooleanProperty(false);

    // The live HSVA state; survives round-trips through RGB so hue is not lost at low saturation.
    private float hue = 0f;
    private float saturation = 0f;
    private float brightness = 1f;
    private float alpha = 1f;

    /**
     * Component-local rectangles, valid only after updateAreas; the slider and alpha areas are
     * null while hidden.
     */
    private Rectangle quadArea;
    private Rectangle sliderArea;
    private Rectangle alphaArea;
    private boolean areasDirty = true;

    /**
     * Owned by this widget and closed in releaseTextures; each is recreated whenever its area's
     * size changes.
     */
    private DynamicTexture quadTexture;
    private DynamicTexture sliderTexture;
    private boolean quadTextureDirty = true;
    private boolean sliderTextureDirty = true;

    /**
     * activeRegion lives from press to release or drag end; hoveredRegion follows mouse moves and
     * drives the cursor and tooltip.
     */
    private Region activeRegion;
    private Region hoveredRegion;
    /**
     * True only while pick writes the color, so the color listener skips converting back from RGB.
     */
    private boolean updatingColor;

    public DLColorPicker(int x, int y, int width, int height) {
        super(x, y, width, height);
        // Cursor boxes reach 3 pixels past an area edge, beyond the 1-pixel inset, so clipping
        // would cut them off at the borders.
        clipsContent.set(false);

        // External changes resync the floats; the change event fires for every change, including
        // ones made by pick.
        color.addChangeListener((o, n) -> {
            if (!updatingColor) {
                syncFromColor(n);
            }
            invokeEvent(this, new ColorChangedEvent(n), false);
        });
        // A new mapping changes what both textures show but not the layout.
        hsvSlots.addChangeListener((o, n) -> invalidateTextures());
        // The position moves the areas and also turns the slider strip's orientation, so both
        // caches go stale.
        sliderPosition.addChangeListener((o, n) -> {
            invalidateAreas();
            invalidateTextures();
        });
        showColorSlider.addChangeListener((o, n) -> invalidateAreas());
        showAlphaSlider.addChangeListener((o, n) -> invalidateAreas());

        addEventListener(GuiEvents.BoundsChangedEvent.class, (s, e) -> invalidateAreas());
        addEventListener(GuiEvents.LayoutUpdatedEvent.class, (s, e) -> invalidateAreas());

        addEventListener(GuiEvents.MouseDownEvent.class, (s, e) -> {
            if (e.leftClick()) {
                // The region is fixed at press time; a press outside every area leaves it null,
                // and pick then does nothing.
                activeRegion = regionAt(e.localX(s), e.localY(s));
                pick(e.localX(s), e.localY(s));
            }
        });
        // Drags reuse the region from the press; relative clamps the pointer so values stop at the
        // area ends.
        addEventListener(GuiEvents.DragEvent.class, (s, e) -> {
            if (e.leftClick()) {
                pick(e.localX(s), e.localY(s));
            }
        });
        addEventListener(GuiEvents.DragEndEvent.class, (s, e) -> activeRegion = null);
        addEventListener(GuiEvents.MouseReleaseEvent.class, (s, e) -> activeRegion = null);
        addEventListener(GuiEvents.MouseMoveEvent.class, (s, e) -> hoveredRegion = regionAt(e.localX(s), e.localY(s)));
        addEventListener(GuiEvents.MouseLeaveEvent.class, (s, e) -> hoveredRegion = null);

        // Shows the opacity of the region being dragged, or of the hovered one if no drag is
        // active; an alpha of 0.456 reads as 46%.
        Tooltip.attach(this, () -> (activeRegion == null ? hoveredRegion : activeRegion) == Region.ALPHA
                ? Tooltip.of(TextUtils.translate("gui.dragonlib.colorpicker.opacity").append(" " + Math.round(alpha * 100f) + "%"))
                : Tooltip.EMPTY);

        // For the initial white, saturation is 0 and brightness 1, so hue stays 0, saturation
        // becomes 0 and brightness 1.
        syncFromColor(color.get());
    }

    /** Rebuilds the HSV state when the color is set from the outside. */
    private void syncFromColor(DLColor c) {
        // In RGB the hue means nothing at zero saturation, and neither hue nor saturation does at
        // zero brightness, so those are kept. Setting black only zeroes brightness, and raising V
        // later brings back the old hue.
        float s = c.getSaturation();
        float v = c.getBrightness();
        if (v > 0f) {
            if (s > 0f) {
                hue = c.getHue() / 360f;
            }
            saturation = s;
        }
        brightness = v;
        alpha = c.getAlphaF();
        // Both textures depend on the floats: the quad on the slider channel, and the S and V
        // slider previews on hue.
        invalidateTextures();
    }
    
    private void pick(double localX, double localY) {
        if (activeRegion == null) {
            return;
        }

        HSVSlots slots = hsvSlots.get();
        boolean vertical = sliderPosition.get().isVertical();

        switch (activeRegion) {
            case QUAD -> {
                Rectangle area = quadArea();
                slots.quadX().set(this, relative(localX, area.x(), area.width()));
                // Y is flipped so the top of the quad is 1; for a quad at y=10 with height 100,
                // localY 35 gives 0.25, stored as 0.75.
                slots.quadY().set(this, 1f - relative(localY, area.y(), area.height()));
                // The quad texture depends only on the slider value, so a quad pick leaves it
                // valid and only the slider preview needs repainting.
                sliderTextureDirty = true;
            }
            case SLIDER -> {
                Rectangle area = sliderArea();
                float rel = vertical ? relative(localY, area.y(), area.height()) : relative(localX, area.x(), area.width());
                // Inverted so the top or left end of the slider means 1, matching sliderCursor and
                // the painted strip.
                slots.slider().set(this, 1f - rel);
                quadTextureDirty = true;
            }
            case ALPHA -> {
                Rectangle area = alphaArea();
                // Not inverted: top or left means fully transparent, matching the gradient.
                alpha = vertical ? relative(localY, area.y(), area.height()) : relative(localX, area.x(), area.width());
            }
        }

        // The guard keeps the floats exact instead of re-deriving them from RGB; finally clears it
        // even if a listener throws.
        updatingColor = true;
        try {
            // Alpha becomes 0 to 255 by rounding, so 0.5 gives 128.
            color.set(DLColor.fromHsv(hue * 360f, saturation, brightness).withAlpha(Math.round(alpha * 255f)));
        } finally {
            updatingColor = false;
        }
    }
    
    private static float relative(double pos, double start, double length) {
        // A zero-length area yields 0 instead of dividing by zero; positions outside the area
        // clamp to 0 or 1.
        return length <= 0 ? 0f : MathUtils.clamp((float) ((pos - start) / length), 0f, 1f);
    }

    private Region regionAt(double localX, double localY) {
        // The checks run in order quad, slider, alpha, and the first area that contains the point
        // wins.
        if (quadArea().collision(localX, localY)) {
            return Region.QUAD;
        }
        if (sliderArea() != null && sliderArea().collision(localX, localY)) {
            return Region.SLIDER;
        }
        if (alphaArea() != null && alphaArea().collision(localX, localY)) {
            return Region.ALPHA;
        }
        return null;
    }


    /**
     * Channel getters return fractions from 0 to 1; hue is a fraction of 360 degrees.
     */
    public float getHue() {
        return hue;
    }

    public float getSaturation() {
        return saturation;
    }

    public float getBrightness() {
        return brightness;
    }

    public float getAlpha() {
        return alpha;
    }


    private void invalidateAreas() {
        areasDirty = true;
    }

    private void invalidateTextures() {
        quadTextureDirty = true;
        sliderTextureDirty = true;
    }

    /**
     * Lazy layout: it runs on the first accessor call after a bounds, layout or option change.
     */
    private void updateAreas() {
        if (!areasDirty) {
            return;
        }
        areasDirty = false;

        int sliderSize = getThemeValue(THEME_KEY_SLIDER_SIZE);
        int spacing = getThemeValue(THEME_KEY_SPACING);
        SliderPosition pos = sliderPosition.get();
        boolean vertical = pos.isVertical();

        int w = width();
        int h = height();

        int count = (showColorSlider.get() ? 1 : 0) + (showAlphaSlider.get() ? 1 : 0);
        // With both sliders at size 10 and spacing 4, the strip takes 28 pixels off the quad's
        // width or height.
        int strip = count * (sliderSize + spacing);

        // A container of 100 leaves a 72-pixel quad, clamped to 0 if the strip is larger.
        int quadLength = Math.max(0, (vertical ? w : h) - strip);
        int quadStart = pos == SliderPosition.LEFT || pos == SliderPosition.TOP ? strip : 0;

        quadArea = vertical
            ? inner(quadStart, 0, quadLength, h)
            : inner(0, quadStart, w, quadLength);

        // Sliders stack away from the quad into the strip between container edge and quad.
        Rectangle[] sliders = new Rectangle[count];
        // Index 0 is nearest the quad. For RIGHT with quadLength 72, the strips start at 76 and
        // 90; for LEFT with a strip of 28, they start at 14 and 0.
        for (int i = 0; i < count; i++) {
            int offset = pos == SliderPosition.LEFT || pos == SliderPosition.TOP
                ? strip - (i + 1) * (sliderSize + spacing)
                : quadLength + spacing + i * (sliderSize + spacing);
            sliders[i] = vertical ? inner(offset, 0, sliderSize, h) : inner(0, offset, w, sliderSize);
        }

        int next = 0;
        // The color slider takes the strip nearest the quad when shown, and alpha takes the next
        // free one.
        sliderArea = showColorSlider.get() ? sliders[next++] : null;
        alphaArea = showAlphaSlider.get() ? sliders[next] : null;
    }
    
    private static Rectangle inner(int x, int y, int w, int h) {
        // Insets each cell by one pixel on every side to leave room for the frame; the size never
        // goes negative.
        return Rectangle.withSize(x + 1, y + 1, Math.max(0, w - 2), Math.max(0, h - 2));
    }

    /**
     * Each area accessor refreshes the layout first, so callers always see current bounds.
     */
    public Rectangle quadArea() {
        updateAreas();
        return quadArea;
    }

    public Rectangle sliderArea() {
        updateAreas();
        return sliderArea;
    }

    public Rectangle alphaArea() {
        updateAreas();
        return alphaArea;
    }

    public double quadCursorX() {
        Rectangle area = quadArea();
        return area.x() + hsvSlots.get().quadX().get(this) * area.width();
    }

    public double quadCursorY() {
        Rectangle area = quadArea();
        // Y is inverted as in pick, so a value of 1 sits at the top edge.
        return area.y() + (1f - hsvSlots.get().quadY().get(this)) * area.height();
    }

    /**
     * The shown renderer calls this only after checking that sliderArea is non-null.
     */
    public double sliderCursor() {
        Rectangle area = sliderArea();
        float value = 1f - hsvSlots.get().slider().get(this);
        return sliderPosition.get().isVertical()
            ? area.y() + value * area.height()
            : area.x() + value * area.width();
    }

    public double alphaCursor() {
        Rectangle area = alphaArea();
        return sliderPosition.get().isVertical()
            ? area.y() + alpha * area.height()
            : area.x() + alpha * area.width();
    }

    /** Texture of the quad for the current slider value. */
    public DLTexture quadTexture() {
        Rectangle area = quadArea();
        HSVSlots slots = hsvSlots.get();
        // The slider value is read once, before painting, so the whole quad uses a single value.
        float sliderValue = slots.slider().get(this);

        quadTexture = prepareTexture(quadTexture, area, quadTextureDirty, img -> {
            int w = img.getWidth();
            int h = img.getHeight();
            for (int px = 0; px < w; px++) {
                for (int py = 0; py < h; py++) {
                    // Column px maps to px/w and row py to 1 - py/h, so the fractions run from 0
                    // to (w-1)/w along X and from 1 down to 1/h along Y.
                    img.setPixelRGBA(px, py, toAbgr(slots.colorOf((float) px / w, 1f - (float) py / h, sliderValue)));
                }
            }
        });
        // Cleared after prepareTexture, which repaints when the flag is set or the texture is new.
        quadTextureDirty = false;
        return asTexture(quadTexture);
    }

    /** Texture of the slider strip, or {@code null} if the slider is hidden. */
    public DLTexture sliderTexture() {
        Rectangle area = sliderArea();
        if (area == null) {
            return null;
        }
        HSVSlot slot = hsvSlots.get().slider();
        boolean vertical = sliderPosition.get().isVertical();

        sliderTexture = prepareTexture(sliderTexture, area, sliderTextureDirty, img -> {
            int w = img.getWidth();
            int h = img.getHeight();
            int length = vertical ? h : w;
            for (int i = 0; i < length; i++) {
                // Index 0 (top or left) gets value 1, matching the inversion in pick and
                // sliderCursor.
                int abgr = toAbgr(slot.previewColor(this, 1f - (float) i / length));
                for (int k = 0; k < (vertical ? w : h); k++) {
                    if (vertical) {
                        img.setPixelRGBA(k, i, abgr);
                    } else {
                        img.setPixelRGBA(i, k, abgr);
                    }
                }
            }
        });
        sliderTextureDirty = false;
        return asTexture(sliderTexture);
    }

    /**
     * The texture is at least 1x1. A size mismatch closes and replaces it, and a new texture is
     * always painted, whatever the dirty flag says.
     */
    private static DynamicTexture prepareTexture(DynamicTexture texture, Rectangle area, boolean dirty, Consumer<NativeImage> painter) {
        int w = Math.max(1, (int) area.width());
        int h = Math.max(1, (int) area.height());

        if (texture != null && (texture.getPixels() == null || texture.getPixels().getWidth() != w || texture.getPixels().getHeight() != h)) {
            texture.close();
            texture = null;
        }
        if (texture == null) {
            texture = new DynamicTexture(w, h, false);
            dirty = true;
        }
        if (dirty) {
            // Pixels are painted into the CPU-side image and then uploaded to the GPU.
            painter.accept(texture.getPixels());
            texture.upload();
        }
        return texture;
    }

    private static DLTexture asTexture(DynamicTexture texture) {
        var img = texture.getPixels();
        return new DLTexture(texture.getId(), img.getWidth(), img.getHeight());
    }

    /** A NativeImage stores pixels as ABGR. */
    private static int toAbgr(DLColor color) {
        // Swapping red and blue in an ARGB value yields the ABGR layout the image expects.
        return color.swapChannels(DLColor.ColorChannel.R, DLColor.ColorChannel.B).getAsARGB();
    }
    
    private void releaseTextures() {
        if (quadTexture != null) {
            quadTexture.close();
            quadTexture = null;
        }
        if (sliderTexture != null) {
            sliderTexture.close();
            sliderTexture = null;
        }
        // Marks both dirty so the next access builds and paints fresh textures.
        invalidateTextures();
    }

    @Override
    public CursorType getCurrentCursor() {
        // A crosshair shows while dragging or hovering any area of an enabled picker.
        return isEnabled() && (activeRegion != null || hoveredRegion != null) ? CursorType.CROSSHAIR : super.getCurrentCursor();
    }
    
    @Override
    protected void render(DLGuiGraphics g, double mouseX, double mouseY) {
        // The renderer is looked up from the theme every frame, in local coordinates from 0,0.
        getThemeValue(THEME_KEY_RENDERER).render(g, this, 0, 0, dWidth(), dHeight());
    }

    @Override
    public void dispose() {
        // Closes the GPU textures after the base disposal.
        super.dispose();
        releaseTextures();
    }
}
