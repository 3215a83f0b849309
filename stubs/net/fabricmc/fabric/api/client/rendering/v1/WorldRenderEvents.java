// Stand-in for Fabric API's WorldRenderEvents: the level-render stages this library hooks; the host fires them each frame.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

public final class WorldRenderEvents {
    public static final Event<Start> START = EventFactory.createArrayBacked(Start.class, callbacks -> context -> {
        for (Start callback : callbacks) {
            callback.onStart(context);
        }
    });
    public static final Event<AfterTranslucent> AFTER_TRANSLUCENT = EventFactory.createArrayBacked(AfterTranslucent.class, callbacks -> context -> {
        for (AfterTranslucent callback : callbacks) {
            callback.afterTranslucent(context);
        }
    });
    public static final Event<End> END = EventFactory.createArrayBacked(End.class, callbacks -> context -> {
        for (End callback : callbacks) {
            callback.onEnd(context);
        }
    });

    private WorldRenderEvents() {
    }

    @FunctionalInterface
    public interface Start {
        void onStart(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface AfterTranslucent {
        void afterTranslucent(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface End {
        void onEnd(WorldRenderContext context);
    }
}
