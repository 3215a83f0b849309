package de.lormerio.mcdragonlib.client.util;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.UnaryOperator;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Wraps a {@link MultiBufferSource}, clips the emitted quads against the
 * rectangle defined by the min/max values and transforms every remaining
 * vertex by the given pose. Quads entirely outside the rectangle are dropped.
 */
public class ClippingBufferSource implements MultiBufferSource {

	/**
	 * One consumer is reused for every render type, so vertices always go to the delegate
	 * requested last.
	 */
	private final ClippingVertexConsumer consumer = new ClippingVertexConsumer();
	private MultiBufferSource source;
	private UnaryOperator<RenderType> renderTypeMapper;

	/**
	 * Must run before getBuffer, since source is null until it is set here.
	 */
	public ClippingBufferSource setup(MultiBufferSource source, Matrix4f pose, Matrix3f normal,
			float minX, float minY, float maxX, float maxY) {
		this.source = source;
		consumer.setup(pose, normal, minX, minY, maxX, maxY);
		return this;
	}

	/**
	 * Optionally maps every requested {@link RenderType}.
	 */
	public ClippingBufferSource setRenderTypeMapper(UnaryOperator<RenderType> mapper) {
		this.renderTypeMapper = mapper;
		return this;
	}

	@Override
	public VertexConsumer getBuffer(RenderType renderType) {
		RenderType mapped = renderTypeMapper == null ? renderType : renderTypeMapper.apply(renderType);
		// A different delegate resets the consumer's vertex count, so a partly written quad for
		// the previous type is dropped.
		return consumer.setDelegate(source.getBuffer(mapped));
	}

	/**
	 * Ends a draw: every complete quad has already gone to the delegate, so a partly written quad is
	 * dropped and the wrapped source and its consumer are let go.
	 */
	public void flush() {
		consumer.setDelegate(null);
		source = null;
	}
}
