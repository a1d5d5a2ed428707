package cysarix;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import cysarix.primitives.Primitive;

/**
 * Each instance is a worker thread; all threads share the static scene, camera and image.
 */
public class CysaRix implements Runnable {

    //The width of the image to ray trace in
    private static int WIDTH;
    //The height of the image to ray trace in
    private static int HEIGHT;

    //Determines whether the lighting calculations should be done. If false, the flat material colour is used instead
    private static boolean LIGHTING = true;
    //our high level scene
    private static Scene m_scene;
    //our camera
    private static camera m_camera;

    //max tracing depth
    private final static int MAXDEPTH = 10;

    private static BufferedImage bimage;
    private static Color[][] imgdata;

    private static int MAXSAMPLES;

    public static void main(String[] args) {

        long startTime = System.currentTimeMillis();

        //BLOOD FOR THE BLOOD GOD!
        System.out.println("Started system......BLOOD FOR THE BLOOD GOD");

        //parse our scene and init the scene and camera
        System.out.print("loading scene");
        try {
            // A failed scene load is logged and ends the program.
            m_scene = new Scene(args[0]);
        } catch (ParserConfigurationException ex) {
            Logger.getLogger(CysaRix.class.getName()).log(Level.SEVERE, null, ex);
            return;
        } catch (SAXException ex) {
            Logger.getLogger(CysaRix.class.getName()).log(Level.SEVERE, null, ex);
            return;
        } catch (IOException ex) {
            Logger.getLogger(CysaRix.class.getName()).log(Level.SEVERE, null, ex);
            return;
        }

        m_camera = m_scene.getCamera();

        //get width and height
        WIDTH = m_camera.getScreenWidth();
        HEIGHT = m_camera.getScreenHeight();

        bimage = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        imgdata = new Color[WIDTH][HEIGHT];

        // The command line arguments are: args[0] the scene file, args[1] the number of cores to
        // leave unused, args[2] the number of samples per pixel.
        MAXSAMPLES = Integer.parseInt(args[2]);

        long endTime = System.currentTimeMillis();
        long runningTime = endTime - startTime;
        System.out.println("..............done. Took " + runningTime + "ms");

        //parallel constant
        System.out.println("created camera");
        final int avilableCores = Runtime.getRuntime().availableProcessors();
        final int unusedCores = Integer.parseInt(args[1]);

        // For example, 8 available cores with args[1] = 2 gives 6 worker threads. Any result of
        // zero or less is raised to 1.
        int cores = avilableCores - unusedCores; // get the number of cores available minus the desired number of unused cores..
        if (cores <= 0) {
            cores = 1; //...but always make sure at least one thread is running
        }
        System.out.println("Using " + cores + " cores.");

        startTime = System.currentTimeMillis();

        //start all the threads
        Thread[] threads = new Thread[cores];
        for (int t = 0; t < cores; t++) {
            System.out.println("    starting thread: " + t);
            threads[t] = new Thread(new CysaRix());
            threads[t].start();
        }

        //synch all the threads up
        for (int t = 0; t < cores; t++) {
            try {
                threads[t].join();
            } catch (InterruptedException ex) {
                Logger.getLogger(CysaRix.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        //get and write dt
        endTime = System.currentTimeMillis();
        runningTime = endTime - startTime;
        System.out.println("Frame render time: " + runningTime + "ms");

        // The render time in whole seconds becomes part of the output file name.
        runningTime = runningTime / 1000;

        //save it and create extra dirs if needed
        Date d = new Date();
        // year, month, day, then the time of day
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        String date = sdf.format(d);
        // '/' separates the output folder from the file name on every system.
        File outputfile = new File("output/Output_" + date + "_" + runningTime + ".png");
        File outputDir = outputfile.getAbsoluteFile().getParentFile();
        if (outputDir != null) {
            outputDir.mkdirs();
        }
        try {
            ImageIO.write(bimage, "png", outputfile);
        } catch (IOException ex) {
            Logger.getLogger(CysaRix.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //recursivly trace
    private static Vector3 traceRay(Ray r, int depth, float coef, Vector3 col, boolean rdebug) {
        //recursion depth exceeded
        if (depth > MAXDEPTH) {
            return col;
        }

        depth++;

        // 150000 acts as the far clip distance. Each hit becomes the new limit, so later
        // primitives must be closer to replace it.
        float t = 150000.0f;
        Primitive prim = null;

        // loop over all primitives, use getIntersect method of all
        for (int o = 0; o < m_scene.getNoOfPrimitives(); o++) {
            Primitive cprim = m_scene.getPrimitive(o);
            Intersection intersection = cprim.getIntersect(r, t, rdebug);

            if (intersection.intersection != Primitive.MISS) {
                prim = intersection.prim;
                t = intersection.t;
            }
        }

        float finalRed = 0;
        float finalGreen = 0;
        float finalBlue = 0;

        //do something if we hit something or no
        if (prim != null) {

            Material mat = prim.getMaterial();

            if (!LIGHTING) {
                //lambert shading
                float lambert = 1.0f;

                finalRed = mat.r * lambert;
                finalGreen = mat.g * lambert;
                finalBlue = mat.b * lambert;

                col = new Vector3(finalRed, finalGreen, finalBlue);
            } else {
                //lighting
                //get the hitpoint

                Vector3 hitPoint = Vector3.add(r.origin, Vector3.scale(t, r.direction));

                if (rdebug) {
                    System.out.println("hit point:" + hitPoint.toString());
                }

                //for each light
                for (int l = 0; l < m_scene.getNoLights(); l++) {

                    //shadow ray
                    Vector3 lightPos = m_scene.getLight(l).getPosistion();
                    Vector3 lightRayDir = Vector3.minus(lightPos, hitPoint);
                    float lightDist = lightRayDir.magnitude();
                    lightRayDir = Vector3.normalise(lightRayDir);

                    // The shadow ray starts exactly on the surface, so it may hit the surface it
                    // left, depending on how getIntersect treats small t.
                    Ray shadowRay = new Ray(hitPoint, lightRayDir);

                    //can we see the light?
                    if (rdebug) {
                        System.out.println("shadow ray:" + shadowRay.toString());
                    }
                    boolean inShadow = false;
                    for (int s = 0; s < m_scene.getNoOfPrimitives(); s++) {
                        Primitive cprim = m_scene.getPrimitive(s);
                        // lightDist is passed as the maximum t, so only blockers between the point
                        // and the light count as shadow.
                        Intersection shadowIntersect = cprim.getIntersect(shadowRay, lightDist, rdebug);

                        if (shadowIntersect.intersection != Primitive.MISS) {
                            //hit shadow

                            if (rdebug) {
                                System.out.println("in shadow of:" + shadowIntersect.prim.toString());
                            }
                            inShadow = true;
                            break;
                        }
                    }

                    if (!inShadow) {
                        //the light is visible
                        //calculate the colour from the light
                        float lambert = Vector3.dot(lightRayDir, prim.getNormal(hitPoint)) * coef;

                        if (lambert < 0) {
                            //dont mul by negative light
                            lambert = 0;
                        }

                        //add lambert to finalCol, using material
                        mat = prim.getMaterial();
                        finalRed += mat.r * lambert * m_scene.getLight(l).getIntensity().r;
                        finalGreen += mat.g * lambert * m_scene.getLight(l).getIntensity().g;
                        finalBlue += mat.b * lambert * m_scene.getLight(l).getIntensity().b;
                    }
                }

                //once for all lights, set the colour here
                col = new Vector3(finalRed, finalGreen, finalBlue);
                //launch more rays?
                if (mat.getReflectance().magnitude() > 0) {
                    //Reflection ray around reflected object, recursively
                    coef *= mat.getReflectance().magnitude();
                    float reflect = 2 * Vector3.dot(r.direction, prim.getNormal(hitPoint));
                    Vector3 reflectDir = Vector3.minus(r.direction, Vector3.scale(reflect, prim.getNormal(hitPoint)));
                    reflectDir = Vector3.normalise(reflectDir);
                    Ray reflectionRay = new Ray(hitPoint, reflectDir);

                    //recursive tracing, store in final colour
                    col = traceRay(reflectionRay, depth, coef, col, rdebug);
                }
            }
        }

        return col;
    }

    /**
     * A single-sample diffuse path. Paths that never reach a light return black, and paths are cut
     * off after MAXDEPTH bounces.
     */
    private static Vector3 pathTrace(Ray r, int depth, boolean rdebug) {
        //recursion depth exceeded
        if (depth > MAXDEPTH) {
            return new Vector3();
        }

        depth++;

        float t = 150000.0f;
        Primitive prim = null;

        // loop over all primitives, use getIntersect method of all
        for (int o = 0; o < m_scene.getNoOfPrimitives(); o++) {
            Primitive cprim = m_scene.getPrimitive(o);
            Intersection intersection = cprim.getIntersect(r, t, rdebug);

            if (intersection.intersection != Primitive.MISS) {
                prim = intersection.prim;
                t = intersection.t;
            }
        }

        //hit nothing - return black
        if (prim == null) {
            return new Vector3();
        }

        //hit something
        Material mat = prim.getMaterial();
        Vector3 emmitance = new Vector3();
        // Hitting a light ends the path and returns the light's diffuse colour as its emission.
        if (prim.isLight()) {
            return mat.getDiffuse();
        }

        Vector3 hitPoint = Vector3.add(r.origin, Vector3.scale(t, r.direction));

        // A new Random is created on every bounce, so threads never share one generator.
        Random fr = new Random();
        float dot = -1;
        Vector3 nextDir = new Vector3();
        Vector3 normal = prim.getNormal(hitPoint);

        //random bounce - if the dot product of the dir and normal is negative, it is in the wrong direction
        while (dot < 0) {
            nextDir = new Vector3((fr.nextFloat() * 2) - 1, (fr.nextFloat() * 2) - 1, (fr.nextFloat() * 2) - 1);
            dot = Vector3.dot(nextDir, normal);
        }

        nextDir = Vector3.normalise(nextDir);
        Ray nextRay = new Ray(hitPoint, nextDir);

        // The reflected light is weighted by the material colour alone, with no cosine or
        // probability factor.
        Vector3 brdf = new Vector3(mat.r, mat.g, mat.b);

        Vector3 reflected = pathTrace(nextRay, depth, rdebug);

        // emmitance is always zero here, because lights returned earlier.
        float finalRed = emmitance.x + (brdf.x * reflected.x);
        float finalGreen = emmitance.y + (brdf.y * reflected.y);
        float finalBlue = emmitance.z + (brdf.z * reflected.z);

        return new Vector3(finalRed, finalGreen, finalBlue);
    }

    @Override
    public void run() {
        /*
         * loop over all pixels in window
         */
        for (int j = 0; j < HEIGHT; j++) {
            for (int i = 0; i < WIDTH; i++) {
                //request a ray from the camera; null if another thread already took this pixel
                Ray r = m_camera.get(i, j);

                if (r != null) {
                    Vector3 finalColor = new Vector3();

                    //ray debugging
                    boolean rdebug = false;

                    //accumulate one path per sample
                    // With MAXSAMPLES = 0 the division below gives NaN, and building the Color
                    // then throws.
                    for (int ll = 0; ll < MAXSAMPLES; ll++) {
                        Vector3 newCol = pathTrace(r, 0, rdebug);
                        finalColor = Vector3.add(finalColor, newCol);
                    }
                    finalColor.x *= 1.0f / MAXSAMPLES;
                    finalColor.y *= 1.0f / MAXSAMPLES;
                    finalColor.z *= 1.0f / MAXSAMPLES;

                    // Clamped to 1 because java.awt.Color rejects float components above 1.0.
                    finalColor.x = Math.min(1, finalColor.x);
                    finalColor.y = Math.min(1, finalColor.y);
                    finalColor.z = Math.min(1, finalColor.z);
                    
                    //set to image
                    bimage.setRGB(i, j, new Color(finalColor.x, finalColor.y, finalColor.z).getRGB());
                }
            }
        }
    }
}
