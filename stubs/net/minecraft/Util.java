// Stand-in for Minecraft's Util: only the members this library calls.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.LongSupplier;

public final class Util {
    /**
     * A cached pool with no thread cap, where the game uses a fork-join pool bounded by the
     * processor count.
     */
    private static final ExecutorService BACKGROUND_EXECUTOR = pool("Worker-Main-");
    private static final ExecutorService IO_POOL = pool("IO-Worker-");
    public static LongSupplier timeSource = System::nanoTime;

    private Util() {
    }

    public static long getMillis() {
        return timeSource.getAsLong() / 1000000L;
    }

    public static ExecutorService backgroundExecutor() {
        return BACKGROUND_EXECUTOR;
    }

    public static ExecutorService ioPool() {
        return IO_POOL;
    }

    private static ExecutorService pool(String name) {
        AtomicInteger count = new AtomicInteger();
        return Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, name + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }
}
