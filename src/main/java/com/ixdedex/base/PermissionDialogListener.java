/*
 * OK-button handler for the storage rationale dialog. It issues the storage permission request
 * with the same request code that MainActivity.onRequestPermissionsResult handles.
 */
package com.ixdedex.base;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class PermissionDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    PermissionDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        ActivityCompat.requestPermissions(
                activity,
                MainActivity.STORAGE_PERMISSIONS,
                MainActivity.STORAGE_PERMISSION_REQUEST);
    }
}
