/*
 * Click handler for the delete dialog's negative button; it does nothing, so the dialog just
 * closes and nothing is deleted.
 */
package com.ixdedex;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {

	final AudioManagerTabFragment fragment;

	DeleteCancelListener(AudioManagerTabFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
