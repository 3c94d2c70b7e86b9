/*
 * Dialog click handler that sends the host activity back one page whichever button was pressed; it
 * casts the host to MainActivity.
 */
package com.ixdedex;

import android.content.DialogInterface;

import com.ixdedex.base.MainActivity;

class EditorSaveListener implements DialogInterface.OnClickListener {

	final AudioEditorFragment fragment;

	EditorSaveListener(AudioEditorFragment audioEditorFragment) {
		fragment = audioEditorFragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		((MainActivity) fragment.getActivity()).goToPreviousPage();
	}
}
