/*
 * Countdown that adds the prepared Twitter login page at the host activity's current page index
 * when it ends; ticks do nothing.
 */
package com.ixdedex;

import android.os.CountDownTimer;

import com.ixdedex.base.MainActivity;
import com.ixdedex.widget.PageEntry;

class TwitterLoginTimer extends CountDownTimer {
	final TwitterLoginClickListener clickListener;
	final ThirdPartyLoginFragment thirdPartyFragment;

	TwitterLoginTimer(TwitterLoginClickListener clickListener, long millisInFuture, long countDownInterval,
			ThirdPartyLoginFragment thirdPartyFragment) {
		super(millisInFuture, countDownInterval);
		this.clickListener = clickListener;
		this.thirdPartyFragment = thirdPartyFragment;
	}

	public void onFinish() {
		// If the sign-in fragment was detached during the 500 ms wait, getActivity() is null and
		// no page is added.
		MainActivity activity = ((MainActivity) clickListener.loginFragment.getActivity());
		if (activity == null) {
			return;
		}
		PageEntry page = new PageEntry(thirdPartyFragment, true, true);
		activity.addPage(page, activity.getCurrentPage());
	}

	public void onTick(long millisUntilFinished) {}
}
