/*
 * Options button in the audio editor: opens AdvancedOptionDialog with the current selection times
 * as seconds text, together with the fade and gain settings.
 */
package com.ixdedex;

import android.os.Message;
import android.view.View;

import com.ixdedex.dialog.AdvancedOptionDialog;

 class OptionsClickListener  implements View.OnClickListener {
    final AudioEditorFragment fragment;

    OptionsClickListener( AudioEditorFragment f) {
        this.fragment = f;
    }

    public void onClick(View v) {
        // The dialog replies through this message, so its choices arrive at a TimeInputHandler as
        // a bundle.
        Message message = Message.obtain(new TimeInputHandler(this));
        // The dialog receives the current values; changes come back only through the message.
        new AdvancedOptionDialog(fragment.getActivity(), fragment.formatTime(fragment.startPos),
                fragment.formatTime(fragment.endPos), fragment.fadeIn, fragment.fadeOut, fragment.gainChange,message).show();
    }
}
