// Stand-in for NeoForge's payload registry: keeps the codec and handler of each payload type. The stand-in connection
// hands each payload to the handler of its type, written and read back with its codec as on a remote connection.
// Both sides run in one process and share it, so optional() and the version change nothing.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import net.fabricmc.loader.impl.Launcher;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

public class PayloadRegistrar {
    private static final Map<ResourceLocation, BiConsumer<CustomPacketPayload, IPayloadContext>> HANDLERS = new ConcurrentHashMap<>();

    public PayloadRegistrar optional() {
        return this;
    }

    /**
     * The thread is ignored here, unlike NeoForge, where the registrar keeps it to choose where
     * handlers run.
     */
    public PayloadRegistrar executesOn(HandlerThread thread) {
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> void playBidirectional(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, BiConsumer<T, IPayloadContext> handler) {
        // Registering an id again silently replaces its earlier handler in this shared map, unlike
        // NeoForge, which rejects a duplicate payload id.
        HANDLERS.put(type.id(), (payload, context) -> {
            FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
            codec.encode(buffer, (T) payload);
            handler.accept(codec.decode(buffer), context);
        });
    }

    public static void handle(CustomPacketPayload payload, IPayloadContext context) {
        BiConsumer<CustomPacketPayload, IPayloadContext> handler = HANDLERS.get(payload.type().id());
        if (handler == null) {
            Launcher.LOGGER.warn("No handler is registered for the payload {}; it was dropped", payload.type().id());
            return;
        }
        handler.accept(payload, context);
    }
}
