/*
 * Picks the main thread for a task by side: the client's task queue for Env.CLIENT, and the server
 * from DragonLib.getServer for any other value.
 */
package de.lormerio.mcdragonlib.network.v2.internal;

import de.lormerio.mcdragonlib.DragonLib;

import dev.architectury.utils.Env;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public final class MainThread {
    private MainThread() { }

    /**
     * Queues the task on the client's or the running server's main thread.
     */
    public static void run(Env env, Runnable task) {
        if (env == Env.CLIENT) {
            ClientNetworkHooks.getTaskQueue().execute(task);
        } else {
            DragonLib.getServer().execute(task);
        }
    }
}
