/*
 * Tests a ray against a capsule, meaning every point within radius of the segment from pointA to
 * pointB. intersect first checks whether the ray starts inside the capsule and, if so, reports a
 * zero-distance inside hit. Otherwise it takes the nearest non-negative hit among the cylinder
 * side and the two end spheres. It then derives the face from the vector between the hit and its
 * nearest segment point. closestPointOnSegment serves both the inside test and that normal, and
 * intersectSphere solves each end cap.
 */
package de.lormerio.mcdragonlib.util.collision;

import java.util.Optional;

import net.minecraft.core.Direction;

import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.joml.Vector3f;

public class LineRayShape implements IRayTraceShape {
    /**
     * Tolerance for treating a direction or segment length as zero; it is also scaled by the
     * squared segment length in the near-parallel test.
     */
    private static final double EPSILON = 1.0E-9d;

    private final Vector3dc pointA;
    private final Vector3dc pointB;
    private final double radius;

    public LineRayShape(Vector3dc pointA, Vector3dc pointB, double radius) {
        // The negated form also rejects NaN, since every comparison with NaN is false.
        if (radius < 0.0d || !Double.isFinite(radius)) {
            throw new IllegalArgumentException("radius must be a finite value >= 0, but was " + radius);
        }
        this.pointA = pointA;
        this.pointB = pointB;
        this.radius = radius;

    }

    public LineRayShape(Vector3f pointA, Vector3f pointB, float radius) {
        this(new Vector3d(pointA), new Vector3d(pointB), radius);
    }

    public Vector3dc getPointA() {
        return pointA;
    }

    public Vector3dc getPointB() {
        return pointB;
    }

    public double getRadius() {
        return radius;
    }

    @Override
    public Optional<RayIntersection> intersect(Vector3dc rayOrigin, Vector3dc rayDirection, double maxDistance) {
        Vector3d rd = new Vector3d(rayDirection).normalize();
        // The direction is normalized before this check, but whatever normalizing a zero vector
        // yields is discarded because this returns first.
        if (rayDirection.lengthSquared() < EPSILON) {
            return Optional.empty();
        }

        double r2 = radius * radius;
        Vector3dc closestToOrigin = closestPointOnSegment(rayOrigin);
        // A ray starting inside the capsule hits at its own origin with distance 0 and inside set;
        // there is no surface there, so the face comes from the ray direction.
        if (rayOrigin.distanceSquared(closestToOrigin) <= r2) {
            return Optional.of(new RayIntersection(rayOrigin, 0.0d, RaycastUtils.faceFromDirection(rd), true));
        }

        double t = Double.POSITIVE_INFINITY;
        Vector3dc ba = new Vector3d(pointB).sub(pointA);
        Vector3dc oa = new Vector3d(rayOrigin).sub(pointA);
        double baba = ba.dot(ba);
        // A segment of near-zero length is treated as a sphere around pointA, which the check
        // after this block handles.
        if (baba > EPSILON) {
            double bard = ba.dot(rd);
            double baoa = ba.dot(oa);
            double rdoa = rd.dot(oa);
            double oaoa = oa.dot(oa);

            // a is baba times the squared sine of the angle between axis and ray; for a
            // near-parallel ray it drops below EPSILON*baba and the side is skipped, leaving the
            // end spheres to catch the hit.
            double a = baba - bard * bard;
            if (a > EPSILON * baba) {
                double b = baba * rdoa - baoa * bard;
                double c = baba * oaoa - baoa * baoa - r2 * baba;
                double h = b * b - a * c;
                if (h >= 0.0d) {
                    // Example: A=(0,0,0), B=(0,2,0), radius 1, ray from (3,1,0) along (-1,0,0)
                    // gives baba=4, a=4, b=-12, c=32, h=16, so tc=(12-4)/4=2 and y=2, a hit at
                    // (1,1,0).
                    double tc = (-b - Math.sqrt(h)) / a;
                    // y is the hit's position along the axis scaled by baba, so 0..baba lies
                    // between the ends; outside that range only the end spheres count.
                    double y = baoa + tc * bard;
                    if (tc >= 0.0d && y >= 0.0d && y <= baba) {
                        t = tc;
                    }
                }
            }
            t = Math.min(t, intersectSphere(rayOrigin, rd, pointB, r2));
        }
        t = Math.min(t, intersectSphere(rayOrigin, rd, pointA, r2));

        // t is measured along the normalized direction, so maxDistance is in world units.
        if (t == Double.POSITIVE_INFINITY || t > maxDistance) {
            return Optional.empty();
        }

        Vector3dc hit = new Vector3d(rayOrigin).add(new Vector3d(rd).mul(t));
        // The offset from the nearest axis point to the hit is the outward surface normal; it is
        // near zero only when radius is about zero.
        Vector3dc normal = new Vector3d(hit).sub(closestPointOnSegment(hit));
        Direction face = normal.lengthSquared() > EPSILON
                ? Direction.getNearest(normal.x(), normal.y(), normal.z())
                : RaycastUtils.faceFromDirection(rd);

        return Optional.of(new RayIntersection(hit, t, face, false));
    }

    @Override
    @Deprecated
    public Optional<Vector3f> intersects(Vector3f rayOrigin, Vector3f rayDirection) {
        // Adapts to the older float API with no distance limit, keeping only the hit location.
        return intersect(new Vector3d(rayOrigin), new Vector3d(rayDirection), Double.POSITIVE_INFINITY)
                .map(hit -> new Vector3f((float) hit.location().x(), (float) hit.location().y(), (float) hit.location().z()));
    }

    /**
     * Projects point onto the segment and clamps the parameter to [0,1], so points beyond either
     * end map to that end; a degenerate segment returns pointA itself.
     */
    private Vector3dc closestPointOnSegment(Vector3dc point) {
        Vector3d ba = new Vector3d(pointB).sub(pointA);
        double baba = ba.dot(ba);
        if (baba <= EPSILON) {
            return pointA;
        }
        double h = Math.max(0.0d, Math.min(1.0d, new Vector3d(point).sub(pointA).dot(ba) / baba));
        return new Vector3d(pointA).add(ba.mul(h));
    }

    /**
     * Solves the ray-sphere quadratic with a leading coefficient of 1, which relies on rd being
     * unit length; returns the nearer root, or infinity if there is no real root or that root lies
     * behind the origin.
     */
    private static double intersectSphere(Vector3dc origin, Vector3dc rd, Vector3dc center, double r2) {
        Vector3dc oc = new Vector3d(origin).sub(center);
        double b = oc.dot(rd);
        double c = oc.dot(oc) - r2;
        double h = b * b - c;
        if (h < 0.0d) {
            return Double.POSITIVE_INFINITY;
        }
        double t = -b - Math.sqrt(h);
        return t >= 0.0d ? t : Double.POSITIVE_INFINITY;
    }
}
