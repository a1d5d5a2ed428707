package cysarix;

/**
 * A ray from an origin along a direction; the callers keep the direction of unit length.
 */
public class Ray {

    /**
     * Fields are public and set directly; nothing here normalises the direction, so a non-unit
     * vector stays as given.
     */
    public Vector3 origin;
    public Vector3 direction;

    public Ray(Vector3 origin, Vector3 direction) {
        this.origin = origin;
        this.direction = direction;
    }

    public Vector3 getOrigin() {
        return origin;
    }

    public Vector3 getDirection() {
        return direction;
    }

    @Override
    public String toString() {
        return "Ray origin = " + origin.toString() + " direction = " + direction.toString();
    }
}
