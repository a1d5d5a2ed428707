/*
 * Wraps a list of triangles in one axis-aligned box built from all their vertices, so a ray that
 * misses the box skips every triangle test. On a box hit each contained primitive is tested with
 * the same bound a_t, the nearest hit is kept, and that child's Intersection is returned
 * unchanged. The volume has no normal or material of its own: getNormal and setMaterial throw, and
 * getMaterial returns a new zero-vector material on each call.
 */
package cysarix.primitives;

import java.util.ArrayList;

import cysarix.Intersection;
import cysarix.Material;
import cysarix.Ray;
import cysarix.Vector3;

public class BoundingVolume extends Primitive{
    
    private ArrayList <Primitive> m_primitives;
    private AABB aabb;
    public AABB getAABB()
    {
        return aabb;
    }
 
     @Override
     public boolean isLight()
     {
         return false;
     }
    /**
     * An empty list leaves the bounds at their starting infinities, with min above max.
     */
    public BoundingVolume( ArrayList<Primitive> primitives )
    {
        this.m_primitives = primitives;

        float maxX = Float.NEGATIVE_INFINITY;
        float maxY = Float.NEGATIVE_INFINITY;
        float maxZ = Float.NEGATIVE_INFINITY;
        float minX = Float.POSITIVE_INFINITY;
        float minY = Float.POSITIVE_INFINITY;
        float minZ = Float.POSITIVE_INFINITY;
        
        
        for( int i = 0; i < m_primitives.size(); i++)
        {
            // Every element must be a Triangle; any other Primitive throws ClassCastException
            // here.
            Triangle currentTriangle = (Triangle) m_primitives.get(i);
            Face f = currentTriangle.getFace();
            for( int j = 0; j <3; j++)
            {
                float vx = f.getVertex(j).x;
                float vy = f.getVertex(j).y;
                float vz = f.getVertex(j).z;

                if( vx > maxX) maxX = vx;
                if( vy > maxY) maxY = vy;
                if( vz > maxZ) maxZ = vz;
                if( vx  < minX) minX = vx;
                if( vy < minY) minY = vy;
                if( vz < minZ) minZ = vz;
            }
        }
        Vector3 min = new Vector3( minX, minY, minZ);
        Vector3 max = new Vector3( maxX, maxY, maxZ);
        aabb = new AABB(min, max);
        aabb.setMaterial(new Material(new Vector3(), new Vector3(), new Vector3()));
    }
    @Override
    public Intersection getIntersect(Ray r, float a_t, boolean debug) {
        Intersection AABBintersect = aabb.getIntersect(r, a_t, debug);
        if (AABBintersect.intersection != MISS)
        {   
            if (debug) System.out.println("hit aabb");
            // Starting from a_t means a child hit is kept only at or below the caller's bound;
            // because the test below uses <=, a later primitive at an equal distance replaces an
            // earlier one.
            Intersection bestIntersection = new Intersection ( MISS, a_t, null);
            for ( int o = 0; o < m_primitives.size(); o++)
            {
                    Primitive cprim = m_primitives.get(o);
                    Intersection intersection= cprim. getIntersect(r, a_t, debug);
                    if (intersection.intersection != MISS)
                    {
                        if ( intersection.t <= bestIntersection.t)
                        {
                            bestIntersection = intersection;
                        }
                    }
            }
            if (debug) System.out.println(bestIntersection.toString());
            return bestIntersection;
            
        }
        // Unlike the other primitives, a miss here carries a_t as its distance.
        return new Intersection ( MISS, a_t, null);
       
    }

    @Override
    public Material getMaterial() {
        return new Material(new Vector3(), new Vector3(), new Vector3());
    }

    @Override
    public Vector3 getNormal(Vector3 hitPoint) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setMaterial(Material a_mat) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    
}
