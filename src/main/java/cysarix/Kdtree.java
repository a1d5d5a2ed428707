package cysarix;

import java.util.ArrayList;

import cysarix.primitives.AABB;
import cysarix.primitives.BoundingVolume;
import cysarix.primitives.Primitive;
import cysarix.primitives.Triangle;

/**
 * A spatial tree over triangles that acts as a single Primitive, so the scene can hold it in place
 * of the triangles it contains.
 */
public class Kdtree extends Primitive {

    //settings
    private static int MAX_DEPTH = 20;
    private static int MAX_TRIANGLES = 50;

    //kdtree data
    private Kdtree left, right;
    private BoundingVolume boundingVolume;
    private AABB aabb;
    private boolean leaf;

    @Override
    public boolean isLight() {
        return false;
    }

    /**
     * depth is incremented on entry, so a root built with depth 0 is treated as depth 1 in the
     * split test.
     */
    public Kdtree(ArrayList<Primitive> requireData, int depth) {
        depth++;

        left = null;
        right = null;

        // The AABB for this node comes from all of its primitives and is used both to choose the
        // split axis and to cull rays.
        aabb = new BoundingVolume(requireData).getAABB();

        // Splitting stops when a node holds at most MAX_TRIANGLES primitives or the depth reaches
        // MAX_DEPTH; leaves test their primitives through a BoundingVolume.
        if (!(requireData.size() > MAX_TRIANGLES) || !(depth < MAX_DEPTH)) {
            //end of node splitting
            //set leaf and set BoundingVolume
            leaf = true;
            boundingVolume = new BoundingVolume(requireData);

        } else {

            //set leaf
            leaf = false;

            //calculate which axis is longest
            int split = 0; //0=x, 1=y, 2=z          
            ArrayList<Primitive> goingLeft = new ArrayList<>();
            ArrayList<Primitive> goingRight = new ArrayList<>();

            // The node is split at the midpoint of its longest box extent. When extents tie, the
            // earlier axis wins, so a flat mesh is never split along its zero-length axis.
            float xLength = aabb.getMax().x - aabb.getMin().x;
            float yLength = aabb.getMax().y - aabb.getMin().y;
            float zLength = aabb.getMax().z - aabb.getMin().z;

            //find the longest axis
            if (xLength >= yLength && xLength >= zLength) {
                split = 0; //x is longest
            } else if (yLength > xLength && yLength >= zLength) {
                split = 1; //y is longest
            } else {
                split = 2; //z is longest
            }

            if (split == 0) {
                float splitOnXValue = (aabb.getMax().x + aabb.getMin().x) / 2;
                for (int i = 0; i < requireData.size(); i++) {
                    // Every primitive here is cast to Triangle, so a subtree may only hold
                    // triangles.
                    Triangle currentTriangle = (Triangle) requireData.get(i);

                    if (currentTriangle.getFace().getVertex(0).x < splitOnXValue && currentTriangle.getFace().getVertex(1).x < splitOnXValue && currentTriangle.getFace().getVertex(2).x < splitOnXValue) {
                        //if all 3 vertices are less than the average x value, put in a left nodes requiredData
                        goingLeft.add(currentTriangle);
                    } else if (currentTriangle.getFace().getVertex(0).x > splitOnXValue && currentTriangle.getFace().getVertex(1).x > splitOnXValue && currentTriangle.getFace().getVertex(2).x > splitOnXValue) {
                        //if all 3 vertices are greater than the average x value, put in a right nodes requiredData
                        goingRight.add(currentTriangle);
                    } else {
                        // if the triangles vertices straddle the average on the x axis, put in both left and right nodes requiredData
                        goingLeft.add(currentTriangle);
                        goingRight.add(currentTriangle);
                    }

                }
                
                // A child is created only when its side is nonempty, so either child may be null.
                if (!goingLeft.isEmpty()) {
                    left = new Kdtree(goingLeft, depth);
                }

                if (!goingRight.isEmpty()) {
                    right = new Kdtree(goingRight, depth);
                }
            }
            // This branch is an if, not an else-if. Once the x branch has run, split is still 0,
            // so this branch and the z branch are skipped.
            if (split == 1) {
                float splitOnYValue = (aabb.getMax().y + aabb.getMin().y) / 2;
                for (int i = 0; i < requireData.size(); i++) {
                    Triangle currentTriangle = (Triangle) requireData.get(i);

                    if (currentTriangle.getFace().getVertex(0).y < splitOnYValue && currentTriangle.getFace().getVertex(1).y < splitOnYValue && currentTriangle.getFace().getVertex(2).y < splitOnYValue) {
                        //if all 3 vertices are less than the average y value, put in a left nodes requiredData
                        goingLeft.add(currentTriangle);
                    } else if (currentTriangle.getFace().getVertex(0).y > splitOnYValue && currentTriangle.getFace().getVertex(1).y > splitOnYValue && currentTriangle.getFace().getVertex(2).y > splitOnYValue) {
                        //if all 3 vertices are greater than the average y value, put in a right nodes requiredData
                        goingRight.add(currentTriangle);
                    } else {
                        // if the triangles vertices straddle the average on the y axis, put in both left and right nodes requiredData
                        goingLeft.add(currentTriangle);
                        goingRight.add(currentTriangle);
                    }

                }

                if (!goingLeft.isEmpty()) {
                    left = new Kdtree(goingLeft, depth);
                }

                if (!goingRight.isEmpty()) {
                    right = new Kdtree(goingRight, depth);
                }
            } else if (split == 2) {
                float splitOnZValue = (aabb.getMax().z + aabb.getMin().z) / 2;
                for (int i = 0; i < requireData.size(); i++) {
                    Triangle currentTriangle = (Triangle) requireData.get(i);

                    if (currentTriangle.getFace().getVertex(0).z < splitOnZValue && currentTriangle.getFace().getVertex(1).z < splitOnZValue && currentTriangle.getFace().getVertex(2).z < splitOnZValue) {
                        //if all 3 vertices are less than the average z value, put in a left nodes requiredData
                        goingLeft.add(currentTriangle);
                    } else if (currentTriangle.getFace().getVertex(0).z > splitOnZValue && currentTriangle.getFace().getVertex(1).z > splitOnZValue && currentTriangle.getFace().getVertex(2).z > splitOnZValue) {
                        //if all 3 vertices are greater than the average z value, put in a right nodes requiredData
                        goingRight.add(currentTriangle);
                    } else {
                        // if the triangles vertices straddle the average on the z axis, put in both left and right nodes requiredData
                        goingLeft.add(currentTriangle);
                        goingRight.add(currentTriangle);
                    }

                }

                if (!goingLeft.isEmpty()) {
                    left = new Kdtree(goingLeft, depth);
                }

                if (!goingRight.isEmpty()) {
                    right = new Kdtree(goingRight, depth);
                }
            }
        }
    }

