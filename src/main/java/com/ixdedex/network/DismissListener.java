/*
 * Button listener that closes its dialog, whichever button was pressed.
 */
package com.ixdedex.network;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
