/*
 * Button listener for the editor's notification dialog: makes the saved sound the system's default
 * notification sound.
 */
package com.ixdedex;

import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.net.Uri;

 class SetNotificationListener implements DialogInterface.OnClickListener {
    final AudioEditorFragment fragment;
    final Uri uri;

    SetNotificationListener( AudioEditorFragment f, Uri uri) {
        this.fragment = f;
        this.uri = uri;
    }

    /**
     * Sets the notification sound, whichever button was pressed.
     */
    public void onClick(DialogInterface dialog, int which) {
        // Writing this system setting requires the app to hold the WRITE_SETTINGS permission.
        RingtoneManager.setActualDefaultRingtoneUri(fragment.getActivity(), RingtoneManager.TYPE_NOTIFICATION, uri);
    }
}
