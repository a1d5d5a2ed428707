/*
 * Reads a scene from an XML file into one camera, a list of primitives and a list of point lights.
 * The constructor parses the file with the standard DOM parser, walks the root's direct element
 * children in order and switches on the tag name, so tags it does not know are ignored. Attribute
 * text is turned into vectors and materials by the two static helpers. A model element loads an
 * OBJ file, wraps each face in a Triangle with one shared material, and adds them all as a single
 * Kdtree primitive. After construction the getters hand out the camera and the lists by index.
 */
package cysarix;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import cysarix.primitives.Plane;
import cysarix.primitives.Primitive;
import cysarix.primitives.Sphere;
import cysarix.primitives.Triangle;
import cysarix.wavefront.OBJLoader;

/**
 * The scene read from an XML file: one camera, the primitives that rays are tested against and the
 * point lights. See README.md for the format.
 */
public class Scene {

    /**
     * Stays null if the file has no camera element; a second camera element replaces the first.
     */
    private camera m_camera;
    /**
     * Entries follow the file's element order, and a model adds only one entry however many faces
     * it has.
     */
    private ArrayList<Primitive> m_primitives = new ArrayList<>();
    private ArrayList<LightPoint> m_lights = new ArrayList<>();

    public Scene(String path) throws ParserConfigurationException, SAXException, IOException {
        File file = new File(path);
        // A missing file surfaces as IOException and text that is not XML as SAXException, both
        // thrown to the caller.
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        NodeList nodes = root.getChildNodes();

        for (int i = 0; i < nodes.getLength(); i++) {
            // Skips the whitespace text and comment nodes between elements; nested elements are
            // never visited.
            if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element e = (Element) nodes.item(i);

            switch (e.getTagName()) {
                case "camera":
                    // getAttribute gives an empty string for a missing width or height, so
                    // parseInt throws NumberFormatException.
                    m_camera = new camera(vector(e, "position"), vector(e, "lookat"), vector(e, "up"),
                            Integer.parseInt(e.getAttribute("width")), Integer.parseInt(e.getAttribute("height")));
                    break;
                case "sphere":
                    Sphere sphere = new Sphere(vector(e, "centre"), Float.parseFloat(e.getAttribute("radius")),
                            Boolean.parseBoolean(e.getAttribute("light")));
                    sphere.setMaterial(material(e));
                    m_primitives.add(sphere);
                    break;
                case "plane":
                    Plane plane = new Plane(vector(e, "normal"), Float.parseFloat(e.getAttribute("distance")));
                    plane.setMaterial(material(e));
                    m_primitives.add(plane);
                    break;
                case "model":
                    //the model file is found relative to the scene file's folder
                    File modelFile = new File(file.getAbsoluteFile().getParentFile(), e.getAttribute("file"));
                    OBJLoader model = new OBJLoader(modelFile.getPath(), vector(e, "offset"), Float.parseFloat(e.getAttribute("scale")));
                    // One Material object is shared by every triangle of the model.
                    Material mat = material(e);
                    ArrayList<Primitive> triangles = new ArrayList<>();
                    for (int f = 0; f < model.getNoFaces(); f++) {
                        Triangle triangle = new Triangle(model.getFace(f));
                        triangle.setMaterial(mat);
                        triangles.add(triangle);
                    }
                    // Wrapping the triangles in one tree means callers test the tree rather than
                    // each triangle in turn.
                    m_primitives.add(new Kdtree(triangles, 0));
                    break;
                case "light":
                    m_lights.add(new LightPoint(vector(e, "position"), vector(e, "intensity")));
                    break;
            }
        }
    }

    //three numbers split by spaces; a missing attribute gives the zero vector
    private static Vector3 vector(Element e, String name) {
        String value = e.getAttribute(name).trim();
        if (value.isEmpty()) {
            return new Vector3();
        }
        // Splits on runs of whitespace, so "0  1 -8" gives (0, 1, -8); fewer than three numbers
        // throws ArrayIndexOutOfBoundsException and extra numbers are ignored.
        String[] split = value.split("\\s+");
        return new Vector3(Float.parseFloat(split[0]), Float.parseFloat(split[1]), Float.parseFloat(split[2]));
    }

    private static Material material(Element e) {
        // Each missing attribute becomes the zero vector, so a plane given only a colour has zero
        // emittance and zero reflectance.
        return new Material(vector(e, "colour"), vector(e, "emittance"), vector(e, "reflectance"));
    }

    /**
     * Null when the file had no camera element.
     */
    public camera getCamera() {
        return m_camera;
    }

    public int getNoOfPrimitives() {
        return m_primitives.size();
    }

    public Primitive getPrimitive(int i) {
        return m_primitives.get(i);
    }

    public int getNoLights() {
        return m_lights.size();
    }

    public LightPoint getLight(int i) {
        return m_lights.get(i);
    }
}
