/*
 * Checks ray intersection for spheres, planes, triangles, boxes and the Kdtree, and the rays a
 * camera hands out. Each getIntersect call takes a ray, a distance limit and a flag; a hit counts
 * only when it is nearer than the limit. The Kdtree is compared with testing every triangle in
 * turn on a random cloud, and the camera is drained from several threads at once.
 */
package cysarix;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import cysarix.primitives.AABB;
import cysarix.primitives.Face;
import cysarix.primitives.Plane;
import cysarix.primitives.Primitive;
import cysarix.primitives.Sphere;
import cysarix.primitives.Triangle;

public class GeometryTest {

    /**
     * The direction is normalised because Ray expects a unit direction and the tests read t as a
     * distance.
     */
    private static Ray ray(float ox, float oy, float oz, float dx, float dy, float dz) {
        return new Ray(new Vector3(ox, oy, oz), Vector3.normalise(new Vector3(dx, dy, dz)));
    }

    private static Triangle triangle(Vector3 a, Vector3 b, Vector3 c) {
        return new Triangle(new Face(new Vector3[] {a, b, c}));
    }

    @Test
    public void sphereGivesNearHitFromOutsideAndFarHitFromInside() {
        Sphere sphere = new Sphere(new Vector3(0, 0, 5), 1);

        // The sphere at z = 5 with radius 1 meets the +z ray from the origin at t = 4 and t = 6,
        // and the nearer one is expected.
        Intersection outside = sphere.getIntersect(ray(0, 0, 0, 0, 0, 1), 1000, false);
        assertEquals(Primitive.HIT, outside.intersection);
        assertEquals(4, outside.t, 1e-5);

        // From the centre the near root is t = -1, behind the ray, so the far root t = 1 is
        // expected.
        Intersection inside = sphere.getIntersect(ray(0, 0, 5, 0, 0, 1), 1000, false);
        assertEquals(Primitive.HIT, inside.intersection);
        assertEquals(1, inside.t, 1e-5);

        // A ray along y = 3 passes 3 units from the centre, outside radius 1, so it misses.
        assertEquals(Primitive.MISS, sphere.getIntersect(ray(0, 3, 0, 0, 0, 1), 1000, false).intersection);
        //a hit no nearer than the caller's t does not count
        assertEquals(Primitive.MISS, sphere.getIntersect(ray(0, 0, 0, 0, 0, 1), 3, false).intersection);
    }

    @Test
    public void planeHitsFromTheFrontAndMissesFromBehind() {
        // Normal (0, 1, 0) with distance 0 is the floor y = 0.
        Plane floor = new Plane(new Vector3(0, 1, 0), 0);

        Intersection front = floor.getIntersect(ray(0, 2, 0, 0, -1, 0), 1000, false);
        assertEquals(Primitive.HIT, front.intersection);
        assertEquals(2, front.t, 1e-5);

        // The ray from below moving up must miss, so the plane counts only hits on its normal's
        // side.
        assertEquals(Primitive.MISS, floor.getIntersect(ray(0, -2, 0, 0, 1, 0), 1000, false).intersection);
    }

    @Test
    public void triangleMissesFromBehindAndOutsideItsEdges() {
        Triangle tri = triangle(new Vector3(0, 0, 0), new Vector3(1, 0, 0), new Vector3(0, 1, 0));

        // The ray from z = 1 towards -z meets the triangle at (0.2, 0.2, 0), t = 1.
        Intersection front = tri.getIntersect(ray(0.2f, 0.2f, 1, 0, 0, -1), 1000, false);
        assertEquals(Primitive.HIT, front.intersection);
        assertEquals(1, front.t, 1e-5);

        // The same point approached from z = -1 is behind the face and must miss.
        assertEquals(Primitive.MISS, tri.getIntersect(ray(0.2f, 0.2f, -1, 0, 0, 1), 1000, false).intersection);
        // x + y = 1.6 lies past the hypotenuse, and x = -0.1 lies left of the x = 0 edge, so both
        // miss.
        assertEquals(Primitive.MISS, tri.getIntersect(ray(0.8f, 0.8f, 1, 0, 0, -1), 1000, false).intersection);
        assertEquals(Primitive.MISS, tri.getIntersect(ray(-0.1f, 0.5f, 1, 0, 0, -1), 1000, false).intersection);
    }

