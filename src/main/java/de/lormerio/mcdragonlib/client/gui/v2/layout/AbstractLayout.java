package de.lormerio.mcdragonlib.client.gui.v2.layout;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.util.properties.BooleanProperty;
import de.lormerio.mcdragonlib.util.properties.NumberProperty;
import de.lormerio.mcdragonlib.util.properties.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for {@link Layout} implementations. Extend it to get multi-host tracking
 * for free: {@link #invalidateHosts()} invalidates <b>every</b> host the layout is
 * attached to, so a layout reused across components never leaves a stale parent.
 * <p>
 * Options created through the helper factories below — {@link #option(Object)},
 * {@link #flag(boolean)}, {@link #length(double)} and {@link #count(int, int, int)} —
 * are automatically bound so that changing a setting re-layouts the hosts.
 */
public abstract class AbstractLayout implements Layout {

    /**
     * A list is used, and duplicates are kept out by attachHost.
     */
    private final List<GuiComponent> hosts = new ArrayList<>(1);

    @Override
    public void attachHost(GuiComponent host) {
        // Without this check, attaching twice would invalidate the host twice, and a single detach
        // would leave one stale entry behind.
        if (!hosts.contains(host)) hosts.add(host);
    }

    @Override
    public void detachHost(GuiComponent host) {
        // Removing a host that was never attached is a no-op.
        hosts.remove(host);
    }

    /** Invalidates the layout of every host this layout is attached to. Call after a setting changes. */
    protected void invalidateHosts() {
        for (int i = 0; i < hosts.size(); i++) {
            hosts.get(i).invalidateLayout();
        }
    }

    /** Creates a {@link Property} that re-layouts the hosts whenever its value changes. */
    protected <T> Property<T> option(T defaultValue) {
        Property<T> property = new Property<>(defaultValue);
        // The listener fires on every value change, so subclasses never need to call
        // invalidateHosts themselves for these options.
        property.addChangeListener((o, n) -> invalidateHosts());
        return property;
    }

    /** Creates a {@link BooleanProperty} that re-layouts the hosts whenever it toggles. */
    protected BooleanProperty flag(boolean defaultValue) {
        BooleanProperty property = new BooleanProperty(defaultValue);
        property.addChangeListener((o, n) -> invalidateHosts());
        return property;
    }

    /** Creates a non-negative length {@link NumberProperty} that re-layouts the hosts on change. */
    protected NumberProperty<Double> length(double defaultValue) {
        // The bounds range from 0 to Double.MAX_VALUE, so negative lengths never reach the layout
        // maths.
        NumberProperty<Double> property = new NumberProperty<>(defaultValue, 0.0, Double.MAX_VALUE);
        property.addChangeListener((o, n) -> invalidateHosts());
        return property;
    }

    /** Creates an integer {@link NumberProperty} within {@code [min, max]} that re-layouts the hosts on change. */
    protected NumberProperty<Integer> count(int defaultValue, int min, int max) {
        NumberProperty<Integer> property = new NumberProperty<>(defaultValue, min, max);
        property.addChangeListener((o, n) -> invalidateHosts());
        return property;
    }
}
