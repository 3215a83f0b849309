/*
 * Lists the eight gradient directions as blend weights for the four corners of a fill, where 0 is
 * the start color and 1 the end color, and maps each direction to its reverse.
 */
package de.lormerio.mcdragonlib.client.gui.v2.render;

/**
 * The direction of a gradient, given as the blend weight at each corner of the fill:
 * 0 is the start color, 1 the end color.
 */
public enum GradientDirection {
    /**
     * Weights follow the constructor order: top left, top right, bottom right, bottom left.
     */
    TOP_TO_BOTTOM(0.0f, 0.0f, 1.0f, 1.0f),
    BOTTOM_TO_TOP(1.0f, 1.0f, 0.0f, 0.0f),
    LEFT_TO_RIGHT(0.0f, 1.0f, 1.0f, 0.0f),
    RIGHT_TO_LEFT(1.0f, 0.0f, 0.0f, 1.0f),
    /**
     * Diagonals put 0.5 on the two corners off their axis, so those corners sit halfway between
     * start and end.
     */
    TOP_LEFT_TO_BOTTOM_RIGHT(0.0f, 0.5f, 1.0f, 0.5f),
    TOP_RIGHT_TO_BOTTOM_LEFT(0.5f, 0.0f, 0.5f, 1.0f),
    BOTTOM_RIGHT_TO_TOP_LEFT(1.0f, 0.5f, 0.0f, 0.5f),
    BOTTOM_LEFT_TO_TOP_RIGHT(0.5f, 1.0f, 0.5f, 0.0f);

    private final float topLeft;
    private final float topRight;
    private final float bottomRight;
    private final float bottomLeft;

    GradientDirection(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    public float topLeft() {
        return topLeft;
    }

    public float topRight() {
        return topRight;
    }

    public float bottomRight() {
        return bottomRight;
    }

    public float bottomLeft() {
        return bottomLeft;
    }

    /** The same axis walked from the other end. */
    public GradientDirection inverted() {
        // Each inverse has weights of 1 minus the original at every corner. Example: LEFT_TO_RIGHT
        // 0,1,1,0 becomes 1,0,0,1. Inverting twice returns the same direction.
        return switch (this) {
            case TOP_TO_BOTTOM -> BOTTOM_TO_TOP;
            case BOTTOM_TO_TOP -> TOP_TO_BOTTOM;
            case LEFT_TO_RIGHT -> RIGHT_TO_LEFT;
            case RIGHT_TO_LEFT -> LEFT_TO_RIGHT;
            case TOP_LEFT_TO_BOTTOM_RIGHT -> BOTTOM_RIGHT_TO_TOP_LEFT;
            case BOTTOM_RIGHT_TO_TOP_LEFT -> TOP_LEFT_TO_BOTTOM_RIGHT;
            case TOP_RIGHT_TO_BOTTOM_LEFT -> BOTTOM_LEFT_TO_TOP_RIGHT;
            case BOTTOM_LEFT_TO_TOP_RIGHT -> TOP_RIGHT_TO_BOTTOM_LEFT;
        };
    }
}
