/*
 * A Runnable that builds the audio tab's HighlightingCursorAdapter with no cursor yet and binds
 * its rows through RowViewBinder and RowClickListener. It then attaches all of it to the
 * fragment's list view, so the fragment's activity and listView must exist when it runs.
 */
package com.ixdedex;

import android.provider.MediaStore;

import com.ixdedex.ringtonemaker.R;

/**
 * Builds the tab's list adapter and hooks the list's taps and context menu to the fragment.
 */
class AdapterInitializer implements Runnable {

	final AudioManagerTabFragment fragment;

	AdapterInitializer(AudioManagerTabFragment audioManagerTabFragment) {
		fragment = audioManagerTabFragment;
	}

	public void run() {
		// The icon and the options button are mapped to columns only so RowViewBinder gets them.
		HighlightingCursorAdapter adapter = new HighlightingCursorAdapter(this, fragment.getActivity(), R.layout.audio_row, null,
				new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media._ID },
				new int[] { R.id.row_title, R.id.row_artist, R.id.row_icon, R.id.row_options_button }, 0);
		adapter.setViewBinder(new RowViewBinder(this));
		fragment.adapter = adapter;
		fragment.listView.setAdapter(adapter);
		fragment.listView.setOnItemClickListener(new RowClickListener(this));
		// Long presses on rows then open the fragment's context menu.
		fragment.registerForContextMenu(fragment.listView);
	}
}
