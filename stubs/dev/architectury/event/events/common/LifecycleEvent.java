// Stand-in for Architectury's LifecycleEvent: fired by the stand-in host when its server starts and stops.
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import net.minecraft.server.MinecraftServer;

public interface LifecycleEvent {
    Event<ServerState> SERVER_STARTING = EventFactory.createLoop();
    Event<ServerState> SERVER_STOPPED = EventFactory.createLoop();

    interface ServerState {
        void stateChanged(MinecraftServer server);
    }
}
