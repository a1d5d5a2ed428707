/*
 * 3x4 row-major affine transform: cells 0-2, 4-6 and 8-10 hold the rotation rows, and cells 3, 7
 * and 11 hold the translation.
 */
package matrix;

import cysarix.Vector3;

public class Matrix {

    public float[] cell = new float[12];

    public Vector3 Transform(Vector3 v) {
        float x, y, z;

        x = this.cell[0] * v.x + this.cell[1] * v.y + this.cell[2] * v.z + this.cell[3];
        y = this.cell[4] * v.x + this.cell[5] * v.y + this.cell[6] * v.z + this.cell[7];
        z = this.cell[8] * v.x + this.cell[9] * v.y + this.cell[10] * v.z + this.cell[11];

        return new Vector3(x, y, z);
    }

    /**
     * Gives the inverse only when the 3x3 part is orthonormal: it transposes that part and sets
     * the translation to minus the transposed rotation times the old translation.
     */
    public void Invert() {
        float tx, ty, tz;

        tx = -this.cell[3];
        ty = -this.cell[7];
        tz = -this.cell[11];

        // The copy keeps the original values for the in-place transpose.
        float[] old = this.cell.clone();
        for (int h = 0; h < 3; h++) {
            for (int v = 0; v < 3; v++) {
                this.cell[h + v * 4] = old[v + h * 4];
            }
        }
        
        this.cell[3] = tx * this.cell[0] + ty * this.cell[1] + tz * this.cell[2];
        this.cell[7] = tx * this.cell[4] + ty * this.cell[5] + tz * this.cell[6];
        this.cell[11] = tx * this.cell[8] + ty * this.cell[9] + tz * this.cell[10];
    }
}