    @Test
    public void kdtreeFindsTheSameNearestTriangleAsTestingEachInTurn() {
        // A fixed seed makes the cloud and the rays the same on every run.
        Random random = new Random(7);
        ArrayList<Primitive> triangles = new ArrayList<>();
        for (int i = 0; i < 300; i++) {
            // Centres lie in [-5, 5) on each axis, and each vertex within ±1 of its centre per
            // axis.
            Vector3 c = new Vector3(random.nextFloat() * 10 - 5, random.nextFloat() * 10 - 5, random.nextFloat() * 10 - 5);
            Vector3[] v = new Vector3[3];
            for (int k = 0; k < 3; k++) {
                v[k] = Vector3.add(c, new Vector3(random.nextFloat() * 2 - 1, random.nextFloat() * 2 - 1, random.nextFloat() * 2 - 1));
            }
            triangles.add(new Triangle(new Face(v)));
        }
        Kdtree tree = new Kdtree(triangles, 0);

        int hits = 0;
        for (int i = 0; i < 2000; i++) {
            //from around the cloud towards a point inside it
            Vector3 from = new Vector3(random.nextFloat() * 16 - 8, random.nextFloat() * 16 - 8, random.nextFloat() * 16 - 8);
            Vector3 to = new Vector3(random.nextFloat() * 8 - 4, random.nextFloat() * 8 - 4, random.nextFloat() * 8 - 4);
            Ray r = new Ray(from, Vector3.normalise(Vector3.minus(to, from)));

            float t = 150000.0f;
            Primitive nearest = null;
            for (Primitive p : triangles) {
                // Each hit lowers t, so a later triangle counts only when it is nearer; at the end
                // nearest holds the closest triangle or null.
                Intersection each = p.getIntersect(r, t, false);
                if (each.intersection != 0) {
                    nearest = each.prim;
                    t = each.t;
                }
            }

            Intersection fromTree = tree.getIntersect(r, 150000.0f, false);
            // assertSame needs the very same triangle object, and when nothing is hit the tree
            // must also report a null prim.
            assertSame(nearest, fromTree.prim);
            if (nearest != null) {
                // A delta of 0 needs exactly the same t as the brute-force search.
                assertEquals(t, fromTree.t, 0);
                hits++;
            }
        }
        // More than 500 of the 2000 rays must hit, so the comparison is not passing on misses
        // alone.
        assertTrue("hits: " + hits, hits > 500);
    }

    /**
     * The test fails if building or querying the tree takes longer than 5000 ms.
     */
    @Test(timeout = 5000)
    public void kdtreeSplitsAFlatSquareMeshAcrossIt() {
        //a 10x10 grid in the z = 0 plane: x and y extents tie, z has none
        ArrayList<Primitive> triangles = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                // Each unit cell becomes two triangles split along its a-c diagonal, giving 200
                // triangles.
                Vector3 a = new Vector3(i, j, 0), b = new Vector3(i + 1, j, 0), c = new Vector3(i + 1, j + 1, 0), d = new Vector3(i, j + 1, 0);
                triangles.add(triangle(a, b, c));
                triangles.add(triangle(a, c, d));
            }
        }
        // The ray from (2.3, 7.6, 3) straight down -z meets the z = 0 mesh at t = 3.
        Intersection hit = new Kdtree(triangles, 0).getIntersect(ray(2.3f, 7.6f, 3, 0, 0, -1), 150000.0f, false);
        assertEquals(Primitive.HIT, hit.intersection);
        assertEquals(3, hit.t, 1e-5);
    }

    @Test
    public void boxMissesBehindTheRayAndGivesTheNormalOfTheFaceHit() {
        AABB box = new AABB(new Vector3(0, 0, 0), new Vector3(1, 2, 3));

        // Starting at z = -2 inside the box's x and y range, the ray enters the z = 0 face at t =
        // 2; from z = 5 the box is behind it.
        Intersection ahead = box.getIntersect(ray(0.5f, 1, -2, 0, 0, 1), 1000, false);
        assertEquals(Primitive.HIT, ahead.intersection);
        assertEquals(2, ahead.t, 1e-5);
        assertEquals(Primitive.MISS, box.getIntersect(ray(0.5f, 1, 5, 0, 0, 1), 1000, false).intersection);

        // Points on the x = 1, y = 0 and z = 3 faces must give +x, -y and +z normals; only that
        // one component is checked.
        Vector3 right = box.getNormal(new Vector3(1, 1, 1.5f));
        assertEquals(1, right.x, 0);
        Vector3 bottom = box.getNormal(new Vector3(0.5f, 0, 1.5f));
        assertEquals(-1, bottom.y, 0);
        Vector3 back = box.getNormal(new Vector3(0.5f, 1, 3));
        assertEquals(1, back.z, 0);
    }

    @Test
    public void middlePixelLooksAlongTheViewDirection() {
        Vector3 position = new Vector3(3, 2, -4);
        Vector3 lookat = new Vector3(0, 0, 0);
        camera cam = new camera(position, lookat, new Vector3(0, 1, 0), 8, 6);

        Vector3 want = Vector3.normalise(Vector3.minus(lookat, position));
        // Pixel (4, 3) is the centre of the 8x6 screen, so its ray must point straight from
        // position to lookat.
        Vector3 got = cam.get(4, 3).getDirection();
        assertEquals(want.x, got.x, 1e-5);
        assertEquals(want.y, got.y, 1e-5);
        assertEquals(want.z, got.z, 1e-5);
    }

    @Test
    public void threadsDrainingOneCameraGetEachRayOnce() throws Exception {
        camera cam = new camera(new Vector3(200, 200, -3000), new Vector3(0, 0, 0), new Vector3(0, 1, 0), 400, 300);
        AtomicInteger taken = new AtomicInteger();
        Thread[] threads = new Thread[4];
        for (int n = 0; n < threads.length; n++) {
            // Four threads each ask for every one of the 400 * 300 pixels, four times as many
            // calls as there are pixels.
            threads[n] = new Thread(() -> {
                for (int i = 0; i < 400; i++) {
                    for (int j = 0; j < 300; j++) {
                        if (cam.get(i, j) != null) {
                            taken.incrementAndGet();
                        }
                    }
                }
            });
            threads[n].start();
        }
        for (Thread t : threads) {
            t.join();
        }

        // Together the threads must get exactly 400 * 300 non-null rays, and the camera's fired
        // count must reach its maximum.
        assertEquals(400 * 300, taken.get());
        assertEquals(cam.maxRays, cam.totalFiredRays);
    }
}
