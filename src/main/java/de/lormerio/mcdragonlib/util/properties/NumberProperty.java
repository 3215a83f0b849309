/*
 * Clamps each value handed to set against optional bounds, comparing through doubleValue, and
 * passes the result to Property.set, which then decides whether listeners fire.
 */
package de.lormerio.mcdragonlib.util.properties;

/** A number property that keeps its value within {@code [min, max]} when both are given. */
public class NumberProperty<N extends Number> extends Property<N> {
    private final N min;
    private final N max;

    public NumberProperty(N value) {
        this(value, null, null);
    }

    public NumberProperty(N value, N min, N max) {
        super(value);
        this.min = min;
        this.max = max;
    }

    @Override
    public void set(N value) {
        // The min test comes first: with bounds 0 and 10, setting 15 stores 10 and setting -3
        // stores 0.
        if (min != null && value.doubleValue() < min.doubleValue()) {
            value = min;
        } else if (max != null && value.doubleValue() > max.doubleValue()) {
            value = max;
        }
        super.set(value);
    }
}
