package com.ixdedex;

import android.content.DialogInterface;

class DeleteCancelListener implements android.content.DialogInterface.OnClickListener {

	final AudioManagerTabFragment fragment;

	DeleteCancelListener(AudioManagerTabFragment audiomanagertabfragment) {
		super();
		fragment = audiomanagertabfragment;
	}

	/**
	 * Nothing to do; the dialog closes itself when a button is pressed.
	 */
	public void onClick(DialogInterface dialoginterface, int i) {
	}
}
