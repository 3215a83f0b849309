package de.lormerio.mcdragonlib.client.gui.v2.theme;

import de.lormerio.mcdragonlib.util.DLColor;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Immutable chain of typed theme entries keyed off string identifiers.
 *
 * <ul>
 *   <li>Well-known tokens are predeclared as {@link Key}s in this class.</li>
 *   <li>Components are free to mint their own keys.</li>
 *   <li>Each entry carries a default in the {@link Key} itself, which
 *       {@link #get(Key)} returns when no theme in the chain defines it.</li>
 *   <li>Themes can be stacked via a parent chain.</li>
 * </ul>
 */
public final class Theme {

    /**
     * These are plain constants, not keys, so no theme in a chain can override them.
     */
    public static final DLColor BORDER_COLOR = DLColor.fromInt(0xFFA0A0A0);
    public static final DLColor BACKGROUND_COLOR = DLColor.fromInt(0xFF000000);

    /**
     * Typed key for theme entries. The {@code fallback} is what
     * components see when no theme provides a value.
     */
    public record Key<T>(String id, T fallback) {
    }

    // ===== predeclared keys =====

    public static final Key<DLColor> TEXT = key("text", DLColor.fromInt(0xFFFCFCFC));
    public static final Key<DLColor> TEXT_DISABLED = key("text_disabled", DLColor.fromInt(0xFF9E9E9E));

    public static final Key<DLColor> TEXT_HIGHLIGHT = key("text_highlight", DLColor.fromInt(0xFFFFFFA0));
    public static final Key<DLColor> TEXT_MUTED = key("text_muted", DLColor.fromInt(0xFF969696));
    public static final Key<DLColor> TEXT_INVERTED = key("text_inverted", DLColor.fromInt(0xFF404040));
    public static final Key<Boolean> TEXT_SHADOW = key("text_shadow", true);

    public static final Key<DLColor> BACKGROUND = key("background", DLColor.fromInt(0xC8141414));
    public static final Key<DLColor> BORDER = key("border", DLColor.fromInt(0xFF5A5A5A));
    public static final Key<DLColor> SELECTION = key("selection", DLColor.fromInt(0x78FFFFFF));
    public static final Key<DLColor> HIGHLIGHT = key("highlight", DLColor.fromInt(0x32FFFFFF));
    public static final Key<DLColor> SCRIM = key("scrim", DLColor.fromInt(0x6E000000));
    public static final Key<DLColor> ACCENT = key("accent", DLColor.fromInt(0xFF1572E6));
    public static final Key<DLColor> SUCCESS = key("success", DLColor.fromInt(0xFF0DB24D));
    public static final Key<DLColor> DANGER = key("danger", DLColor.fromInt(0xFFE83E4D));
    public static final Key<DLColor> WARNING = key("warning", DLColor.fromInt(0xFFE8BD3E));

    // ===== default theme =====

    public static final Theme DEFAULT = new Theme(null, Map.of());

    /**
     * Process-wide default returned by getDefault(); setDefault(null) restores DEFAULT rather than
     * storing null.
     */
    private static Theme current = DEFAULT;

    public static Theme getDefault() {
        return current;
    }

    public static void setDefault(Theme theme) {
        current = theme == null ? DEFAULT : theme;
    }

    // ===== class plumbing =====

    private final Theme parent;
    /**
     * Always an immutable map without null values: both with() and Builder.set() reject null. This
     * is what lets find() treat null as "not defined".
     */
    private final Map<Key<?>, Object> values;

    private Theme(Theme parent, Map<Key<?>, Object> values) {
        this.parent = parent;
        this.values = values;
    }

    /**
     * Creates a typed key.
     */
    public static <T> Key<T> key(String id, T fallback) {
        return new Key<>(id, fallback);
    }

    /**
     * Builder for a theme without parent.
     */
    public static Builder builder() {
        return new Builder(null);
    }

    /**
     * Builder for a theme that uses this theme as its parent.
     */
    public Builder copy() {
        // The child builder starts empty and reaches this theme's entries through parent lookup
        // rather than copying them. Later values set here shadow the parent's.
        return new Builder(this);
    }

    /**
     * Returns the value bound to {@code key}, falling back to the
     * key's fallback if this theme (and all parents) do not define it.
     */
    public <T> T get(Key<T> key) {
        var value = find(key);
        return value != null ? value : key.fallback();
    }

    /**
     * Returns the value bound to {@code key}, searching this theme and
     * its ancestors, or {@code null} if no entry exists.
     */
    public <T> T find(Key<T> key) {
        Theme t = this;
        // Nearest theme first: an entry in a child shadows the same key in any ancestor.
        while (t != null) {
            // Key is a record, so lookup matches by equal id and fallback. Two keys with the same
            // id but different fallbacks are separate entries.
            var value = t.values.get(key);
            //noinspection unchecked
            if (value != null) return (T) value;
            t = t.parent;
        }
        return null;
    }

    /**
     * Whether this theme (or any parent) explicitly defines {@code key}.
     */
    public boolean has(Key<?> key) {
        // Counts entries inherited from parents, but never the key's own fallback.
        return find(key) != null;
    }

    /**
     * Returns a copy of this theme, with the same parent, with the given entry set.
     */
    public <T> Theme with(Key<T> key, T value) {
        // The parent stays the same, so the entry is added at this level only; this theme itself
        // is left unchanged.
        var copy = new HashMap<Key<?>, Object>(values);
        copy.put(key, Objects.requireNonNull(value));
        return new Theme(parent, Map.copyOf(copy));
    }

    /**
     * Builder for {@link Theme} instances. Collects entries before
     * publishing them as a single immutable theme.
     */
    public static final class Builder {
        private final Theme parent;
        private final Map<Key<?>, Object> values = new HashMap<>();

        private Builder(Theme parent) {
            this.parent = parent;
        }

        public <T> Builder set(Key<T> key, T value) {
            values.put(key, Objects.requireNonNull(value));
            return this;
        }

        public Theme build() {
            // Snapshot of the entries: set() calls after build() do not reach an already built
            // theme.
            return new Theme(parent, Map.copyOf(values));
        }
    }
}
