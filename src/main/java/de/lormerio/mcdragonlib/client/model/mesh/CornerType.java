/*
 * Names the four corners of a quad, each with a fixed index and its UV position in the unit
 * square, and finds a corner by its index.
 */
package de.lormerio.mcdragonlib.client.model.mesh;

public enum CornerType {
	TOP_LEFT((byte)0, new float[] { 0, 0 }),
	BOTTOM_LEFT((byte)1, new float[] { 0, 1 }),
	BOTTOM_RIGHT((byte)2, new float[] { 1, 1 }),
	TOP_RIGHT((byte)3, new float[] { 1, 0 })
	;

	private final byte index;
	private final float[] uv;
    private static final CornerType[] VALUES = values();
	
	private CornerType(byte index, float[] uv) {
		this.index = index;
		this.uv = uv;
	}

	public int index() {
		return index;
	}

	public float[] uv() {
		return uv;
	}
	
	public static CornerType getByIndex(int index) {
		for (CornerType t : VALUES) {
			if (t.index() == index) {
				return t;
			}
		}
		// Any unknown index falls back to the top left corner.
		return TOP_LEFT;
	}
}
