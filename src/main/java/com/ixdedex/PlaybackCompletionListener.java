package com.ixdedex;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Holds the row view that is playing and clears its background when playback ends.
 */
class PlaybackCompletionListener implements android.media.MediaPlayer.OnCompletionListener {

	final AudioManagerTabFragment fragment;

	final View view;

	PlaybackCompletionListener(AudioManagerTabFragment audiomanagertabfragment, View view1) {
		super();
		fragment = audiomanagertabfragment;
		view = view1;
	}

	public void onCompletion(MediaPlayer mediaplayer) {
		fragment.player.stop();
		view.setBackgroundColor(0);
	}
}
