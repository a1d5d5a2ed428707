/*
 * Intersects rays with an axis-aligned box by the slab method. For each axis it finds where the
 * ray enters and leaves that pair of planes, narrows a running [tmin, tmax] interval, and returns
 * a miss as soon as the interval empties. The corners are held twice, set from the same
 * constructor arguments: m_bounds is read by the intersection test and the getters, and min/max by
 * getNormal. getNormal picks the face nearest the point it is given.
 */
package cysarix.primitives;

import cysarix.Intersection;
import cysarix.Material;
import cysarix.Ray;
import cysarix.Vector3;

public class AABB extends Primitive {

    private Material m_material;
    /**
     * Index 0 holds the minimum corner and index 1 the maximum; the slab test chooses between them
     * by the sign of each direction component, so the constructor arguments must come as min then
     * max.
     */
    private Vector3[] m_bounds;
    
    private Vector3 max;
    private Vector3 min;

    private float t;
    private final static float EPSILON = 0.0001f;

    public AABB(Vector3 minExtent, Vector3 maxExtent) {
        this.max = maxExtent;
        this.min = minExtent;
        m_bounds = new Vector3[2];
        m_bounds[0] = minExtent;
        m_bounds[1] = maxExtent;

    }

    public Vector3 getMin() {

        return m_bounds[0];

    }

    public Vector3 getMax() {

        return m_bounds[1];

    }
@Override
    public void setMaterial(Material a_mat) {
        this.m_material = a_mat;
    }
@Override
    public Material getMaterial() {
        return this.m_material;
    }
@Override
    public boolean isLight() {
        return false;
    }
    @Override
    public Intersection getIntersect(Ray r, float a_t, boolean debug) {
         float tmin, tmax, tymin, tymax, tzmin, tzmax;
         
         
        // Choosing the near plane by the direction's sign keeps tmin at or below tmax; a zero
        // component divides by zero, which for Java floats gives an infinity instead of throwing.
        if ( r.getDirection().x >= 0) {
            tmin = (m_bounds[0].x - r.origin.x) / r.direction.x;
            tmax = (m_bounds[1].x - r.origin.x) / r.direction.x;
        }
        else {
            tmin = (m_bounds[1].x - r.origin.x) / r.direction.x;
            tmax = (m_bounds[0].x - r.origin.x) / r.direction.x;
        }
        if (r.direction.y >= 0) {
            tymin = (m_bounds[0].y - r.origin.y) / r.direction.y;
            tymax = (m_bounds[1].y - r.origin.y) / r.direction.y;
        }
        else {
            tymin = (m_bounds[1].y - r.origin.y) / r.direction.y;
            tymax = (m_bounds[0].y - r.origin.y) / r.direction.y;
        }
        // Disjoint x and y intervals mean the ray passes beside the box.
        if ( (tmin > tymax) || (tymin > tmax) ) 
            return new Intersection(MISS, 0, null);
        if (tymin > tmin)
            tmin = tymin;
        if (tymax < tmax)
            tmax = tymax;
        if (r.direction.z >= 0) {
            tzmin = (m_bounds[0].z - r.origin.z) / r.direction.z;
            tzmax = (m_bounds[1].z - r.origin.z) / r.direction.z;
        }
        else {
            tzmin = (m_bounds[1].z - r.origin.z) / r.direction.z;
            tzmax = (m_bounds[0].z - r.origin.z) / r.direction.z;
        }
        if ( (tmin > tzmax) || (tzmin > tmax) )
            return new Intersection(MISS, 0, null);
        // Example: origin (0,0,-5), direction (0,0,1), box from (-1,-1,-1) to (1,1,1); x and y
        // give (-inf, +inf) and z gives [4, 6], so tmin ends at 4 and tmax at 6.
        if (tzmin > tmin)
            tmin = tzmin;
        if (tzmax < tmax)
            tmax = tzmax;


        // A box wholly behind the ray (exit distance below zero) is a miss; a ray starting inside
        // the box yields a negative t that still counts as a hit.
        if (tmin < a_t && tmax >= 0) {
            // a_t is the farthest distance the caller accepts, so a box entered at or beyond it is
            // reported as a miss.
            return new Intersection(HIT, tmin, this);
        }
        return new Intersection(MISS, 0, null);
    }
@Override
    public String toString() {
        return "AABB";
    }
@Override
    public Vector3 getNormal(Vector3 hitPoint) {
         
        // Picks the face nearest to the hit point and returns its outward axis normal;
        // index order is -x, +x, -y, +y, -z, +z, and ties go to the lower index.
        float[] dist = new float[6];
        
      // Example: box from (-1,-1,-1) to (1,1,1) and point (1, 0.2, -0.5) give distances 2, 0, 1.2,
      // 0.8, 0.5, 1.5, so index 1 wins and the normal is (1,0,0).
      dist[0] = Math.abs( min.x - hitPoint.x);
      dist[1] = Math.abs( max.x - hitPoint.x);
      dist[2] = Math.abs( min.y - hitPoint.y);
      dist[3] = Math.abs( max.y - hitPoint.y);
      dist[4] = Math.abs( min.z - hitPoint.z);
      dist[5] = Math.abs( max.z - hitPoint.z);
      
      int best = 0;
      float bdist = dist[best];
      
      for ( int i =1; i < 6; i++)
      {
        if (dist[i] < bdist)
        {
            bdist = dist[i];
            best = i;
        }
      }
      
      if (best == 0) return new Vector3(-1,0,0);
      if (best == 1) return new Vector3(1,0,0);
      if (best == 2) return new Vector3(0,-1,0);
      if (best == 3) return new Vector3(0,1,0);
      if (best == 4) return new Vector3(0,0,-1);
      else return new Vector3(0,0,1);

    }
}
