// Stand-in for Minecraft's VertexFormat: a named format and the draw modes this library uses.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode {
        TRIANGLES,
        QUADS
    }

    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
