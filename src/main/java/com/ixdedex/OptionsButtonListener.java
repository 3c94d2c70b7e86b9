/*
 * Opens the activity's context menu for a row's options button, reaching the fragment through the
 * binder's parent.
 */
package com.ixdedex;

import android.view.View;

class OptionsButtonListener implements View.OnClickListener {

	final RowViewBinder parent;

	OptionsButtonListener(RowViewBinder rowViewBinder) {
		parent = rowViewBinder;
	}

	public void onClick(View view) {
		parent.parent.fragment.getActivity().openContextMenu(view);
	}

}
