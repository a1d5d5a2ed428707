/*
 * Intersects rays with an infinite, one-sided plane of points P where N·P + D = 0, solving t =
 * -(N·O + D) / (N·dir) for ray origin O.
 */
package cysarix.primitives;

import cysarix.Intersection;
import cysarix.Material;
import cysarix.Ray;
import cysarix.Vector3;

public class Plane extends Primitive
{
    private Vector3 m_normal;
    private float m_D;
    private Material m_material;
    
  public Plane(Vector3 normal, float distance)
  {
    m_normal = normal;
    m_D = distance;
  }
  
    @Override
    public boolean isLight() {
        return false;
    }


  @Override
  public Intersection getIntersect(Ray r, float a_t, boolean debug)
  {
      if (debug)  System.out.println("    Recieved t = " + a_t);
    float t1;
    float vd = Vector3.dot(this.m_normal, r.getDirection() ); 
      if (debug)  System.out.println("    vd = " + vd);
    // Only rays heading against the normal can hit; a parallel ray gives an infinite or NaN t1,
    // which fails the range check below.
    if ( vd > 0)
      return new Intersection( Primitive.MISS, 0, null ); // no hit
    
    float vo = - ( Vector3.dot(m_normal, r.getOrigin() ) + m_D);
      if (debug)  System.out.println("    vo = " + vo);
    t1 = ( vo / vd );
      if (debug) System.out.println("    not missed. New t = " + t1);
    // Example: normal (0,1,0) and D = 1 (the plane y = -1), origin (0,0,0), direction (0,-1,0)
    // give vd = -1, vo = -1 and t1 = 1.
    if( ( t1 < a_t ) && (t1 >= 0) )
    {
      return new Intersection( Primitive.HIT, t1, this );
    }

    else return new Intersection( Primitive.MISS, 0, null );
  }
  
    @Override
  public Vector3 getNormal(Vector3 hitPoint)
  {
    return m_normal;
  }
@Override
  public void setMaterial( Material a_mat )
  {
    this.m_material = a_mat;
  }
@Override
  public Material getMaterial()
  {
    return this.m_material;
  }
@Override
  public String toString()
  {
    return "Primitive: PLANE\nNORMAL = " + this.m_normal.toString() + "\nDistance = " + this.m_D;
  }
}
