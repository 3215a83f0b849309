// Stand-in for Fabric API's WorldRenderContext: the library reads none of its members.
package net.fabricmc.fabric.api.client.rendering.v1;

public interface WorldRenderContext {
}
