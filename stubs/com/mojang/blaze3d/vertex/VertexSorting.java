// Stand-in for Minecraft's VertexSorting: the sorting handed to a draw; nothing is drawn, so nothing is sorted.
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
    VertexSorting DISTANCE_TO_ORIGIN = new VertexSorting() {
    };
}
