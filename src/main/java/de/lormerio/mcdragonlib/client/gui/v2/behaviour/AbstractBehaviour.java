/*
 * Gives behaviours a host reference and removes the listeners they add when they are detached.
 * attachTo stores the host before calling onAttached, so subclasses can register there through
 * listen. Each registration's event type and id are recorded, and detachFrom removes them all from
 * the host before onDetached runs and the host is cleared.
 */
package de.lormerio.mcdragonlib.client.gui.v2.behaviour;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.event.IGuiEventListener;
import de.lormerio.mcdragonlib.events.EventListenerId;
import de.lormerio.mcdragonlib.events.IEvent;

import java.util.ArrayList;
import java.util.List;

/** Base of the behaviours: keeps the host and removes the listeners added through {@link #listen} on detach. */
public abstract class AbstractBehaviour implements Behaviour {

    /**
     * Both parts are kept because the host removes listeners per event class.
     */
    private record Registration(Class<? extends IEvent> type, EventListenerId id) {
    }

    /**
     * Only listeners added through listen are tracked; ones added on the host directly stay after
     * detaching.
     */
    private final List<Registration> registrations = new ArrayList<>();
    private GuiComponent host;

    @Override
    public final void attachTo(GuiComponent host) {
        // Set before onAttached so that host() and listen already work inside it.
        this.host = host;
        onAttached(host);
    }

    @Override
    public final void detachFrom(GuiComponent host) {
        // The ids come from the host the behaviour was attached to, so that same component must be
        // the one passed here.
        for (Registration registration : registrations) {
            host.removeEventListener(registration.type(), registration.id());
        }
        // Cleared so that a later attach starts with no stale ids.
        registrations.clear();
        onDetached(host);
        // Cleared last, so onDetached still sees host().
        this.host = null;
    }

    protected void onAttached(GuiComponent host) {
    }

    protected void onDetached(GuiComponent host) {
    }

    /** The component this behaviour is attached to, or {@code null} while detached. */
    protected GuiComponent host() {
        return host;
    }

    /** Adds a listener to the host that is removed again when the behaviour is detached. */
    protected <T extends IEvent> EventListenerId listen(Class<T> type, IGuiEventListener<GuiComponent, T> listener, int priority) {
        // Needs an attached host: before attachTo or after detachFrom the host is null and this
        // call throws a NullPointerException.
        EventListenerId id = host.addEventListener(type, listener, priority);
        registrations.add(new Registration(type, id));
        return id;
    }

    protected <T extends IEvent> EventListenerId listen(Class<T> type, IGuiEventListener<GuiComponent, T> listener) {
        return listen(type, listener, 0);
    }
}
