/*
 * Keeps FileUploadDialog.category in step with the spinner by looking up the chosen position in
 * the owner's categories list, the same list that backs the spinner's adapter.
 */
package com.ixdedex.dialog;

import android.view.View;
import android.widget.AdapterView;

class CategorySelectedListener implements AdapterView.OnItemSelectedListener {
    final FileUploadDialog owner;

    CategorySelectedListener(FileUploadDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        owner.category = (String) owner.categories.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
        // Do nothing.
    }
}
