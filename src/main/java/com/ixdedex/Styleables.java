package com.ixdedex;

import com.ixdedex.ringtonemaker.R;

/**
 * Attribute sets that views read by index.
 */
public final class Styleables {
    /**
     * Index 0 is the colour, 1 the stroke width.
     */
    public static final int[] CircleButton = R.styleable.CircleButton;
}
