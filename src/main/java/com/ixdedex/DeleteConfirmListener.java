package com.ixdedex;

import android.content.DialogInterface;

class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {

	final AudioManagerTabFragment fragment;

	DeleteConfirmListener(AudioManagerTabFragment audiomanagertabfragment) {
		super();
		fragment = audiomanagertabfragment;
	}

	/**
	 * Deletes whatever row the adapter cursor is positioned on at click time.
	 */
	public void onClick(DialogInterface dialoginterface, int i) {
		fragment.deleteCurrent();
	}
}
