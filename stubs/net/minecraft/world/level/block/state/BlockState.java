// Stand-in for Minecraft's BlockState: a map of property values, only the members this library calls.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState() {
        this(Map.of());
    }

    private BlockState(Map<Property<?>, Comparable<?>> values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        }
        return (T) value;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
        // Adds any property, unlike Minecraft, which throws IllegalArgumentException for a
        // property the block does not define.
        changed.put(property, value);
        return new BlockState(changed);
    }
}
