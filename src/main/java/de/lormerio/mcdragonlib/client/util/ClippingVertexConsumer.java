package de.lormerio.mcdragonlib.client.util;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * A {@link VertexConsumer} that buffers each quad, clips it against an
 * axis-aligned rectangle with a Sutherland-Hodgman pass, transforms the
 * visible part with the given pose and forwards it - split into quads -
 * to a delegate consumer.<br>
 * <br>
 * Overlay, light and normal are taken from the first vertex of each quad.
 */
public class ClippingVertexConsumer implements VertexConsumer {

	//         x    y    z    r    g    b    a    u    v
	private static final int X = 0, Y = 1, Z = 2, R = 3, G = 4, B = 5, A = 6, U = 7, V = 8;
	/**
	 * Floats per buffered vertex: position, color and uv, which are the values interpolated along
	 * clip edges.
	 */
	private static final int STRIDE = 9;
	/**
	 * Each clip edge adds at most one vertex to a convex quad, so four edges yield at most 8.
	 */
	private static final int MAX_POLY = 8;

	private VertexConsumer delegate;
	private final Matrix4f pose = new Matrix4f();
	private final Matrix3f normalMatrix = new Matrix3f();
	private float minX, minY, maxX, maxY;

	/**
	 * Ping-pong buffers: each clip pass reads one and writes the other, so after four passes the
	 * result is back in polyA.
	 */
	private final float[] polyA = new float[STRIDE * MAX_POLY];
	private final float[] polyB = new float[STRIDE * MAX_POLY];
	private final Vector3f tmp = new Vector3f();

	private int vertexIndex;
	private boolean hasColor, hasUv, hasOverlay, hasLight, hasNormal;
	private int overlayU, overlayV, lightU, lightV;
	private float normalX, normalY, normalZ;

	public ClippingVertexConsumer setup(Matrix4f pose, Matrix3f normal,
			float minX, float minY, float maxX, float maxY) {
		this.pose.set(pose);
		this.normalMatrix.set(normal);
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
		// Setting up abandons any partly buffered quad.
		this.vertexIndex = 0;
		return this;
	}

	public ClippingVertexConsumer setDelegate(VertexConsumer delegate) {
		if (this.delegate != delegate) {
			this.delegate = delegate;
			this.vertexIndex = 0;
		}
		return this;
	}

	@Override
	public VertexConsumer vertex(double x, double y, double z) {
		// Attribute flags reset at each quad's first position, so a quad only forwards attributes
		// it set itself.
		if (vertexIndex == 0) {
			hasColor = hasUv = hasOverlay = hasLight = hasNormal = false;
		}
		int o = vertexIndex * STRIDE;
		polyA[o + X] = (float) x;
		polyA[o + Y] = (float) y;
		polyA[o + Z] = (float) z;
		return this;
	}

	@Override
	public VertexConsumer vertex(Matrix4f m, float x, float y, float z) {
		// Applies m as an affine transform with no perspective divide; the pose from setup is
		// applied again on output.
		return vertex(
				m.m00() * x + m.m10() * y + m.m20() * z + m.m30(),
				m.m01() * x + m.m11() * y + m.m21() * z + m.m31(),
				m.m02() * x + m.m12() * y + m.m22() * z + m.m32()
				);
	}

	@Override
	public VertexConsumer color(int r, int g, int b, int a) {
		int o = vertexIndex * STRIDE;
		// Stored as floats so clipping can interpolate them; emitVertex rounds them back to ints.
		polyA[o + R] = r;
		polyA[o + G] = g;
		polyA[o + B] = b;
		polyA[o + A] = a;
		hasColor = true;
		return this;
	}

	@Override
	public VertexConsumer uv(float u, float v) {
		int o = vertexIndex * STRIDE;
		polyA[o + U] = u;
		polyA[o + V] = v;
		hasUv = true;
		return this;
	}

	@Override
	public VertexConsumer overlayCoords(int u, int v) {
		if (vertexIndex == 0) {
			overlayU = u;
			overlayV = v;
		}
		hasOverlay = true;
		return this;
	}

	@Override
	public VertexConsumer uv2(int u, int v) {
		if (vertexIndex == 0) {
			lightU = u;
			lightV = v;
		}
		hasLight = true;
		return this;
	}

	@Override
	public VertexConsumer normal(float x, float y, float z) {
		// Stored untransformed; the normal matrix and normalization are applied to every emitted
		// vertex.
		if (vertexIndex == 0) {
			normalX = x;
			normalY = y;
			normalZ = z;
		}
		hasNormal = true;
		return this;
	}

	@Override
	public void defaultColor(int r, int g, int b, int a) {
		// Default color goes straight to the delegate without buffering or clipping.
		delegate.defaultColor(r, g, b, a);
	}

	@Override
	public void unsetDefaultColor() {
		delegate.unsetDefaultColor();
	}

