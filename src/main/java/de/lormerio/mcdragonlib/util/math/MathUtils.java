/*
 * Clamps doubles and floats. When min exceeds max the result is always min; for example, clamp(5,
 * 10, 0) gives 10.
 */
package de.lormerio.mcdragonlib.util.math;

public final class MathUtils {
    private MathUtils() {}

    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