    @Override
    public Intersection getIntersect(Ray r, float t, boolean debug) {
        Intersection finalIntersect = new Intersection(MISS, t, null);

        if (leaf) {
            if (debug) {
                System.out.println("hit leaf");
            }
            Intersection BVintersect = boundingVolume.getIntersect(r, t, debug);
            if (debug) {
                System.out.println("returning: " + BVintersect.intersection);
            }
            finalIntersect = BVintersect;

        } else {
            //get intersection of AABB
            Intersection AABBIntersect = aabb.getIntersect(r, t, debug);
            // Children are visited only when the ray hits this node's box.
            if (AABBIntersect.intersection != MISS) {
                //hit AABB

                if (right != null) {
                    if (debug) {
                        System.out.println("testing right");
                    }
                    Intersection temp = right.getIntersect(r, t, debug);
                    if (temp.intersection != MISS) {
                        // Both children are searched against the caller's t, not the nearest hit
                        // found so far. The <= comparison lets the left result replace a right
                        // result at equal or greater distance.
                        if (temp.t <= finalIntersect.t) {
                            finalIntersect = temp;
                        }
                    }
                }
                if (left != null) {
                    if (debug) {
                        System.out.println("testing left");
                    }
                    Intersection temp = left.getIntersect(r, t, debug);
                    if (temp.intersection != MISS) {
                        if (temp.t <= finalIntersect.t) {
                            finalIntersect = temp;
                        }
                    }
                }
            }
        }

        return finalIntersect;
    }

    @Override
    public void setMaterial(Material a_mat) {
        //DO NOTHING
    }

    @Override
    public Material getMaterial() {
        // Returns a fresh all-zero material, so a caller that reads the tree's own material gets
        // black with no reflectance.
        return new Material(new Vector3(), new Vector3(), new Vector3());
    }

    @Override
    public Vector3 getNormal(Vector3 hitPoint) {
        return new Vector3();
    }

}
