/*
 * Positive-button handler of the delete dialog that calls deleteCurrent, which acts on the row the
 * adapter cursor is on when pressed.
 */
package com.ixdedex;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final AudioManagerTabFragment fragment;

	DeleteConfirmListener(AudioManagerTabFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		fragment.deleteCurrent();
	}
}
