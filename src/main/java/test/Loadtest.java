/*
 * Reads dragon.obj from the working directory into static vectors, building a vertex from each "v
 * " line and a face from each 'f' line. Each vertex is scaled by 5000, and each face takes the
 * vertices named by its first three indices. Faces can only use vertices read before them, and the
 * vertex count is printed at the end.
 */
package test;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

import cysarix.Vector3;
import cysarix.primitives.Face;

public class Loadtest {
	
	private static Vector<Vector3> m_vertices;
	private static Vector<Face> m_faces;
	
	public static void main(String[] args)
	{
		// The capacities only presize the vectors, so files with more vertices or faces still load
		// as the vectors grow.
		m_vertices = new Vector<Vector3>(437645);
		m_faces = new Vector<Face>(871414);
		
		try (BufferedReader objBufferedReader = new BufferedReader(new FileReader("dragon.obj")))
		{

			float maxX = Float.NEGATIVE_INFINITY;
			float maxY = Float.NEGATIVE_INFINITY;
			float maxZ = Float.NEGATIVE_INFINITY;

			float minX = Float.POSITIVE_INFINITY;
			float minY = Float.POSITIVE_INFINITY;
			float minZ = Float.POSITIVE_INFINITY;
			
			String currentLine;
			String[] facesplit = new String[3];
			// Empty lines are skipped.
			while ((currentLine = objBufferedReader.readLine()) != null)
			{
				if (currentLine.length() == 0) continue;
				char type = currentLine.charAt(0);
					
				switch (type)
				{
					case 'v':
						if (!currentLine.startsWith("v ")) break;
						//vertex data
						String[] split = currentLine.split(" "); 
						// Coordinates are scaled by 5000 with no offset, so 0.5 becomes 2500.
						float vx = Float.parseFloat(split[1])*5000;
						float vy = Float.parseFloat(split[2])*5000;
						float vz = Float.parseFloat(split[3])*5000;
						
						
						if(vx > maxX) maxX = vx;
						if(vy > maxY) maxY = vy;
						if(vz > maxZ) maxZ = vz;
						
						if(vx < minX) minX = vx;
						if(vy < minY) minY = vy;
						if(vz < minZ) minZ = vz;
						m_vertices.add(new Vector3(vx, vy, vz));
						break;
					case 'f':
						// A face index above the vertex count read so far throws, which jumps to
						// the catch, prints "bah" and the exception.
						facesplit = currentLine.split(" ");
						// OBJ indices start at 1 and only the part before any slash counts, so
						// "3/7/2" gives index 2.
						int f1 = Integer.parseInt(facesplit[1].split("/")[0])-1;
						int f2 = Integer.parseInt(facesplit[2].split("/")[0])-1;
						int f3 = Integer.parseInt(facesplit[3].split("/")[0])-1;
						Vector3[] verts = 
						{
							m_vertices.get(f1),
							m_vertices.get(f2),
							m_vertices.get(f3)
						};
						
						Face f = new Face(verts);
						m_faces.add(f);
						break;
					}

			}
			// Reached only if every line was read without an exception.
			System.out.println(m_vertices.size());
		}
		catch(Exception ex)
		{
			System.out.println("bah");
			ex.printStackTrace();
		}
	}
}
