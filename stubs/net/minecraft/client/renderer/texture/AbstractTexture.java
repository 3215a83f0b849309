// Stand-in for Minecraft's AbstractTexture: there is no GL, so texture ids come from a counter.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    private static int nextId = 1;
    protected int id = -1;

    public int getId() {
        if (id == -1) {
            // The game asks GL for a texture name here; this stub counts up from 1, so a closed
            // texture gets a new id on its next call.
            id = nextId++;
        }
        return id;
    }

    @Override
    public void close() {
        id = -1;
    }
}
