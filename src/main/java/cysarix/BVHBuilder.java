/*
 * Constructor takes a vector of primitives and stores nothing from it.
 */
package cysarix;

import java.util.Vector;

import cysarix.primitives.Primitive;

public class BVHBuilder {

    public BVHBuilder(Vector<Primitive> triangles) {
    }
}
