/*
 * Offers four choices after a save. Each button's listener calls sendResult with that button's
 * view id, which dismisses the dialog and delivers the id to the caller's handler as arg1.
 */
package com.ixdedex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.widget.Button;

import com.ixdedex.ringtonemaker.R;

public class AfterSaveActionDialog extends Dialog {

    private Message message;

    public AfterSaveActionDialog (Context context, Message message) {
        super(context);
        // The layout is built before message is stored, which is harmless because message is only
        // read when a button is clicked.
        initialize(context);
        this.message = message;
    }

    private void initialize (Context context) {
        setContentView(R.layout.after_save_action);
        setTitle(R.string.alert_title_success);
        ((Button) findViewById(R.id.button_make_default)).setOnClickListener(
                new MakeDefaultClickListener(this));
        ((Button) findViewById(R.id.button_choose_contact)).setOnClickListener(
                new ChooseContactClickListener(this));
        ((Button) findViewById(R.id.button_do_nothing)).setOnClickListener(
                new DoNothingClickListener(this));
        ((Button) findViewById(R.id.share)).setOnClickListener(
                new ShareClickListener(this));

    }

    /**
     * Sends the result message and dismisses the dialog.
     *
     * @param whichButton the element id within the dialog view that was clicked
     */
    final void sendResult(int whichButton) {
        dismiss();
        // arg1 holds a resource id such as R.id.share, not a position, so the handler compares
        // against those ids.
        message.arg1 = whichButton;
        message.sendToTarget();
    }
}
