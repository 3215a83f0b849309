// Stand-in for Architectury's ClientPlayerEvent: fired by the stand-in host when the client's player joins and quits.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import net.minecraft.client.player.LocalPlayer;

public interface ClientPlayerEvent {
    Event<ClientPlayerJoin> CLIENT_PLAYER_JOIN = EventFactory.createLoop();
    Event<ClientPlayerQuit> CLIENT_PLAYER_QUIT = EventFactory.createLoop();

    interface ClientPlayerJoin {
        void join(LocalPlayer player);
    }

    interface ClientPlayerQuit {
        void quit(LocalPlayer player);
    }
}
