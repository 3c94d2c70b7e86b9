/*
 * Handles OK in the advanced option dialog. It copies the owner's check boxes, gain bar and both
 * time fields into a Bundle under fixed keys, then sends the owner's message.
 */
package com.ixdedex.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

class AdvancedOptionOkListener implements DialogInterface.OnClickListener {
    final AdvancedOptionDialog owner;
    final EditText startText;
    final EditText endText;

    AdvancedOptionOkListener(AdvancedOptionDialog owner, EditText startText, EditText endText) {
        this.owner = owner;
        this.startText = startText;
        this.endText = endText;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("fadein", owner.fadeInBox.isChecked());
        bundle.putBoolean("fadeout", owner.fadeOutBox.isChecked());
        bundle.putInt("gainChange", owner.gainBar.getProgress());
        // The times go out as the raw typed text, and nothing here parses or checks them.
        bundle.putString("starttime", startText.getText().toString());
        bundle.putString("endtime", endText.getText().toString());
        owner.message.setData(bundle);
        owner.message.sendToTarget();
    }
}
