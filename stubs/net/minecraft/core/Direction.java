// Stand-in for Minecraft's Direction: only the members this library calls.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /**
     * The direction whose normal has the largest dot product with the vector; NORTH when none is positive.
     */
    public static Direction getNearest(double x, double y, double z) {
        Direction nearest = NORTH;
        double best = Double.MIN_VALUE;
        for (Direction direction : values()) {
            double dot = x * direction.stepX + y * direction.stepY + z * direction.stepZ;
            if (dot > best) {
                best = dot;
                nearest = direction;
            }
        }
        return nearest;
    }

    /** The horizontal angle: SOUTH 0, WEST 90, NORTH 180, EAST 270 (UP and DOWN 270 too, as in the game). */
    public float toYRot() {
        return switch (this) {
            case SOUTH -> 0;
            case WEST -> 90;
            case NORTH -> 180;
            default -> 270;
        };
    }

    public Direction getOpposite() {
        // Opposites are declared in pairs.
        return values()[ordinal() ^ 1];
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    /**
     * The direction nearest to this direction's normal turned by the matrix (translation ignored).
     */
    public static Direction rotate(org.joml.Matrix4f matrix, Direction direction) {
        org.joml.Vector4f normal = matrix.transform(new org.joml.Vector4f(direction.stepX, direction.stepY, direction.stepZ, 0.0F));
        return getNearest(normal.x(), normal.y(), normal.z());
    }
}
