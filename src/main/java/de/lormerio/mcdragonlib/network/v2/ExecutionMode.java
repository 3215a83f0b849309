package de.lormerio.mcdragonlib.network.v2;

import de.lormerio.mcdragonlib.network.v2.internal.MainThread;

import dev.architectury.utils.Env;

import java.util.concurrent.Executor;

import net.minecraft.Util;

/**
 * Where a packet handler runs.
 */
public enum ExecutionMode {
    /** On the main thread. */
    MAIN,

    /** On the background executor: CPU work. */
    ASYNC,

    /** On the I/O pool: blocking work, free from the main thread. */
    BLOCKING,

    /** Directly on the receiving thread. */
    NETTY;

    /**
     * MAIN uses the context's own main-thread queue, while NETTY runs the task inline on the
     * calling thread before run returns.
     */
    public void run(PacketContext ctx, Runnable task) {
        switch (this) {
            case MAIN -> ctx.queue(task);
            case ASYNC, BLOCKING -> executor().execute(task);
            case NETTY -> task.run();
        }
    }

    /**
     * The same dispatch for callers without a packet context: MAIN goes through MainThread for the
     * given side.
     */
    public void run(Env env, Runnable task) {
        switch (this) {
            case MAIN -> MainThread.run(env, task);
            case ASYNC, BLOCKING -> executor().execute(task);
            case NETTY -> task.run();
        }
    }

    /**
     * Returns null for MAIN and NETTY; both run overloads only call this for ASYNC and BLOCKING.
     */
    public Executor executor() {
        return switch (this) {
            case ASYNC -> Util.backgroundExecutor();
            case BLOCKING -> Util.ioPool();
            default -> null;
        };
    }
}
