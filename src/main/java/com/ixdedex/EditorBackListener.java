/*
 * Home button of the audio editor page: it leaves the page the same way as the back key, through
 * MainActivity.onBackPressed.
 */
package com.ixdedex;

import android.view.View;

import com.ixdedex.base.MainActivity;

class EditorBackListener implements View.OnClickListener {
    final AudioEditorFragment fragment;

    EditorBackListener( AudioEditorFragment f) {
        this.fragment = f;
    }
    @Override
    public void onClick(View v) {
        MainActivity activity = (MainActivity)fragment.getActivity();
        // A detached fragment has no activity. In that case the click does nothing.
        if (activity!=null) {
            activity.onBackPressed();
        }

    }
}
