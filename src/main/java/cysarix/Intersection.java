/*
 * Carries one ray-hit result: a hit code compared against Primitive.MISS, the distance along the
 * ray and the primitive struck.
 */
package cysarix;

import cysarix.primitives.Primitive;

public class Intersection {

    public int intersection;
    /**
     * Ray parameter of the hit; traceRay forms the hit point as origin plus t times direction.
     */
    public float t;
    public Primitive prim;

    public Intersection(int a_intersection, float a_t, Primitive a_prim) {
        this.intersection = a_intersection;
        this.t = a_t;
        this.prim = a_prim;
    }
    
    @Override
    public String toString() {
        if (this.prim != null ) {
            return "Intersection value: " + this.intersection + "\nIntersection t val:" + this.t + "Intersection prim: " + this.prim.toString();
        } else {
            return "Intersection value: " + this.intersection + "\nIntersection t val:" + this.t + "Intersection prim: ";
        }
        
    }
}
