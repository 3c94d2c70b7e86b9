/*
 * On Upload, shows a progress toast and picks uploadAudio or uploadWallpaper by the owner's type,
 * ignoring case; other types upload nothing. It then hides the keyboard and dismisses.
 */
package com.ixdedex.dialog;

import android.content.DialogInterface;
import android.widget.Toast;

class UploadClickListener implements DialogInterface.OnClickListener {
    final FileUploadDialog owner;

    UploadClickListener(FileUploadDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        Toast.makeText(owner.context, "Uploading in progress...", Toast.LENGTH_SHORT).show();

        if (owner.type.equalsIgnoreCase("ringtone")) {
            owner.uploadAudio();
        }else if (owner.type.equalsIgnoreCase("wallpaper")) {
            owner.uploadWallpaper();
        }

        owner.inputMethodManager.hideSoftInputFromWindow(owner.titleText.getWindowToken(), 0);
        dialog.dismiss();
    }
}
