package de.lormerio.mcdragonlib.client.util;

import de.lormerio.mcdragonlib.DragonLib;
import de.lormerio.mcdragonlib.client.compat.shader.ShaderCompat;
import de.lormerio.mcdragonlib.config.ModClientConfig;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.ApiStatus;

/**
 * {@link RenderType render type} variants that draw text with the smooth text shaders.<br>
 * <br>
 * Variants take their texture from the render type they wrap. {@link #isEnabled} is {@code false}
 * until both shaders have been set.
 */
@ApiStatus.Experimental
public final class SmoothTextRenderTypes {

	public static final ResourceLocation SHADER_ID = new ResourceLocation("dragonlib", "rendertype_smooth_text");
	public static final ResourceLocation INTENSITY_SHADER_ID = new ResourceLocation("dragonlib", "rendertype_smooth_text_intensity");

	/**
	 * Keyed by identity; every requested render type object gets its own cached entry, including
	 * types returned unchanged.
	 */
	private static final Map<RenderType, RenderType> TYPES = new IdentityHashMap<>();

	private static ShaderInstance shader;
	private static ShaderInstance intensityShader;

	/**
	 * The supplier reads the static field when it is called, so shaders set after class load are
	 * still used.
	 */
	private static final RenderStateShard.ShaderStateShard SHADER_STATE = new RenderStateShard.ShaderStateShard(() -> shader);
	private static final RenderStateShard.ShaderStateShard INTENSITY_SHADER_STATE = new RenderStateShard.ShaderStateShard(() -> intensityShader);

	private SmoothTextRenderTypes() {
	}

	@ApiStatus.Internal
	public static void setShader(ShaderInstance shader) {
		SmoothTextRenderTypes.shader = shader;
	}

	@ApiStatus.Internal
	public static void setIntensityShader(ShaderInstance shader) {
		SmoothTextRenderTypes.intensityShader = shader;
	}

	@ApiStatus.Internal
	public static void onShaderLoadFailed(ResourceLocation id, Throwable error) {
		// Clear both shaders, so smooth text is disabled as a whole
		shader = null;
		intensityShader = null;
		DragonLib.LOGGER.error("Unable to load the shader '" + id + "'. Smooth text rendering is disabled.", error);
	}

	/**
	 * Returns {@code true} if the smooth text shaders are loaded and smooth text is enabled by the
	 * client config.
	 */
	public static boolean isEnabled() {
		// Both shaders are required; either one alone never enables smooth text.
		if (shader == null || intensityShader == null) {
			return false;
		}
		return switch (ModClientConfig.getSmoothTextModeSafe()) {
			case ON -> true;
			case OFF -> false;
			// Any other mode enables smooth text only while no shader pack is active.
			default -> !ShaderCompat.isShaderPackActive();
		};
	}

	/**
	 * Returns the smooth text variant of the given render type.
	 */
	public static RenderType getFor(RenderType type) {
		// The result is cached, so createVariant runs once per render type object.
		return TYPES.computeIfAbsent(type, SmoothTextRenderTypes::createVariant);
	}

	private static RenderType createVariant(RenderType type) {
		if (!(type instanceof RenderType.CompositeRenderType composite)) {
			// Only composite types expose the state needed to rebuild them; other types are used
			// as they are.
			return type;
		}
		RenderType.CompositeState state = composite.state();

		RenderStateShard.ShaderStateShard shaderState;
		if (state.shaderState == RenderStateShard.RENDERTYPE_TEXT_SHADER) {
			shaderState = SHADER_STATE;
		} else if (state.shaderState == RenderStateShard.RENDERTYPE_TEXT_INTENSITY_SHADER) {
			shaderState = INTENSITY_SHADER_STATE;
		} else {
			// Any other shader is left unchanged
			return type;
		}

		Optional<ResourceLocation> texture = state.textureState.cutoutTexture();
		// Without a texture the variant has nothing to bind, so the original type is kept.
		if (texture.isEmpty()) {
			return type;
		}
		// Rebuilds the type with the smooth shader; the texture goes into the name, and vertex
		// format, mode, buffer size and other state come from the original.
		return RenderType.create(
				"dragonlib_smooth_" + (shaderState == SHADER_STATE ? "text_" : "text_intensity_") + texture.get(),
				type.format(),
				type.mode(),
				type.bufferSize(),
				false,
				true,
				RenderType.CompositeState.builder()
						.setShaderState(shaderState)
						.setTextureState(new RenderStateShard.TextureStateShard(texture.get(), false, false))
						.setTransparencyState(state.transparencyState)
						.setDepthTestState(state.depthTestState)
						.setLightmapState(state.lightmapState)
						.setLayeringState(state.layeringState)
						.setWriteMaskState(state.writeMaskState)
						.createCompositeState(false));
	}
}
