/*
 * Reports whether a shader pack is in use by calling, through reflection, the API of a shader pack
 * mod that may be absent, so nothing links to it at compile time.
 */
package de.lormerio.mcdragonlib.client.compat.shader;

/**
 * Asks a loaded shader pack mod, through its public API, whether a shader pack is in use.
 */
public final class ShaderCompat {

    private ShaderCompat() {
    }

    /** {@code false} while no shader pack mod is loaded. */
    public static boolean isShaderPackActive() {
        try {
            Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            // The API's static getInstance is invoked with a null receiver, then isShaderPackInUse
            // is called on the instance it returns.
            return (Boolean) api.getMethod("isShaderPackInUse").invoke(api.getMethod("getInstance").invoke(null));
        } catch (ReflectiveOperationException e) {
            // A missing class or method, or an exception thrown inside the API call, ends up here
            // and counts as no shader pack.
            return false;
        }
    }
}
