/*
 * Keeps an ordered list of bindings on a component, each holding a Hotkey, an optional id, an
 * action and an enabled condition. Once attached, it listens for key-press events, and trigger
 * scans the bindings in insertion order, runs the first enabled match and reports success. The
 * caller then consumes the event. The static of method reuses or attaches the behaviour on a
 * component, and lookup resolves a binding id by walking up the parent chain.
 */
package de.lormerio.mcdragonlib.client.gui.v2.input;

import de.lormerio.mcdragonlib.client.gui.v2.GuiComponent;
import de.lormerio.mcdragonlib.client.gui.v2.behaviour.AbstractBehaviour;
import de.lormerio.mcdragonlib.client.gui.v2.event.GuiEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Hotkey registry behaviour. A component that wants to respond to shortcuts
 * attaches this behaviour, adds one or more {@link Hotkey bindings} and the
 * dispatcher routes matching key events to its {@code action} callback.
 *
 * <pre>{@code
 *   Hotkeys keys = background.addBehaviour(new Hotkeys());
 *   keys.add(Hotkey.ctrlShift(GLFW.GLFW_KEY_D),
 *        () -> dragonPicker.emit());
 *   keys.add(Hotkey.ctrl(GLFW.GLFW_KEY_A),
 *        () -> selectAll());
 * }</pre>
 */
public final class Hotkeys extends AbstractBehaviour {
    public static final class Binding {
        private final String id;
        private Hotkey hotkey;
        private Runnable action;
        /**
         * Defaults to always enabled, and enabledWhen(null) restores that default, so isEnabled
         * never calls a null supplier.
         */
        private BooleanSupplier enabled = () -> true;

        private Binding(String id, Hotkey hotkey, Runnable action) {
            this.id = id;
            this.hotkey = hotkey;
            this.action = action;
        }

        public String id() {
            return id;
        }

        public Hotkey hotkey() {
            return hotkey;
        }

        public Binding hotkey(Hotkey value) {
            this.hotkey = value;
            return this;
        }

        public Binding action(Runnable value) {
            this.action = value;
            return this;
        }

        public Binding enabledWhen(BooleanSupplier condition) {
            this.enabled = condition == null ? () -> true : condition;
            return this;
        }

        public boolean isEnabled() {
            return enabled.getAsBoolean();
        }

        public void run() {
            // A binding whose action was set to null still counts as a match in trigger and still
            // consumes the event. Running it simply does nothing.
            if (action != null) {
                action.run();
            }
        }
    }

    private final List<Binding> bindings = new ArrayList<>(4);

    public static Hotkeys of(GuiComponent component) {
        // The class-argument overload is used here as a lookup that yields an existing instance or
        // null, and a new Hotkeys is attached only when it yields null.
        Hotkeys existing = component.addBehaviour(Hotkeys.class);
        if (existing != null) return existing;
        return component.addBehaviour(new Hotkeys());
    }

    @Override
    protected void onAttached(GuiComponent host) {
        // Registers the key-press handler on the host, passing -1000 as the listen call's third
        // argument.
        listen(GuiEvents.KeyPressEvent.class, this::onKeyPressed, -1000);
    }

    public Binding add(Hotkey hotkey, Runnable action) {
        return add(hotkey, null, action);
    }

    public Binding add(Hotkey hotkey, String id, Runnable action) {
        Binding binding = new Binding(id, hotkey, action);
        // Duplicates are allowed, and order matters because trigger runs only the first enabled
        // match.
        bindings.add(binding);
        return binding;
    }

    public boolean remove(Binding binding) {
        return bindings.remove(binding);
    }

    public boolean remove(String id) {
        // A null id removes nothing, and bindings added without an id can never be removed by id.
        return bindings.removeIf(b -> id != null && id.equals(b.id()));
    }

    public void clear() {
        bindings.clear();
    }

    public List<Binding> bindings() {
        // Returns an unmodifiable snapshot, but the Binding objects are shared, so their fluent
        // setters still change later dispatch.
        return List.copyOf(bindings);
    }

    public Hotkey find(String id) {
        for (Binding binding : bindings) {
            // Returns the first binding with this id, whose hotkey may be null if it was cleared
            // through hotkey(null).
            if (id != null && id.equals(binding.id())) {
                return binding.hotkey();
            }
        }
        return null;
    }

    /**
     * Walks the parent chain starting at {@code from} looking for a
     * {@link Hotkeys} behaviour that contains a binding with the given id.
     */
    public static Hotkey lookup(GuiComponent from, String id) {
        GuiComponent current = from;
        while (current != null) {
            Hotkeys table = current.addBehaviour(Hotkeys.class);
            if (table != null) {
                Hotkey hotkey = table.find(id);
                // The nearest ancestor with a non-null hotkey wins. If a child and its parent both
                // define "copy", the child's chord is returned.
                if (hotkey != null) return hotkey;
            }
            current = current.getParent().orElse(null);
        }
        return null;
    }

    /**
     * Direct dispatch helper. Runs the first enabled binding that matches,
     * without going through the event system.
     */
    public boolean trigger(int keyCode, int modifiers) {
        for (Binding binding : bindings) {
            Hotkey hotkey = binding.hotkey();
            // Skips bindings whose hotkey was set to null, since calling matches on them would
            // fail.
            if (hotkey == null) continue;
            // A disabled match does not stop the scan, so a later binding with the same chord can
            // still run.
            if (hotkey.matches(keyCode, modifiers) && binding.isEnabled()) {
                binding.run();
                return true;
            }
        }
        return false;
    }

    private void onKeyPressed(GuiComponent source, GuiEvents.KeyPressEvent event) {
        if (trigger(event.keyCode(), event.modifiers())) {
            // The event is consumed only when a binding actually ran, and unmatched presses
            // continue to other listeners.
            event.consume();
        }
    }
}
