package com.ixdedex;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;

/**
 * Holds the row view that is playing and clears its background when playback ends.
 */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final AudioManagerTabFragment fragment;

	final View view;

	PlaybackCompletionListener(AudioManagerTabFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}

	public void onCompletion(MediaPlayer mp) {
		fragment.player.stop();
		view.setBackgroundColor(Color.TRANSPARENT);
	}
}
