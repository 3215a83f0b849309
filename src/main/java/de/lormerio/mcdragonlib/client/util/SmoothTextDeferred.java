package de.lormerio.mcdragonlib.client.util;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import de.lormerio.mcdragonlib.DragonLib;
import de.lormerio.mcdragonlib.client.ber.BERGraphics;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.ApiStatus;
import org.joml.Matrix4f;

/**
 * Collects smooth text drawn during level rendering in separate buffers so it can be drawn later
 * in the frame.
 */
@ApiStatus.Internal
public final class SmoothTextDeferred {

	private static final DeferredSource SOURCE = new DeferredSource();

	/**
	 * Captured at the first deferred request after a reset; null means nothing has been captured
	 * yet.
	 */
	private static Matrix4f modelViewMatrix;
	private static boolean renderingLevel = false;
	/**
	 * Never reset, so the deferral is logged once while this class is loaded, not once per frame.
	 */
	private static boolean deferralLogged = false;

	private SmoothTextDeferred() {
	}

	/**
	 * Returns {@code true} if smooth text of the given context has to be deferred, which means it is
	 * drawn during level rendering by a block entity that is not part of the current level.
	 */
	public static boolean shouldDefer(DLGraphics graphics) {
		if (!renderingLevel || !(graphics instanceof BERGraphics<?> berGraphics) || berGraphics.blockEntity() == null) {
			return false;
		}
		Level level = berGraphics.blockEntity().getLevel();
		// Block entities of the client's current level draw normally; only those of another level
		// defer. A null level never defers.
		boolean defer = level != null && level != Minecraft.getInstance().level;
		if (defer && !deferralLogged) {
			deferralLogged = true;
			DragonLib.LOGGER.info("Smooth text of block entities in {} is drawn late in the frame.", level.getClass().getName());
		}
		return defer;
	}

	/**
	 * Returns the deferred {@link MultiBufferSource}. Captures the current model-view matrix on its
	 * first use and restores it around the actual draw.
	 */
	public static MultiBufferSource source() {
		if (modelViewMatrix == null) {
			// Copied so later changes to the render system matrix do not affect the deferred draw.
			modelViewMatrix = new Matrix4f(RenderSystem.getModelViewMatrix());
		}
		return SOURCE;
	}

	/**
	 * Applies the captured model-view matrix and draws all deferred buffers. The projection matrix
	 * is left untouched.
	 */
	public static void draw() {
		// Nothing was collected, so only the captured matrix is dropped.
		if (SOURCE.isEmpty()) {
			modelViewMatrix = null;
			return;
		}
		PoseStack modelViewStack = RenderSystem.getModelViewStack();
		// Popped in finally so the stack stays balanced even if drawing throws.
		modelViewStack.pushPose();
		if (modelViewMatrix != null) {
			modelViewStack.last().pose().set(modelViewMatrix);
		}
		RenderSystem.applyModelViewMatrix();
		try {
			SOURCE.draw();
		} finally {
			modelViewStack.popPose();
			RenderSystem.applyModelViewMatrix();
			modelViewMatrix = null;
		}
	}

	public static void beginLevelRendering() {
		// Drop anything left over from a previous frame
		SOURCE.discard();
		modelViewMatrix = null;
		renderingLevel = true;
	}

	public static void endLevelRendering() {
		renderingLevel = false;
		// Buffers not drawn before this call are dropped.
		SOURCE.discard();
		modelViewMatrix = null;
	}

	/**
	 * {@link MultiBufferSource} backed by its own {@link BufferBuilder buffers}.
	 */
	private static final class DeferredSource implements MultiBufferSource {

		private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();
		private final Set<RenderType> started = new LinkedHashSet<>();

		@Override
		public VertexConsumer getBuffer(RenderType type) {
			// Builders are kept and reused across frames; only the started set is reset.
			BufferBuilder builder = builders.computeIfAbsent(type, t -> new BufferBuilder(t.bufferSize()));
			// Begins each builder once until the next draw or discard; the linked set also fixes
			// the draw order to first use.
			if (started.add(type)) {
				builder.begin(type.mode(), type.format());
			}
			return builder;
		}

		boolean isEmpty() {
			return started.isEmpty();
		}

		void draw() {
			// Draws in the order the types were first requested.
			for (RenderType type : started) {
				type.end(builders.get(type), RenderSystem.getVertexSorting());
			}
			started.clear();
		}

		void discard() {
			for (RenderType type : started) {
				BufferBuilder builder = builders.get(type);
				if (builder.building()) {
					builder.end().release();
				}
			}
			started.clear();
		}
	}
}
