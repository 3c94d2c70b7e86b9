/*
 * On Save, puts the name field's text in obj and the spinner position in arg1, sends the message,
 * then dismisses.
 */
package com.ixdedex.dialog;

import android.content.DialogInterface;

class FileSaveOkListener implements DialogInterface.OnClickListener {
    final FileSaveDialog owner;

    FileSaveOkListener(FileSaveDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // obj is the field's Editable itself, not a String copy.
        owner.message.obj = owner.fileNameText.getText();
        owner.message.arg1 = owner.typeSpinner.getSelectedItemPosition();
        owner.message.sendToTarget();
        dialog.dismiss();
    }
}
