// Stand-in for Architectury's Event: keeps its listeners; the invoker calls them.
package dev.architectury.event;

public interface Event<T> {
    T invoker();

    void register(T listener);

    void unregister(T listener);
}
