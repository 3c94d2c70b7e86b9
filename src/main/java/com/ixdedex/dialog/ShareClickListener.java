/*
 * Reports the share button through sendResult, which dismisses the dialog and delivers R.id.share
 * to the handler.
 */
package com.ixdedex.dialog;

import android.view.View;

import com.ixdedex.ringtonemaker.R;

class ShareClickListener implements View.OnClickListener {

    final AfterSaveActionDialog dialog;

    ShareClickListener(AfterSaveActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.sendResult(R.id.share);
    }
}
