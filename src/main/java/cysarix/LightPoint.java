/*
 * Point light: a position plus an intensity colour.
 */
package cysarix;

public class LightPoint {
    
    private Vector3 m_posistion;
    private Material m_intensity;
    
    public LightPoint(Vector3 pos, Vector3 i) {
        m_posistion = pos;
        // The same vector fills all three Material slots, so callers read the intensity through r,
        // g and b.
        m_intensity = new Material(i, i, i);
    }
    
    public Material getIntensity() {
        return m_intensity;
    }
    
    public Vector3 getPosistion() {
        return m_posistion;
    }
}
