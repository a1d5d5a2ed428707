package cysarix;

/**
 * A vector of three floats. The static helpers return new vectors and leave their arguments as
 * they are.
 */
public class Vector3 {

    public float x, y, z;

    /**
     * All three components start at zero.
     */
    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Vector3 add(Vector3 a, Vector3 b) {
        return new Vector3(a.x + b.x, a.y + b.y, a.z + b.z);
    }

    //a - b
    public static Vector3 minus(Vector3 a, Vector3 b) {
        return new Vector3(a.x - b.x, a.y - b.y, a.z - b.z);
    }

    public static Vector3 scale(float s, Vector3 v) {
        return new Vector3(s * v.x, s * v.y, s * v.z);
    }

    public static float dot(Vector3 a, Vector3 b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    public static Vector3 normalise(Vector3 v) {
        // For the zero vector, 1/0 is Infinity and every component becomes NaN. For example, (3,
        // 0, 4) has magnitude 5 and gives (0.6, 0, 0.8).
        return scale(1.0f / v.magnitude(), v);
    }

    public float magnitude() {
        return (float) Math.sqrt(dot(this, this));
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
