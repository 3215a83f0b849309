// Stand-in for Architectury's Platform: answers from the stand-in loader.
package dev.architectury.platform;

import dev.architectury.utils.Env;
import net.fabricmc.loader.impl.Launcher;

public final class Platform {
    private Platform() {
    }

    public static Env getEnvironment() {
        // Always CLIENT; Architectury reports the side that is running.
        return Launcher.env();
    }

    public static boolean isModLoaded(String id) {
        return Launcher.isModLoaded(id);
    }
}
