package de.lormerio.mcdragonlib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lormerio.mcdragonlib.util.math.Rectangle;
import de.lormerio.mcdragonlib.util.properties.ListProperty;
import de.lormerio.mcdragonlib.util.properties.ListProperty.ListOperation;
import de.lormerio.mcdragonlib.util.properties.NumberProperty;
import de.lormerio.mcdragonlib.util.properties.Property;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The rules of the utility classes that the widgets and layouts rest on. */
class UtilRulesTest {

    @Test
    void settingAnEqualValueFiresNothingAndAChangeFiresOnce() {
        Property<String> property = new Property<>("a");
        List<String> changes = new ArrayList<>();
        property.addChangeListener((o, n) -> changes.add(o + ">" + n));
        property.set("a");
        property.set(new String("b"));
        property.set("b");
        assertEquals(List.of("a>b"), changes);

        // Two properties that mirror each other, like the list box's scroll bar and panel, come to rest.
        NumberProperty<Double> scrollbar = new NumberProperty<>(0d, 0d, 100d);
        Property<Double> panel = new Property<>(0d);
        int[] calls = {0};
        scrollbar.addChangeListener((o, n) -> { calls[0]++; panel.set(n); });
        panel.addChangeListener((o, n) -> { calls[0]++; scrollbar.set(n); });
        scrollbar.set(250d);
        assertEquals(100d, panel.get());
        assertEquals(2, calls[0]);
    }

    @Test
    void listPropertyCopiesItsListAndReportsEachOperation() {
        List<String> given = new ArrayList<>(List.of("x"));
        List<ListOperation> operations = new ArrayList<>();
        List<List<String>> seen = new ArrayList<>();
        ListProperty<String> list = new ListProperty<>(List.<String>of()).withUpdateCallback((l, operation) -> operations.add(operation));
        list.addChangeListener((o, n) -> {
            assertNotSame(o, n);
            seen.add(o);
            seen.add(n);
        });

        list.set(given);
        given.add("changed outside");
        list.add("y");
        list.addAll("z", "w");
        list.remove("x");
        list.remove("absent");
        list.set(List.of("y", "z", "w"));
        list.clear();

        assertEquals(List.of(), list.get());
        assertEquals(List.of(ListOperation.REPLACE, ListOperation.ADD, ListOperation.ADD, ListOperation.REMOVE, ListOperation.REMOVE), operations);
        assertEquals(List.of(List.of("x"), List.of("x", "y")), seen.subList(2, 4));
        assertEquals(List.of("y", "z", "w"), seen.get(7));
    }

    @Test
    void listUtilsMapSelectedItemsToIndices() {
        List<String> items = List.of("a", "b", "c");
        assertEquals(List.of(2, 0), DLListUtils.indicesOf(items, List.of("c", "gone", "a")));
        assertTrue(DLListUtils.compareCollections(List.of("a", "b"), List.of("a", "b"), String::equals));
        assertFalse(DLListUtils.compareCollections(List.of("a", "b"), List.of("b", "a"), String::equals));
    }

    @Test
    void hsvConversionsRoundTripAndChannelsSwap() {
        DLColor orange = DLColor.fromHsv(30f, 1f, 1f);
        assertEquals(0xFFFF8000, orange.getAsARGB());
        assertEquals(30f, orange.getHue(), 0.5f);
        assertEquals(1f, orange.getSaturation(), 1e-6f);
        assertEquals(1f, orange.getBrightness(), 1e-6f);

        DLColor color = DLColor.fromInt(0xFF3366CC);
        assertEquals(color, DLColor.fromHsv(color.getHue(), color.getSaturation(), color.getBrightness()));
        assertEquals(0x803366CC, color.withAlpha(128).getAsARGB());
        // NativeImage stores ABGR: swapping red and blue turns the ARGB int into it.
        assertEquals(0xFFCC6633, color.swapChannels(DLColor.ColorChannel.R, DLColor.ColorChannel.B).getAsARGB());
        assertEquals(0x80808080, DLColor.blend(DLColor.TRANSPARENT, DLColor.WHITE, 0.5f).getAsARGB());
        assertEquals(DLColor.WHITE, DLColor.pickBasedOnBrightness(DLColor.fromInt(0xFF202020), DLColor.WHITE, DLColor.BLACK, 0.5f));
    }

    @Test
    void rectanglesAreHalfOpen() {
        Rectangle r = Rectangle.withPoints(10, 20, 30, 60);
        assertEquals(Rectangle.withSize(10, 20, 20, 40), r);
        assertTrue(r.collision(10, 20));
        assertFalse(r.collision(30, 40));
        assertTrue(r.collision(Rectangle.withSize(29, 59, 5, 5)));
        assertFalse(r.collision(Rectangle.withSize(30, 20, 5, 5)));
    }
}
