// Stand-in for Minecraft's DefaultVertexFormat: only the formats this library uses.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /**
     * Only names; Minecraft's formats list their vertex elements.
     */
    public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color");
    public static final VertexFormat POSITION_TEX = new VertexFormat("position_tex");
    public static final VertexFormat POSITION_COLOR_LIGHTMAP = new VertexFormat("position_color_lightmap");
    public static final VertexFormat POSITION_COLOR_TEX_LIGHTMAP = new VertexFormat("position_color_tex_lightmap");
}
