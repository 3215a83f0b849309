/*
 * Checks the v2 network layer from start to finish. The channels are created in @BeforeAll before
 * the host starts, because registration happens during startup. A composite codec carries a record
 * to the client. The MAIN handler there waits for the client's main thread, and it replies with a
 * packet that the server handles on a worker thread. The second test captures stderr to show that
 * a late channel, an unknown packet name and a packet sent the wrong way are logged and never
 * handled. RECEIVED is shared by both tests, so each one measures against the size it saw at its
 * start.
 */
package de.lormerio.mcdragonlib.network;

import de.lormerio.mcdragonlib.DragonLib;
import de.lormerio.mcdragonlib.network.v2.DLChannel;
import de.lormerio.mcdragonlib.network.v2.DLNetwork;
import de.lormerio.mcdragonlib.network.v2.ExecutionMode;
import de.lormerio.mcdragonlib.network.v2.NetworkFlow;
import de.lormerio.mcdragonlib.network.v2.PacketTarget;
import de.lormerio.mcdragonlib.network.v2.codec.DLCodecs;
import de.lormerio.mcdragonlib.network.v2.codec.DLStreamCodec;
import de.lormerio.mcdragonlib.network.v2.internal.ClientNetworkHooks;
import de.lormerio.mcdragonlib.network.v2.packet.SendPacket;
import io.netty.buffer.Unpooled;
import net.fabricmc.loader.impl.Launcher;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NetworkTest {

    record Sample(long id, double weight, List<Long> values) {
    }

    /**
     * Fields are written and read in this order: id as a var long, weight as a double, then values
     * as a var long list.
     */
    private static final DLStreamCodec<Sample> SAMPLE_CODEC = DLStreamCodec.composite(
            DLCodecs.VAR_LONG, Sample::id,
            DLCodecs.DOUBLE, Sample::weight,
            DLCodecs.VAR_LONG.list(8), Sample::values,
            Sample::new);
    /**
     * The values include a negative and Long.MAX_VALUE, so the var long round trip is tested at
     * the edges.
     */
    private static final Sample VALUE = new Sample(300, 0.5, List.of(1L, -2L, Long.MAX_VALUE));
    private static final ResourceLocation CHANNEL = new ResourceLocation("test", "net");
    /**
     * Copy-on-write lists because handlers may add from threads other than the test thread.
     */
    private static final List<Sample> RECEIVED = new CopyOnWriteArrayList<>();
    private static final List<Thread> HANDLER_THREADS = new CopyOnWriteArrayList<>();
    /**
     * Completed by the first answer only; later completes on an already completed future have no
     * effect.
     */
    private static final CompletableFuture<String> ANSWER = new CompletableFuture<>();
    private static SendPacket<Sample> sample;

    @BeforeAll
    static void start(@TempDir Path gameDir) throws Exception {
        // Created before the host registers the payloads, as a mod does while it starts.
        DLChannel channel = DLChannel.create(CHANNEL, "1");
        // No direction is set and the handler is ASYNC, so it runs off the main thread, as the
        // "Worker-Main-" check shows.
        SendPacket<Long> answer = channel.send("answer", DLCodecs.VAR_LONG).on(ExecutionMode.ASYNC)
                .handler((id, context) -> ANSWER.complete(id + " from " + context.getSender() + " on " + Thread.currentThread().getName()))
                .register();
        // MAIN defers the handler until the client's main thread processes its queue on the next
        // tick.
        sample = channel.send("sample", SAMPLE_CODEC).toClient().on(ExecutionMode.MAIN)
                .handler((value, context) -> {
                    RECEIVED.add(value);
                    HANDLER_THREADS.add(Thread.currentThread());
                    // The reply goes back to the sender over the answer packet and carries the
                    // sample's id.
                    answer.send(context.reply(), value.id());
                })
                .register();
        Launcher.start(gameDir);
    }

    private static ServerPlayer player() {
        // Takes the first online player, the host's own client.
        return DragonLib.getServer().getPlayers().get(0);
    }

    @Test
    void valueReachesTheClientOnItsMainThreadAndTheReplyComesBack() throws Exception {
        int before = RECEIVED.size();
        sample.send(PacketTarget.player(player()), VALUE);
        // Nothing has been handled yet, because MAIN waits for Launcher.tick.
        assertEquals(before, RECEIVED.size(), "MAIN waits for the client's main thread");
        Launcher.tick();
        assertEquals(VALUE, RECEIVED.get(before));
        // The test thread runs Launcher.tick, so the client's main thread is the test thread.
        assertSame(Thread.currentThread(), HANDLER_THREADS.get(before));
        // Waits up to five seconds, because the answer arrives on another thread.
        String answer = ANSWER.get(5, TimeUnit.SECONDS);
        assertTrue(answer.startsWith("300 from ServerPlayer[Player] on Worker-Main-"), answer);

        sample.send(PacketTarget.all(DragonLib.getServer()), VALUE);
        Launcher.tick();
        // Sending to all players adds exactly one more, so the server has a single player.
        assertEquals(before + 2, RECEIVED.size());
    }

    @Test
    void lateChannelsUnknownPacketsAndWrongWayPacketsAreLoggedAndDropped() {
        int before = RECEIVED.size();
        List<Sample> late = new ArrayList<>();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // All output written to stderr is collected so the log text can be checked, and it is
        // restored in the finally block.
        System.setErr(new PrintStream(log, true));
        try {
            // This channel is created after the host has started, so the creation is logged and
            // its packet never reaches the handler.
            DLChannel.create(new ResourceLocation("test", "late"), "1").send("sample", SAMPLE_CODEC)
                    .on(ExecutionMode.NETTY).handler((value, context) -> late.add(value)).register()
                    .send(PacketTarget.player(player()), VALUE);
            // Creating the registered id again gives back the first channel without logging a late
            // creation.
            DLChannel.create(CHANNEL, "1");

            // The frame holds only a packet name that the channel does not know, with no body.
            FriendlyByteBuf frame = new FriendlyByteBuf(Unpooled.buffer());
            frame.writeUtf("missing");
            PacketTarget.player(player()).send(DLNetwork.toPacket(CHANNEL, NetworkFlow.CLIENTBOUND, frame));

            // Sends the clientbound sample packet towards the server, which rejects it for
            // travelling the wrong way.
            sample.send(PacketTarget.connection(ClientNetworkHooks.getServerConnection(), NetworkFlow.SERVERBOUND), VALUE);
            Launcher.tick();
        } finally {
            System.setErr(err);
        }
        assertTrue(late.isEmpty());
        assertEquals(before, RECEIVED.size());
        assertTrue(log.toString().contains("The channel 'test:late' was created after NeoForge registered"), log::toString);
        assertFalse(log.toString().contains("'test:net' was created after"), "a second create gives the first channel");
        assertTrue(log.toString().contains("The packet 'missing' is unknown on channel 'test:net'"), log::toString);
        assertTrue(log.toString().contains("The packet 'sample' of channel 'test:net' arrived SERVERBOUND but travels CLIENTBOUND"), log::toString);
    }
}
