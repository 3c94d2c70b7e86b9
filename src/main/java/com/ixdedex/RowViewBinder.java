/*
 * Binds the options button and the icon of each row itself and leaves every other view to the
 * adapter's default binding.
 */
package com.ixdedex;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.ixdedex.ringtonemaker.R;

class RowViewBinder implements android.widget.SimpleCursorAdapter.ViewBinder {

	final AdapterInitializer parent;

	RowViewBinder(AdapterInitializer adapterInitializer) {
		parent = adapterInitializer;
	}

	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		boolean ret = true;
		if (view.getId() == R.id.row_options_button) {
			// A new click listener is set each time the row is bound.
			view.setOnClickListener(new OptionsButtonListener(this));
		} else if (view.getId() == R.id.row_icon) {
			parent.fragment.setRowIcon((ImageView) view, cursor);
		} else {
			// Returning false makes SimpleCursorAdapter bind this view the default way.
			ret = false;
		}
		return ret;
	}
}
