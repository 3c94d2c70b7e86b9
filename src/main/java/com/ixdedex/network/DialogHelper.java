/*
 * Offers two ways to show a non-cancellable alert. postDialog defers it through a Handler with
 * AlertRunnable, whose OK button also navigates back. showFailureDialog builds the dialog at once,
 * with a fixed failure title and an OK button that only dismisses it.
 */
package com.ixdedex.network;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

import com.ixdedex.ringtonemaker.R;

public class DialogHelper {


    public static void postDialog(final Context context, final Handler handler, final CharSequence title, final CharSequence message) {

        // The dialog is built when the handler runs the runnable, on the handler's thread rather
        // than the caller's.
        handler.post(
                new AlertRunnable(context, title, message)
        );
    }


    public static void showFailureDialog(Context context, CharSequence message) {

        new AlertDialog.Builder(context)
                .setTitle( context.getResources().getText(R.string.alert_title_failure) )
                .setMessage(message)
                .setPositiveButton(R.string.alert_ok_button, new DismissListener())
                .setCancelable(false)
                .show();

    }



}
