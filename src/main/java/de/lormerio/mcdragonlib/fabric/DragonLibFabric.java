/*
 * Fabric entry point that runs the library's shared setup.
 */
package de.lormerio.mcdragonlib.fabric;

import de.lormerio.mcdragonlib.DragonLib;

import net.fabricmc.api.ModInitializer;

public class DragonLibFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        DragonLib.init();
    }
}
