/*
 * Intersects rays with a single triangle by finding where the ray meets the triangle's plane and
 * then testing that point's barycentric coordinates. The constructor caches the vertices, edge
 * vectors and their dot products from a Face, so each test needs only dot products with the hit
 * point. Only rays heading against the face normal can hit, and every point gets the same flat
 * normal.
 */
package cysarix.primitives;

import cysarix.Intersection;
import cysarix.Material;
import cysarix.Ray;
import cysarix.Vector3;

public class Triangle extends Primitive
{
	
	private Material m_material;
	private Face m_Face;//contains vertex positions
	private Vector3 m_A;
	private Vector3 m_B;
	private Vector3 m_C;
	private Vector3 m_normal;
	private float m_D;
	
	
	private Vector3 v0;
	private Vector3 v1;
	
	private float v0sq;
	private float v1sq;
	private float v0v1; 
	
	/**
	 * Barycentric coordinates from the most recent call that reached the edge test, overwritten
	 * even when that call ends in a miss.
	 */
	private float m_U;
	private float m_V;
		
	public Triangle ( Face face)
	{
	/*
	 * Takes the vertices and normal from the face and precomputes the edge
	 * vectors v0 (B - A) and v1 (C - A) and their dot products, which are
	 * used to find the barycentric coordinates (u, v) of a hit point.
	 */
   
                
                m_Face = face;
        	m_A = m_Face.getVertex(0);
	 	m_B = m_Face.getVertex(1);
	 	m_C = m_Face.getVertex(2);
                
	 	m_normal = m_Face.getFaceNormal();
		v0 = Vector3.minus(m_B, m_A);
		v1 = Vector3.minus(m_C, m_A);
                
		
	
		
                
	 	// With D = N·A the plane is N·P = D, the opposite sign convention from Plane.
	 	m_D = Vector3.dot(m_normal,  m_A);  //if the plane wasnt translated at 0,0,0 this is neccesary
	 	
	 	v0sq = Vector3.dot(v0, v0);
	 	v1sq = Vector3.dot(v1, v1);
	 	v0v1 = Vector3.dot(v1, v0);
		
	}
  @Override
	public Intersection getIntersect (Ray r, float a_t, boolean debug)
        { 
            float tt = a_t;
            float t1 = 0;
             float vd = Vector3.dot(this.m_normal, r.direction );
            // Rejecting a zero vd as well as positive values also keeps the division below from
            // dividing by zero.
            if ( vd >= 0)
                return new Intersection( Primitive.MISS, 0, null ); // no hit
            
            // t1 = (D - N·O) / (N·dir). Example: vertices (0,0,0), (1,0,0), (0,1,0) give normal
            // (0,0,1) and D = 0; origin (0.25,0.5,5) with direction (0,0,-1) gives vd = -1, vo =
            // -5 and t1 = 5.
            float vo = -(Vector3.dot(m_normal, r.origin) - m_D );
            
                  t1 = ( vo / vd );
                if ( (tt > t1) && (t1 > 0) )
                {
                        Vector3 P = Vector3.add(r.origin, Vector3.scale( t1, r.direction) );
                        Vector3 v2 = Vector3.minus( P, m_A );

                        // barycentric coordinates of the hit point relative to the edges v0 and v1
                        float u = (v1sq * Vector3.dot(v2, v0) - v0v1 * Vector3.dot(v2, v1))/(( v0sq * v1sq - v0v1 * v0v1));

                        // Continuing the example, v0 = (1,0,0) and v1 = (0,1,0) make the
                        // denominator 1, and P = (0.25,0.5,0) gives u = 0.25 and v = 0.5, inside
                        // the triangle.
                        float v = (v0sq * Vector3.dot(v2, v1) - v0v1 * Vector3.dot(v2, v0))/(( v0sq * v1sq - v0v1 * v0v1));
                        m_U = u;
                        m_V = v;
                        
                        // All bounds are strict, so a point exactly on an edge or vertex counts as
                        // a miss; with u and v positive, u+v >= 1 already covers the two single
                        // checks.
                        if ( u <= 0) return new Intersection( Primitive.MISS, 0, null);
                        if ( v <= 0) return new Intersection( Primitive.MISS, 0, null);
                        
                        if ( u >= 1) return new Intersection( Primitive.MISS, 0,null );
                        if ( v >= 1) return new Intersection( Primitive.MISS, 0,null );
                        
                        if ( u+v >= 1) return new Intersection( Primitive.MISS, 0,null );
                        
                         
                    tt = t1;
                        
                    if ( Vector3.dot(r.direction, m_normal) > 0)
                    {
                        if (debug) System.out.println( "hit" );
                        return new Intersection( Primitive.HIT, tt, this );
                    }else
                    {
                        
                        if (debug) System.out.println( "hit" );
                        return new Intersection( Primitive.HIT, tt, this );
                    }
                    
            
                            
                }
                
            
            
                
                return new Intersection( Primitive.MISS, 0,null );
		
	}
        
    /**
     * BoundingVolume reads the vertices through this to build its box.
     */
    public Face getFace()
    {
            return m_Face;
    }
@Override
    public String toString()
    {
            return m_A.toString() + " " + m_B.toString() + " " + m_C.toString();
    }
@Override
        public boolean isLight() {
        return false;
    }
@Override
    public Vector3 getNormal(Vector3 hitPoint) {
        return m_normal;
    }
@Override
    public Material getMaterial() {
        return m_material;
    }
@Override
    public void setMaterial(Material a_mat) {
        this.m_material = a_mat;
    }
	
}
