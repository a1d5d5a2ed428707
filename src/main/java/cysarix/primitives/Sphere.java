/*
 * Intersects rays with a sphere by solving the quadratic along the ray and keeping the nearest
 * root that is beyond 0.1 and below the caller's bound a_t. The normal is the unit vector from the
 * centre to the given point.
 */
package cysarix.primitives;

import cysarix.Intersection;
import cysarix.Material;
import cysarix.Ray;
import cysarix.Vector3;

public class Sphere extends Primitive {
    private Vector3 m_pos;
    private float m_radius;
    private boolean m_isLight;
    private Material m_material;
@Override
    public Material getMaterial() {
        return m_material;
    }
@Override
    public boolean isLight() {
        return m_isLight;
    }
@Override
    public void setMaterial(Material a_mat) {
        m_material = a_mat;
    }
    public Sphere ( Vector3 centre, float radius, boolean islight )
    {
        m_pos = centre;
        m_radius = radius;
        m_isLight = islight;
    }
    public Sphere (Vector3 centre, float radius )
    {
        m_pos = centre;
        m_radius = radius;
        m_isLight = false;
    }
    public Vector3 getPos()
    {
        return m_pos;
    }
@Override
    public Intersection getIntersect (Ray r, float a_t, boolean debug )
    {
        if (debug) System.out.println ("testing sphere");
    float tt = a_t;
    float t0,t1;
    Vector3 dist = Vector3.minus( m_pos, r.getOrigin());
    float B = Vector3.dot(dist, r.getDirection());
    // With L the vector from ray origin to centre and a unit direction, the roots are B ± sqrt(D);
    // D below zero means the ray's line misses the sphere.
    float D = B * B - Vector3.dot(dist, dist) + m_radius * m_radius;
    if (D < 0)
    {
        return new Intersection ( Primitive.MISS, 0,null);
    }
    t0 = (float) (B - Math.sqrt(D));
    t1 = (float) (B + Math.sqrt(D));
    int retvalue = MISS;
    // Roots at or below 0.1 are skipped, so a ray leaving the surface does not hit it again; t1 is
    // never below t0, so it is taken only when t0 was rejected, as for a ray starting inside.
    // Example: centre (0,0,5), radius 1, origin (0,0,0), direction (0,0,1) give B = 5, D = 1, t0 =
    // 4 and t1 = 6, so the hit is at 4.
    if (t0 >0.1f)
    {
        if (t0 < tt )
        {
            tt =t0;
            retvalue = HIT;
        }
    }
        if (t1 >0.1f)
    {
        if (t1 < tt )
        {
            tt =t1;
            retvalue = HIT;
        }
    }
  

    // A miss still returns this sphere and a_t as the distance, unlike the early return above.
    Intersection retintersect = new Intersection( retvalue, tt, this);
        if (debug) System.out.println("SPHERE INT:" + retintersect.toString());
    return retintersect;
 
    }
@Override
    public String toString()
    {
        return "Primitive: SPHERE \nposition = " + this.m_pos.toString() + "\nRadius=" + this.m_radius;
    }
@Override
    public Vector3 getNormal(Vector3 hitPoint) {
        Vector3 newVector = Vector3.minus(hitPoint,  m_pos);    
        float tmp = (float)(1/ Math.sqrt(Vector3.dot(newVector, newVector)));
        newVector = Vector3.scale(tmp, newVector);
        return newVector;    
    }
    
}
