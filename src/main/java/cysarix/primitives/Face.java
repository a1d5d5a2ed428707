package cysarix.primitives;

import cysarix.Vector3;

/**
 * Stores a copy of the vertex array, then derives a unit normal from the first three vertices, so
 * at least three are required.
 */
public class Face {
    
    private Vector3[] vertex_positions;
    private Vector3 faceNormal;
        
    public Face (Vector3[] vertices){
        
        this.vertex_positions = new Vector3[vertices.length];
        for (int i = 0; i < vertices.length; i++)
           vertex_positions[i] = vertices[i];

        // Calculate Face Normal, first find the edge vectors v0, v1 that make up the triangle face
        Vector3 v0 = Vector3.minus( vertex_positions[1], vertex_positions[0]);
        Vector3 v1 = Vector3.minus( vertex_positions[2], vertex_positions[0]);
         
        //creating face normal without normalising
        Vector3 tempNormal = new Vector3();
        // The cross product (v1 - v0) x (v2 - v0); counter-clockwise vertex order gives the normal
        // by the right-hand rule.
        tempNormal.x = v0.y * v1.z - v0.z * v1.y;
        tempNormal.y = v0.z * v1.x - v0.x * v1.z;
        tempNormal.z = v0.x * v1.y - v0.y * v1.x;
        this.faceNormal = Vector3.normalise(tempNormal);
       
    }
    
    public Vector3 getVertex(int i){    
            return vertex_positions[i];
    }
    public Vector3 getFaceNormal(){   
            return faceNormal;
    }

    
    
}
