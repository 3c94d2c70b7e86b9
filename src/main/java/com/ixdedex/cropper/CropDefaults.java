/*
 * Final class whose only member is a public no-argument constructor.
 */
package com.ixdedex.cropper;

public final class CropDefaults {

    public CropDefaults() {
    }
}