	@Override
	public void endVertex() {
		// Input is taken as quads: every fourth end of a vertex closes one.
		if (++vertexIndex < 4) {
			return;
		}
		vertexIndex = 0;
		processQuad();
	}

	private void processQuad() {
		// Cheap cull before any work
		float qMinX = Float.MAX_VALUE, qMinY = Float.MAX_VALUE;
		float qMaxX = -Float.MAX_VALUE, qMaxY = -Float.MAX_VALUE;
		for (int i = 0; i < 4; i++) {
			int o = i * STRIDE;
			qMinX = Math.min(qMinX, polyA[o + X]);
			qMaxX = Math.max(qMaxX, polyA[o + X]);
			qMinY = Math.min(qMinY, polyA[o + Y]);
			qMaxY = Math.max(qMaxY, polyA[o + Y]);
		}
		// Touching an edge counts as outside, so zero-width overlaps are dropped. Example: bounds
		// x 0..10 cull a quad spanning x 10..12.
		if (qMaxX <= minX || qMinX >= maxX || qMaxY <= minY || qMinY >= maxY) {
			return;
		}
		// Fully inside: skip the clipping passes
		if (qMinX >= minX && qMaxX <= maxX && qMinY >= minY && qMaxY <= maxY) {
			// Emitted as is, keeping the original four vertices and their order.
			emitPolygon(polyA, 4);
			return;
		}

		int n = 4;
		n = clipEdge(polyA, n, polyB, X, minX, true);
		n = clipEdge(polyB, n, polyA, X, maxX, false);
		n = clipEdge(polyA, n, polyB, Y, minY, true);
		n = clipEdge(polyB, n, polyA, Y, maxY, false);
		// Fewer than three vertices leaves nothing with area to draw.
		if (n >= 3) {
			emitPolygon(polyA, n);
		}
	}

	/**
	 * Clips {@code src} against one edge of the rectangle, writing the result to
	 * {@code dst} (must not be the same array). {@code keepGreater} keeps
	 * vertices with {@code coordinate >= bound} (min edge), otherwise
	 * {@code coordinate <= bound} (max edge).
	 */
	private static int clipEdge(float[] src, int n, float[] dst, int axis, float bound, boolean keepGreater) {
		if (n == 0) {
			return 0;
		}
		int out = 0;
		int prev = n - 1;
		float prevVal = src[prev * STRIDE + axis];
		// Starting from the last vertex closes the polygon, so the edge from the last vertex back
		// to the first is clipped too.
		boolean prevIn = keepGreater ? prevVal >= bound : prevVal <= bound;

		for (int cur = 0; cur < n; cur++) {
			float curVal = src[cur * STRIDE + axis];
			boolean curIn = keepGreater ? curVal >= bound : curVal <= bound;
			if (curIn != prevIn) {
				// curIn differs from prevIn only if the values differ, so this never divides by
				// zero. Example: prev 2, cur 6, bound 5 gives t 0.75.
				float t = (bound - prevVal) / (curVal - prevVal);
				int po = prev * STRIDE, co = cur * STRIDE, oo = out * STRIDE;
				for (int k = 0; k < STRIDE; k++) {
					dst[oo + k] = src[po + k] + (src[co + k] - src[po + k]) * t;
				}
				dst[oo + axis] = bound; // exact intersection coordinate
				out++;
			}
			if (curIn) {
				System.arraycopy(src, cur * STRIDE, dst, out * STRIDE, STRIDE);
				out++;
			}
			prev = cur;
			prevVal = curVal;
			prevIn = curIn;
		}
		return out;
	}

	private void emitPolygon(float[] poly, int n) {
		// Fans the polygon into quads around v0; the last quad may repeat its final vertex
		for (int i = 1; i < n - 1; i += 2) {
			emitVertex(poly, 0);
			emitVertex(poly, i);
			emitVertex(poly, i + 1);
			emitVertex(poly, Math.min(i + 2, n - 1));
		}
	}

	private void emitVertex(float[] poly, int index) {
		int o = index * STRIDE;
		// The pose is applied only after clipping, so the rectangle bounds are in the incoming
		// vertex space.
		pose.transformPosition(poly[o + X], poly[o + Y], poly[o + Z], tmp);
		delegate.vertex(tmp.x(), tmp.y(), tmp.z());
		if (hasColor) {
			delegate.color(Math.round(poly[o + R]), Math.round(poly[o + G]), Math.round(poly[o + B]), Math.round(poly[o + A]));
		}
		if (hasUv) {
			delegate.uv(poly[o + U], poly[o + V]);
		}
		if (hasOverlay) {
			delegate.overlayCoords(overlayU, overlayV);
		}
		if (hasLight) {
			delegate.uv2(lightU, lightV);
		}
		if (hasNormal) {
			// tmp can be reused here because the position has already been passed to the delegate.
			normalMatrix.transform(normalX, normalY, normalZ, tmp);
			tmp.normalize();
			delegate.normal(tmp.x(), tmp.y(), tmp.z());
		}
		delegate.endVertex();
	}
}
