package com.ixdedex;

import android.content.DialogInterface;

import com.ixdedex.base.MainActivity;

/**
 * Dialog button handler that returns the host MainActivity to its previous page.
 */
class EditorSaveListener implements android.content.DialogInterface.OnClickListener {

	final AudioEditorFragment fragment;

	EditorSaveListener(AudioEditorFragment audioEditorFragment) {
		super();
		fragment = audioEditorFragment;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		((MainActivity) fragment.getActivity()).goToPreviousPage();
	}
}
