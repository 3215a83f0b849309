/*
 * Declares a client HUD render event. Listeners added to RENDER implement Render, and createLoop's
 * invoker calls each of them in turn with the graphics wrapper, partial ticks and image size.
 */
package de.lormerio.mcdragonlib.events.client;

import de.lormerio.mcdragonlib.client.gui.v2.render.DLGuiGraphics;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

public interface HudEvents {
    
    Event<Render> RENDER = EventFactory.createLoop();
    
    
    @FunctionalInterface
    public static interface Render {
        void render(DLGuiGraphics graphics, float partialTicks, int imageWidth, int imageHeight);
    }
}
