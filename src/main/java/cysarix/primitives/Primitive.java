/*
 * Abstract base for the shapes the ray tracer tests: each subclass keeps its own material, light
 * flag, ray intersection and surface normal, and reports results as Intersections tagged with the
 * MISS or HIT codes declared here.
 */
package cysarix.primitives;

import cysarix.Intersection;
import cysarix.Material;
import cysarix.Ray;
import cysarix.Vector3;

public abstract class Primitive
{

    private static Material m_material;

  
    public static final int MISS = 0;
    public static final int HIT = 1;
    public static final int INSIDE = -1;



    private boolean isBoundingBox;
    private boolean isLight;

    public abstract void setMaterial(Material a_mat);

    public abstract Material getMaterial();

    public abstract boolean isLight();

    public abstract Intersection getIntersect(Ray r, float a_t, boolean debug);

    public abstract Vector3 getNormal(Vector3 hitPoint);
    

    

}
