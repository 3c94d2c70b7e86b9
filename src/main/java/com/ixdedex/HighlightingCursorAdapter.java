/*
 * Cursor adapter that paints the row at the fragment's selectedPosition in the pressed-tab color
 * and every other row transparent, each time getView runs.
 */
package com.ixdedex;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import com.ixdedex.ringtonemaker.R;

class HighlightingCursorAdapter extends SimpleCursorAdapter {

	final AdapterInitializer parent;

	HighlightingCursorAdapter(AdapterInitializer adapterInitializer, Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
		super(context, layout, cursor, from, to, flags);
		parent = adapterInitializer;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The background is set for every row, because list rows are recycled and a reused view
		// would otherwise keep another row's highlight.
		if (position == this.parent.fragment.selectedPosition) {
			view.setBackgroundColor(this.parent.fragment.getResources().getColor(R.color.background_tab_pressed));
		} else {
			// Position -1 matches no row.
			view.setBackgroundColor(Color.TRANSPARENT);
		}
		return view;
	}
}
