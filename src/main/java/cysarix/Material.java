/*
 * Surface description: a colour kept both as separate r, g, b floats and as a vector, plus
 * emittance and reflectance vectors.
 */
package cysarix;

public class Material {       

    public float r, g, b;
    
    private Vector3 m_diffuse, m_reflectance, m_emmitance;

    public Material(Vector3 colour, Vector3 emmitance, Vector3 reflectance) {
        // r, g and b are copies taken now, while getDiffuse returns the vector itself.
        this.r = colour.x;
        this.g = colour.y;
        this.b = colour.z;
        m_diffuse = colour;
        m_emmitance = emmitance;
        m_reflectance = reflectance;
    }

    public Vector3 getDiffuse() {
        return m_diffuse;
    }

    public Vector3 getReflectance() {
        return m_reflectance;
    }
    
    public Vector3 getEmmittance() {
        return m_emmitance;
    }

}
