// Stand-in for Minecraft's RenderType: named render types with their vertex format and state; ending a batch draws nothing.
// Members the game keeps protected are public here (the game opens them with an access widener).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private static final Map<ResourceLocation, RenderType> TEXT = new HashMap<>();
    private static final RenderType TEXT_BACKGROUND = create("text_background", DefaultVertexFormat.POSITION_COLOR_LIGHTMAP, VertexFormat.Mode.QUADS, 256, false, true,
            CompositeState.builder().setShaderState(RENDERTYPE_TEXT_BACKGROUND_SHADER).setTextureState(NO_TEXTURE)
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY).setLightmapState(LIGHTMAP).createCompositeState(false));

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;

    RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize) {
        super(name);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
    }

    /** One type per texture, as the game caches them. */
    public static RenderType text(ResourceLocation texture) {
        return TEXT.computeIfAbsent(texture, location -> create("text", DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP, VertexFormat.Mode.QUADS, 256, false, true,
                CompositeState.builder().setShaderState(RENDERTYPE_TEXT_SHADER).setTextureState(new TextureStateShard(location, false, false))
                        .setTransparencyState(TRANSLUCENT_TRANSPARENCY).setLightmapState(LIGHTMAP).createCompositeState(false)));
    }

    public static RenderType textBackground() {
        return TEXT_BACKGROUND;
    }

    /**
     * affectsCrumbling and sortOnUpload are dropped here; the game's type keeps them, and with
     * sortOnUpload it sorts the quads by the given VertexSorting before drawing.
     */
    public static CompositeRenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, state);
    }

    public int bufferSize() {
        return bufferSize;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public VertexFormat format() {
        return format;
    }

    /** Ends the builder's batch; the stand-in draws nothing. */
    public void end(BufferBuilder builder, VertexSorting sorting) {
        // The sorting argument is never used here; the game passes it to the builder for types
        // that sort on upload.
        if (builder.building()) {
            builder.end().release();
        }
    }

    public static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, CompositeState state) {
            super(name, format, mode, bufferSize);
            this.state = state;
        }

        public CompositeState state() {
            return state;
        }
    }

    public static final class CompositeState {
        public final ShaderStateShard shaderState;
        public final EmptyTextureStateShard textureState;
        public final RenderStateShard transparencyState;
        public final RenderStateShard depthTestState;
        public final RenderStateShard lightmapState;
        public final RenderStateShard layeringState;
        public final RenderStateShard writeMaskState;

        CompositeState(CompositeStateBuilder builder) {
            shaderState = builder.shaderState;
            textureState = builder.textureState;
            transparencyState = builder.transparencyState;
            depthTestState = builder.depthTestState;
            lightmapState = builder.lightmapState;
            layeringState = builder.layeringState;
            writeMaskState = builder.writeMaskState;
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }
    }

    public static final class CompositeStateBuilder {
        private ShaderStateShard shaderState = NO_SHADER;
        private EmptyTextureStateShard textureState = NO_TEXTURE;
        private RenderStateShard transparencyState = NO_TRANSPARENCY;
        private RenderStateShard depthTestState = LEQUAL_DEPTH_TEST;
        private RenderStateShard lightmapState = NO_LIGHTMAP;
        private RenderStateShard layeringState = NO_LAYERING;
        private RenderStateShard writeMaskState = COLOR_DEPTH_WRITE;

        public CompositeStateBuilder setShaderState(ShaderStateShard state) {
            shaderState = state;
            return this;
        }

        public CompositeStateBuilder setTextureState(EmptyTextureStateShard state) {
            textureState = state;
            return this;
        }

        public CompositeStateBuilder setTransparencyState(RenderStateShard state) {
            transparencyState = state;
            return this;
        }

        public CompositeStateBuilder setDepthTestState(RenderStateShard state) {
            depthTestState = state;
            return this;
        }

        public CompositeStateBuilder setLightmapState(RenderStateShard state) {
            lightmapState = state;
            return this;
        }

        public CompositeStateBuilder setLayeringState(RenderStateShard state) {
            layeringState = state;
            return this;
        }

        public CompositeStateBuilder setWriteMaskState(RenderStateShard state) {
            writeMaskState = state;
            return this;
        }

        /**
         * The outline flag is ignored in this stub; in the game, true makes the type take part in
         * the entity outline pass.
         */
        public CompositeState createCompositeState(boolean outline) {
            return new CompositeState(this);
        }
    }
}
