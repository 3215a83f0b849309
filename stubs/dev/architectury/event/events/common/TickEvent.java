// Stand-in for Architectury's TickEvent: fired by the stand-in host after each server tick.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import net.minecraft.server.MinecraftServer;

public interface TickEvent<T> {
    Event<Server> SERVER_POST = EventFactory.createLoop();

    void tick(T instance);

    interface Server extends TickEvent<MinecraftServer> {
    }
}
