/*
 * Checks that Scene reads every element kind from an XML file, finds model files beside the scene
 * file, and passes file and parse errors to the caller.
 */
package cysarix;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.xml.sax.SAXException;

import cysarix.primitives.Primitive;

public class SceneTest {

    /**
     * Creates the parent folders, then writes the text over any existing file; paths are relative
     * to the working directory, and the other tests call it too.
     */
    public static File write(String path, String text) throws IOException {
        File f = new File(path);
        f.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
        return f;
    }

    @Test
    public void readsEveryElementOfTheScene() throws Exception {
        // A single triangle; its face lists the vertices in the order 1 3 2.
        write("scenetest/tri.obj", "v -1 -1 0\nv 1 -1 0\nv 0 1 0\nf 1 3 2\n");
        File file = write("scenetest/scene.xml", "<scene>\n"
                + "  <camera position=\"0 1 -8\" lookat=\"0 1 0\" up=\"0 1 0\" width=\"32\" height=\"24\"/>\n"
                + "  <sphere centre=\"0 6 0\" radius=\"2\" light=\"true\" colour=\"4 4 4\"/>\n"
                + "  <sphere centre=\"-2 1 1\" radius=\"1\" colour=\"0.9 0.2 0.2\" reflectance=\"0.5 0.5 0.5\"/>\n"
                + "  <plane normal=\"0 1 0\" distance=\"0\" colour=\"0.8 0.8 0.8\"/>\n"
                + "  <model file=\"tri.obj\" offset=\"0 0 5\" scale=\"1\" colour=\"0.2 0.3 0.9\"/>\n"
                + "  <light position=\"0 5 -2\" intensity=\"1 1 1\"/>\n"
                + "</scene>\n");

        Scene scene = new Scene(file.getPath());

        assertEquals(32, scene.getCamera().getScreenWidth());
        assertEquals(24, scene.getCamera().getScreenHeight());
        // Two spheres, the plane and one Kdtree for the model make four primitives; the light is
        // kept apart from them.
        assertEquals(4, scene.getNoOfPrimitives());
        assertEquals(1, scene.getNoLights());
        // getPosistion is read as it is named on LightPoint.
        assertEquals(5, scene.getLight(0).getPosistion().y, 0);

        // Indexes follow the order of elements in the file.
        assertTrue(scene.getPrimitive(0).isLight());
        assertEquals(4, scene.getPrimitive(0).getMaterial().r, 0);
        assertFalse(scene.getPrimitive(1).isLight());
        assertEquals(0.2f, scene.getPrimitive(1).getMaterial().g, 0);
        assertEquals(0.5f, scene.getPrimitive(1).getMaterial().getReflectance().x, 0);
        // The plane gives no emittance, so it reads as zero.
        assertEquals(0, scene.getPrimitive(2).getMaterial().getEmmittance().x, 0);

        //the model is one Kdtree, read from beside the scene file, and its triangle has the model's colour
        assertTrue(scene.getPrimitive(3) instanceof Kdtree);
        // The direction is already unit length; the model's offset puts the triangle at z = 5, so
        // t = 5.
        Intersection hit = scene.getPrimitive(3).getIntersect(new Ray(new Vector3(0, 0, 0), new Vector3(0, 0, 1)), 1000, false);
        assertEquals(Primitive.HIT, hit.intersection);
        assertEquals(5, hit.t, 1e-5);
        // The triangle hit carries the model's colour, whose blue part is 0.9.
        assertEquals(0.9f, hit.prim.getMaterial().b, 0);
    }

    @Test(expected = IOException.class)
    public void missingFileThrowsIOException() throws Exception {
        new Scene("scenetest/no-such-scene.xml");
    }

    @Test(expected = SAXException.class)
    public void fileThatIsNotXmlThrowsSAXException() throws Exception {
        // Plain text with no XML markup makes the parser throw.
        new Scene(write("scenetest/not-xml.xml", "camera 0 1 -8\n").getPath());
    }
}
