/*
 * Collection helpers: compareCollections matches elements pairwise with a given predicate, and
 * indicesOf finds positions through List.indexOf, which uses equals.
 */
package de.lormerio.mcdragonlib.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.BiPredicate;

public final class DLListUtils {
    private DLListUtils() {}

    /** Whether both collections hold the same number of elements and each pair in iteration order matches. */
    public static <T> boolean compareCollections(Collection<T> a, Collection<T> b, BiPredicate<? super T, ? super T> equal) {
        if (a.size() != b.size()) {
            return false;
        }
        // The sizes are equal at this point, so next never runs past the end while a is iterated.
        // For sets without a fixed order, the result depends on their iteration order.
        Iterator<T> other = b.iterator();
        for (T item : a) {
            if (!equal.test(item, other.next())) {
                return false;
            }
        }
        return true;
    }

    /** The index in {@code list} of each of the items, in the items' order; items not in the list are left out. */
    public static <T> List<Integer> indicesOf(List<T> list, Collection<T> items) {
        List<Integer> indices = new ArrayList<>(items.size());
        for (T item : items) {
            // indexOf gives the first occurrence, so for the list [a, b, a] and the items [a, c,
            // b] the result is [0, 1].
            int index = list.indexOf(item);
            if (index >= 0) {
                indices.add(index);
            }
        }
        return indices;
    }
}
