/*
 * Applies a status message on the handler's thread: arg1 becomes the fragment's status code, and
 * obj, cast to CharSequence, becomes the status text.
 */
package com.ixdedex;

import android.os.Handler;
import android.os.Message;

 class StatusHandler  extends Handler {
    final AudioEditorFragment fragment;

    StatusHandler( AudioEditorFragment f) {
        this.fragment = f;
    }

    @Override
    public void handleMessage(Message msg) {
        CharSequence statusText = (CharSequence) msg.obj;
        fragment.statusCode = msg.arg1;
        fragment.updateStatus(statusText);
    }
}
