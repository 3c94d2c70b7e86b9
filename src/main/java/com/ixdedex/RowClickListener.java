/*
 * Handles list taps: in the ringtone and alarm tabs a tap toggles the highlight and preview of
 * that row, while in the music tab it goes straight to editCurrent.
 */
package com.ixdedex;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

class RowClickListener implements AdapterView.OnItemClickListener {

	final AdapterInitializer parent;

	RowClickListener(AdapterInitializer adapterInitializer) {
		parent = adapterInitializer;
	}

	public void onItemClick(AdapterView adapterView, View view, int position, long rowId) {
		if (!parent.fragment.dataType.equalsIgnoreCase("music")) {
			// Tapping the selected row again clears its highlight, resets selectedPosition to -1
			// and stops playback.
			if (position == parent.fragment.selectedPosition) {
				view.setBackgroundColor(Color.TRANSPARENT);
				parent.fragment.highlightedView = view;
				parent.fragment.selectedPosition = -1;
				parent.fragment.highlightedView = null;
				if (parent.fragment.player != null && parent.fragment.player.isPlaying()) {
					parent.fragment.player.stop();
				}
			} else {
				parent.fragment.selectedPosition = position;
				// The previous row is cleared before playAudio paints the new one.
				if (parent.fragment.highlightedView != null) {
					parent.fragment.highlightedView.setBackgroundColor(Color.TRANSPARENT);
				}
				parent.fragment.highlightedView = view;
				parent.fragment.playAudio(parent.fragment.highlightedView);
			}
		} else {
			parent.fragment.editCurrent();
		}
	}
}
