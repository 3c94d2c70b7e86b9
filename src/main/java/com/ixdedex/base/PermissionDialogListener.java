package com.ixdedex.base;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * OK button of the storage rationale dialog.
 */
class PermissionDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    PermissionDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // 1 must equal MainActivity.CONTACT_PERMISSION_REQUEST_CONTACTS, or the result goes to the
        // default branch.
        ActivityCompat.requestPermissions(
                activity,
                MainActivity.STORAGE_PERMISSIONS,
                1);
    }
}
