// Stand-in for Minecraft's RenderStateShard: named render states that set nothing up. Transparency, depth test, lightmap,
// layering and write mask states are plain shards here. Members the game keeps protected are public here.
package net.minecraft.client.renderer;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    public static final ShaderStateShard NO_SHADER = new ShaderStateShard(ShaderInstance::new);
    public static final ShaderStateShard RENDERTYPE_TEXT_SHADER = new ShaderStateShard(ShaderInstance::new);
    public static final ShaderStateShard RENDERTYPE_TEXT_INTENSITY_SHADER = new ShaderStateShard(ShaderInstance::new);
    public static final ShaderStateShard RENDERTYPE_TEXT_BACKGROUND_SHADER = new ShaderStateShard(ShaderInstance::new);
    public static final EmptyTextureStateShard NO_TEXTURE = new EmptyTextureStateShard();
    public static final RenderStateShard NO_TRANSPARENCY = new RenderStateShard("no_transparency") {
    };
    public static final RenderStateShard TRANSLUCENT_TRANSPARENCY = new RenderStateShard("translucent_transparency") {
    };
    public static final RenderStateShard LEQUAL_DEPTH_TEST = new RenderStateShard("depth_test") {
    };
    public static final RenderStateShard NO_LIGHTMAP = new RenderStateShard("no_lightmap") {
    };
    public static final RenderStateShard LIGHTMAP = new RenderStateShard("lightmap") {
    };
    public static final RenderStateShard NO_LAYERING = new RenderStateShard("no_layering") {
    };
    public static final RenderStateShard COLOR_DEPTH_WRITE = new RenderStateShard("write_mask_state") {
    };

    protected final String name;

    protected RenderStateShard(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class ShaderStateShard extends RenderStateShard {
        private final Supplier<ShaderInstance> shader;

        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader");
            this.shader = shader;
        }
    }

    public static class EmptyTextureStateShard extends RenderStateShard {
        public EmptyTextureStateShard() {
            super("texture");
        }

        public Optional<ResourceLocation> cutoutTexture() {
            return Optional.empty();
        }
    }

    public static class TextureStateShard extends EmptyTextureStateShard {
        private final ResourceLocation texture;

        /**
         * The blur and mipmap flags are dropped in this stub; in the game the shard keeps them and
         * sets the texture's filtering from them when it is set up.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            this.texture = texture;
        }

        @Override
        public Optional<ResourceLocation> cutoutTexture() {
            return Optional.of(texture);
        }
    }
}
