/*
 * Holds the platform-dispatched entry point for config registration; the annotated stub forwards
 * straight to the Fabric implementation's registerConfig.
 */
package de.lormerio.mcdragonlib;

import de.lormerio.mcdragonlib.fabric.DragonLibCrossPlatformImpl;

import dev.architectury.injectables.annotations.ExpectPlatform;
import dev.architectury.injectables.annotations.ExpectPlatform$Transformed;

public class DragonLibCrossPlatform {

    @ExpectPlatform
    @ExpectPlatform$Transformed
    public static void registerConfig() {
        DragonLibCrossPlatformImpl.registerConfig();
    }
}
