/*
 * Precomputes one world-space ray per pixel, then hands each pixel's ray out once. The constructor
 * builds camera axes from position, look-at and up, loads them into a Matrix, inverts it, adds the
 * position, and maps a fixed eye and four screen corners to world space. get claims a pixel
 * through its AtomicBoolean, so when several threads scan the same pixels only the first caller
 * gets the ray and later callers get null.
 */
package cysarix;

import java.util.concurrent.atomic.AtomicBoolean;

import matrix.Matrix;

public class camera {

    private Vector3 m_position;
    private Vector3 m_lookat;

    private Ray[][] computedRays; // TODO: BIG ISSUE, WON'T SCALE.

    public int totalFiredRays;
    /**
     * One claim flag per pixel, indexed [x][y] like computedRays; each flips from false to true
     * once.
     */
    private AtomicBoolean[][] firedRays; // TODO: BIG ISSUE, WON'T SCALE.

    public int maxRays;

    private int WIDTH;
    private int HEIGHT;

    public camera(Vector3 pos, Vector3 lookat, Vector3 up, int width, int height) {
        //save width and height - needed for firedRays arrays
        this.WIDTH = width;
        this.HEIGHT = height;

        totalFiredRays = 0;
        maxRays = width * height;
        this.computedRays = new Ray[width][height];
        this.firedRays = new AtomicBoolean[width][height];

        // Every flag must exist before get runs, since get dereferences it without a null check.
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                this.firedRays[i][j] = new AtomicBoolean(false);
            }
        }

        this.m_position = pos;
        this.m_lookat = lookat;

        //eye and virtual screen corners in camera space
        Vector3 eye_origin = new Vector3(0.0f, 0.0f, -5.0f), upperleft = new Vector3(-2.0f, 1.5f, -0.0f), upperright = new Vector3(2.0f, 1.5f, -0.0f), lowerright = new Vector3(2.0f, -1.5f, -0.0f), lowerleft = new Vector3(-2.0f, -1.5f, -0.0f);

        //z-axis
        Vector3 zaxis = Vector3.minus(m_lookat, m_position);
        zaxis = Vector3.normalise(zaxis);

        //x-axis
        Vector3 x_axis = new Vector3();

        // Cross product up × (-zaxis), not normalised; with zaxis (0,0,1) and up (0,1,0) this
        // gives (-1,0,0).
        x_axis.x = (up.y * -zaxis.z) - (up.z * -zaxis.y);
        x_axis.y = (up.z * -zaxis.x) - (up.x * -zaxis.z);
        x_axis.z = (up.x * -zaxis.y) - (up.y * -zaxis.x);

        //y-axis
        Vector3 y_axis = new Vector3();

        // Negated cross of x_axis with -zaxis, which equals x_axis × zaxis; the example above
        // yields (0,1,0).
        y_axis.x = -((x_axis.y * -zaxis.z) - (x_axis.z * -zaxis.y));
        y_axis.y = -((x_axis.z * -zaxis.x) - (x_axis.x * -zaxis.z));
        y_axis.z = -((x_axis.x * -zaxis.y) - (x_axis.y * -zaxis.x));

        Matrix m = new Matrix();

        //R-matrix
        m.cell[0] = x_axis.x;
        m.cell[1] = x_axis.y;
        m.cell[2] = x_axis.z;
        m.cell[4] = y_axis.x;
        m.cell[5] = y_axis.y;
        m.cell[6] = y_axis.z;
        m.cell[8] = zaxis.x;
        m.cell[9] = zaxis.y;
        m.cell[10] = zaxis.z;

        // Transposes the rotation; cells 3, 7 and 11 are still zero here, so the position written
        // next is added without rotation.
        m.Invert();

        //pos vector
        m.cell[3] = m_position.x;
        m.cell[7] = m_position.y;
        m.cell[11] = m_position.z;

        eye_origin = m.Transform(eye_origin);
        upperleft = m.Transform(upperleft);
        upperright = m.Transform(upperright);
        lowerright = m.Transform(lowerright);
        lowerleft = m.Transform(lowerleft);

        // Per-pixel step across the screen; the camera-space span is 4 units, so with unit axes
        // width 640 gives 4/640 = 0.00625.
        Vector3 DX_vect = Vector3.scale((1.0f / width), Vector3.minus(upperright, upperleft));
        Vector3 DY_vect = Vector3.scale((1.0f / height), Vector3.minus(lowerleft, upperleft));

        //compute the ray through each pixel i,j
        for (int j = 0; j < height; j++) {
            // Rays aim at each pixel's upper-left corner, because lpos starts at the row's left
            // edge with no half-pixel offset.
            Vector3 lpos = Vector3.add(upperleft, Vector3.scale(j, DY_vect));
            for (int i = 0; i < width; i++) {
                Vector3 start = new Vector3(eye_origin.x, eye_origin.y, eye_origin.z);
                Vector3 direction = Vector3.minus(lpos, eye_origin);
                direction = Vector3.normalise(direction);
                Ray r = new Ray(start, direction);
                this.computedRays[i][j] = r;

                //lpos = lpos + DX_vect
                lpos = Vector3.add(lpos, DX_vect);
            }
        }
    }

    public Ray get(int virtualScreenx, int virtualScreeny) {
        if(firedRays[virtualScreenx][virtualScreeny].compareAndSet(false, true)) {
            // The increment is not atomic, so it is locked on this.
            synchronized (this) {
                totalFiredRays++;
            }
            return this.computedRays[virtualScreenx][virtualScreeny];
        } else {        
            return null;
        }    
    }

    public int getScreenWidth() {
        return this.WIDTH;
    }

    public int getScreenHeight() {
        return this.HEIGHT;
    }
}
