// Stand-in for Architectury's EventFactory: a loop event whose invoker calls every listener in turn.
package dev.architectury.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventFactory {
    private EventFactory() {
    }

    @SafeVarargs
    @SuppressWarnings("unchecked")
    public static <T> Event<T> createLoop(T... typeGetter) {
        Class<T> type = (Class<T>) typeGetter.getClass().getComponentType();
        List<T> listeners = new CopyOnWriteArrayList<>();
        T invoker = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // Calls to Object methods such as equals, hashCode and toString go to the listener
            // list here, while Architectury's invoker answers them itself.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(listeners, args);
            }
            for (T listener : listeners) {
                try {
                    method.invoke(listener, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
            return null;
        });
        return new Event<>() {
            @Override
            public T invoker() {
                return invoker;
            }

            @Override
            public void register(T listener) {
                listeners.add(listener);
            }

            @Override
            public void unregister(T listener) {
                listeners.remove(listener);
            }
        };
    }
}
