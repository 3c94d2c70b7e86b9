/*
 * Holds an alert dialog's content so the dialog can be posted to a Handler and built later on that
 * handler's thread. The dialog cannot be cancelled, and its OK button hands control to
 * OkClickListener.
 */
package com.ixdedex.network;

import android.app.AlertDialog;
import android.content.Context;

import com.ixdedex.ringtonemaker.R;

final class AlertRunnable implements Runnable {

    /**
     * These fields are package-visible so that OkClickListener can reach this context.
     */
    final Context context;
    final CharSequence title;
    final CharSequence message;

    AlertRunnable(Context context, CharSequence title, CharSequence message) {
        this.context = context;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton( R.string.alert_ok_button, new OkClickListener(this))
                .setCancelable(false)
                .show();
    }

}
