/*
 * Holds two values, possibly of different types, fixed at construction. It defines no equals, so
 * two pairs are equal only when they are the same instance.
 */
package de.lormerio.mcdragonlib.util;

/** Two values held together. */
public class Pair<A, B> {
    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<>(first, second);
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
