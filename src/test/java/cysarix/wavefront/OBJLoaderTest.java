/*
 * Checks that OBJLoader scales each vertex, adds the offset, counts face indexes from one, skips
 * texture and normal lines, and stops at a face it cannot read. Every model is loaded with offset
 * (10, 0, -1) and scale 2.
 */
package cysarix.wavefront;

import static org.junit.Assert.*;

import org.junit.Test;

import cysarix.SceneTest;
import cysarix.Vector3;

public class OBJLoaderTest {

    private static OBJLoader load(String name, String text) throws Exception {
        return new OBJLoader(SceneTest.write("objtest/" + name, text).getPath(), new Vector3(10, 0, -1), 2);
    }

    @Test
    public void scalesThenOffsetsAndIndexesFromOne() throws Exception {
        // Vertex (1, 2, 3) doubled is (2, 4, 6), and with the offset it is (12, 4, 5).
        OBJLoader obj = load("model.obj", "# comment\nv 1 2 3\nv 2 2 3\nv 1 4 3\nv 0 0 1\n\nf 1 2 3\nf 4 3 2\n");

        assertEquals(4, obj.getNoVerts());
        assertEquals(2, obj.getNoFaces());
        Vector3 first = obj.getFace(0).getVertex(0);
        assertEquals(12, first.x, 0);
        assertEquals(4, first.y, 0);
        assertEquals(5, first.z, 0);
        // The second face starts at vertex 4, (0, 0, 1), giving x = 10, and ends at vertex 2,
        // whose x becomes 2 * 2 + 10 = 14.
        assertEquals(10, obj.getFace(1).getVertex(0).x, 0);
        assertEquals(14, obj.getFace(1).getVertex(2).x, 0);

        // The expected centre (12, 4, 4) is the mean of the four transformed vertices.
        Vector3 centre = obj.getCentre();
        assertEquals(12, centre.x, 1e-5);
        assertEquals(4, centre.y, 1e-5);
        assertEquals(4, centre.z, 1e-5);
    }

    @Test
    public void skipsTextureAndNormalLinesAndReadsSlashFaces() throws Exception {
        // vt and vn lines add no vertices, and a face token such as 1/1/1 or 3//1 uses the number
        // before its first slash.
        OBJLoader obj = load("slashes.obj", "v 0 0 0\nvt 0.5 0.5\nv 1 0 0\nvn 0 0 1\nv 0 1 0\nf 1/1/1 2/1/1 3/1/1\nf 3//1 2//1 1//1\n");

        assertEquals(3, obj.getNoVerts());
        assertEquals(2, obj.getNoFaces());
        assertEquals(12, obj.getFace(0).getVertex(1).x, 0);
        assertEquals(12, obj.getFace(1).getVertex(1).x, 0);
    }

    @Test
    public void unreadableFaceStopsLoadingAndKeepsWhatCameBefore() throws Exception {
        // Face "1 2 9" names a vertex that does not exist, so loading stops there and the later
        // vertex and face are dropped.
        OBJLoader obj = load("broken.obj", "v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\nf 1 2 9\nv 5 5 5\nf 1 2 4\n");

        assertEquals(3, obj.getNoVerts());
        assertEquals(1, obj.getNoFaces());
    }
}
