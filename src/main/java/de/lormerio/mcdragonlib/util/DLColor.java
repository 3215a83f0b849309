/*
 * Stores a color as one packed ARGB int. Every getter extracts a byte through channel and scales
 * it to 0 to 1, and every change returns a new instance. fromHsv and the HSV getters convert
 * between that int and hue, saturation and value. Equality compares the packed int, so colors
 * built in different ways but with equal bytes are equal.
 */
package de.lormerio.mcdragonlib.util;

/** An immutable ARGB color. Hue is given in degrees (0 to 360), every other float channel from 0 to 1. */
public final class DLColor {

    public static final DLColor WHITE = fromInt(0xFFFFFFFF);
    public static final DLColor BLACK = fromInt(0xFF000000);
    public static final DLColor TRANSPARENT = fromInt(0);

    /** The channels of a packed ARGB int, with their bit offset. */
    public enum ColorChannel {
        A(24),
        R(16),
        G(8),
        B(0);

        private final int shift;

        ColorChannel(int shift) {
            this.shift = shift;
        }
    }

    private final int argb;

    private DLColor(int argb) {
        this.argb = argb;
    }

    public static DLColor fromInt(int argb) {
        return new DLColor(argb);
    }

    /** An opaque color from hue in degrees, saturation and brightness. */
    public static DLColor fromHsv(float hue, float saturation, float brightness) {
        // Wraps the hue into 0 to 360, negatives included, then divides it into sectors of 60
        // degrees. For example, -30 becomes 330, so h is 5.5, sector 5 and f 0.5.
        float h = ((hue % 360f) + 360f) % 360f / 60f;
        int sector = (int) h;
        float f = h - sector;
        float p = brightness * (1f - saturation);
        float q = brightness * (1f - saturation * f);
        float t = brightness * (1f - saturation * (1f - f));
        // Continuing the example with saturation and brightness 1: p is 0 and q is 0.5, so the
        // default branch yields 0xFFFF0080, which is full red and half blue.
        return switch (sector) {
            case 0 -> fromFloats(brightness, t, p);
            case 1 -> fromFloats(q, brightness, p);
            case 2 -> fromFloats(p, brightness, t);
            case 3 -> fromFloats(p, q, brightness);
            case 4 -> fromFloats(t, p, brightness);
            default -> fromFloats(brightness, p, q);
        };
    }

    private static DLColor fromFloats(float red, float green, float blue) {
        // Shifts bind tighter than the bitwise ors, so each rounded channel lands in its own byte
        // under an opaque alpha.
        return new DLColor(0xFF000000 | Math.round(red * 255f) << 16 | Math.round(green * 255f) << 8 | Math.round(blue * 255f));
    }

    /** Interpolates every channel: a factor of 0 gives {@code from}, 1 gives {@code to}. */
    public static DLColor blend(DLColor from, DLColor to, float factor) {
        int result = 0;
        for (ColorChannel channel : ColorChannel.values()) {
            int a = from.channel(channel);
            int b = to.channel(channel);
            // Each channel is interpolated and rounded on its own. Halfway between black and
            // white, red goes from 0 to 127.5 and rounds to 128, giving 0xFF808080.
            result |= Math.round(a + (b - a) * factor) << channel.shift;
        }
        return new DLColor(result);
    }

    /** Gives {@code ifDark} for a color whose brightness is below the threshold, otherwise {@code ifBright}. */
    public static DLColor pickBasedOnBrightness(DLColor color, DLColor ifDark, DLColor ifBright, float threshold) {
        // Uses the HSV value, so pure blue counts as fully bright.
        return color.getBrightness() < threshold ? ifDark : ifBright;
    }

    private int channel(ColorChannel channel) {
        return argb >>> channel.shift & 0xFF;
    }

    public int getAsARGB() {
        return argb;
    }

    public int getAlpha() {
        return channel(ColorChannel.A);
    }

    public float getAlphaF() {
        return channel(ColorChannel.A) / 255f;
    }

    public float getRedF() {
        return channel(ColorChannel.R) / 255f;
    }

    public float getGreenF() {
        return channel(ColorChannel.G) / 255f;
    }

    public float getBlueF() {
        return channel(ColorChannel.B) / 255f;
    }

    /** Hue in degrees from 0 to 360; 0 for grays. */
    public float getHue() {
        float r = getRedF(), g = getGreenF(), b = getBlueF();
        float max = Math.max(r, Math.max(g, b));
        float delta = max - Math.min(r, Math.min(g, b));
        if (delta == 0f) {
            return 0f;
        }
        float hue;
        // Red is tested first, so ties go to it. Magenta (1, 0, 1) takes this branch: the hue is
        // -1, then -60, then 300 degrees.
        if (max == r) {
            hue = (g - b) / delta;
        } else if (max == g) {
            hue = (b - r) / delta + 2f;
        } else {
            hue = (r - g) / delta + 4f;
        }
        hue *= 60f;
        return hue < 0f ? hue + 360f : hue;
    }

    public float getSaturation() {
        float max = getBrightness();
        // Black has no largest channel to divide by, so it gets saturation 0.
        return max == 0f ? 0f : (max - Math.min(getRedF(), Math.min(getGreenF(), getBlueF()))) / max;
    }

    /** The HSV value: the largest of the red, green and blue channels. */
    public float getBrightness() {
        return Math.max(getRedF(), Math.max(getGreenF(), getBlueF()));
    }

    public DLColor withAlpha(int alpha) {
        // Only the low byte of alpha is used, so 256 acts as 0.
        return new DLColor((alpha & 0xFF) << 24 | argb & 0x00FFFFFF);
    }

    /** Exchanges the values of two channels, for example R and B to turn ARGB into ABGR. */
    public DLColor swapChannels(ColorChannel first, ColorChannel second) {
        int a = channel(first);
        int b = channel(second);
        // Both bytes are cleared first, then each value is written into the other's place.
        // Swapping R and B turns 0xFF112233 into 0xFF332211, and swapping a channel with itself
        // gives the same color.
        int cleared = argb & ~(0xFF << first.shift) & ~(0xFF << second.shift);
        return new DLColor(cleared | b << first.shift | a << second.shift);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DLColor color && color.argb == argb;
    }

    @Override
    public int hashCode() {
        return argb;
    }
}
