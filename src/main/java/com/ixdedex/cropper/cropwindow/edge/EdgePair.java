/*
 * A bare holder with public mutable fields; the constructor stores both edges without checks.
 */
package com.ixdedex.cropper.cropwindow.edge;

/**
 * The two edges a handle moves, the leading one first.
 */
public class EdgePair {

    public CropEdge first;
    public CropEdge second;

    public EdgePair(CropEdge first, CropEdge second) {
        this.first = first;
        this.second = second;
    }
}
