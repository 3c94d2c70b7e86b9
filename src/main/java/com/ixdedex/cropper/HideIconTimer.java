/*
 * Zero-length countdown that hides the pinch icon of layout when it finishes; layout must be set
 * before start().
 */
package com.ixdedex.cropper;

import android.os.CountDownTimer;
import android.view.View;

class HideIconTimer extends CountDownTimer {

    CropFrameLayout layout;

    protected HideIconTimer() {
        super(0, 0);
    }

    @Override
    public void onTick(long l) {
    }

    @Override
    public void onFinish() {
        layout.pinchIcon.setVisibility(View.INVISIBLE);
    }

}
