/*
 * Countdown whose ticks do nothing; when it finishes, it sends a back press to the activity that
 * hosts the login task's fragment.
 */
package com.ixdedex;

import android.os.CountDownTimer;

import com.ixdedex.base.MainActivity;

class DismissTimer extends CountDownTimer {
    final LoginTask owner;
    DismissTimer(LoginTask owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    public void onTick(long millisUntilFinished) {

    }

    public void onFinish() {
        ((MainActivity) owner.fragment.getActivity()).onBackPressed();
    }
}
