/*
 * Holds process-wide switches and outline colors for the GUI debug overlay; the fields are static,
 * so a change affects every screen rendered after it.
 */
package de.lormerio.mcdragonlib.client.gui.v2;

import de.lormerio.mcdragonlib.util.DLColor;
import de.lormerio.mcdragonlib.util.properties.BooleanProperty;
import de.lormerio.mcdragonlib.util.properties.Property;

/** Global switches of the GUI debug overlay, read by the render pass. All off by default. */
public final class GuiDebug {

    private GuiDebug() {
    }

    /** Outlines every clip rectangle that is pushed. */
    public static final BooleanProperty showClipBounds = new BooleanProperty(false);
    /** Draws without scissoring. */
    public static final BooleanProperty disableClipping = new BooleanProperty(false);
    /** Outlines every rendered and every culled component. */
    public static final BooleanProperty showComponentBounds = new BooleanProperty(false);

    /**
     * Outline color for clip rectangles while showClipBounds is on.
     */
    public static final Property<DLColor> clipBoundsColor = new Property<>(DLColor.fromInt(0xFF3F7FFF));
    /**
     * Outline color for rendered components while showComponentBounds is on.
     */
    public static final Property<DLColor> componentBoundsColor = new Property<>(DLColor.fromInt(0xFF3FFF3F));
    /**
     * Outline color for culled components under the same switch.
     */
    public static final Property<DLColor> culledBoundsColor = new Property<>(DLColor.fromInt(0xFFFF3F3F));
}
