package cysarix.wavefront;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

import cysarix.Vector3;
import cysarix.primitives.Face;

/**
 * Reads a Wavefront OBJ file into vertex and triangle lists. Only "v " and 'f' lines are used; a
 * failure stops loading and keeps whatever was read before it.
 */
public class OBJLoader {
	
	private ArrayList<Vector3> m_vertices = new ArrayList<Vector3>();
	private ArrayList<Face> m_faces = new ArrayList<Face>();
	
	public OBJLoader(String modelPath, Vector3 offset, float scale)
	{
		int line = 0;
		try (BufferedReader objBufferedReader = new BufferedReader(new FileReader(modelPath)))
		{
			objBufferedReader.mark(32);
			
			float maxX = Float.NEGATIVE_INFINITY;
			float maxY = Float.NEGATIVE_INFINITY;
			float maxZ = Float.NEGATIVE_INFINITY;

			float minX = Float.POSITIVE_INFINITY;
			float minY = Float.POSITIVE_INFINITY;
			float minZ = Float.POSITIVE_INFINITY;
			
			String currentLine;
			while ((currentLine = objBufferedReader.readLine()) != null)
			{
				if(currentLine.length() > 0)
				{
				char type = currentLine.charAt(0);
					
				switch (type)
				{
					// Any line starting with 'v' lands here; only "v " lines are positions, so "vn"
					// and "vt" lines are skipped. Fields are split on single spaces, so a double
					// space leaves an empty field and parsing fails.
					case 'v':
						if (!currentLine.startsWith("v ")) break;
						//vertex data
						String[] split = currentLine.split(" "); 
						// Each coordinate is scaled first, then offset: with scale 2 and offset.x
						// 10, x = 1.5 becomes 13.
						float vx = Float.parseFloat(split[1])*scale + offset.x;
						float vy = Float.parseFloat(split[2])*scale + offset.y;
						float vz = Float.parseFloat(split[3])*scale + offset.z;
						
						
						if(vx > maxX) maxX = vx;
						if(vy > maxY) maxY = vy;
						if(vz > maxZ) maxZ = vz;
						
						if(vx < minX) minX = vx;
						if(vy < minY) minY = vy;
						if(vz < minZ) minZ = vz;
						m_vertices.add(new Vector3(vx, vy, vz));
						break;
					case 'f':
						String[] facesplit = currentLine.split(" ");
						// OBJ indices start at 1, so subtract one. Only the first three indices
						// form the face; of a "v/vt/vn" index only the vertex part is used.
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
				// Counts every line read, including blank ones, so the printed value is the
				// zero-based number of the failing line.
				line++;
			}
		} 
		catch (Exception e) 
		{
			System.out.println("failed at line:" + line);
			e.printStackTrace();
		}
	}
	
	public int getNoVerts()
	{
		return m_vertices.size();
	}
	
	public int getNoFaces()
	{
		return m_faces.size();
	}
	
	public Face getFace(int i)
	{
		return m_faces.get(i);
	}
	
	public ArrayList<Face> getAllFaces()
	{
		// Returns the live list, so changes made by a caller show up in this loader.
		return m_faces;
	}
	
	/**
	 * Mean of all vertex positions, not the middle of the bounds. With no vertices every component
	 * becomes 0/0, which is NaN.
	 */
	public Vector3 getCentre()
	{
		float x = 0;
		float y = 0;
		float z = 0;
		for(int i = 0; i < m_vertices.size(); i++)
		{
			x += m_vertices.get(i).x;
			y += m_vertices.get(i).y;
			z += m_vertices.get(i).z;
		}
		
		x = x /m_vertices.size();
		y = y /m_vertices.size();
		z = z /m_vertices.size();
		return new Vector3(x,y,z);
	}
}
