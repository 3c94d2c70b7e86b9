/*
 * Shows the audio editor's advanced options (start and end time text, fade-in, fade-out and a gain
 * bar), prefilled from the constructor's values, and reports the user's choices through the given
 * Message. The constructor builds the dialog but does not show it, so show() must be called for it
 * to appear. The check boxes and gain bar are package-visible because AdvancedOptionOkListener
 * reads them when OK is pressed.
 */
package com.ixdedex.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.ixdedex.ringtonemaker.R;

public class AdvancedOptionDialog {
    private AlertDialog dialog;
    private final Context context;
    private String startTime, endTime;
    private boolean fadeIn, fadeOut;
    private int gainChange;
    /**
     * The caller's handler gets the chosen values in this message's data bundle when
     * AdvancedOptionOkListener sends it.
     */
    Message message;
    CheckBox fadeInBox, fadeOutBox;
    SeekBar gainBar;

    public AdvancedOptionDialog (Context context, String startTime, String endTime, boolean fadeIn,
                                 boolean fadeOut, int gainChange, Message message) {
        this.context = context;
        this.startTime = startTime;
        this.endTime = endTime;
        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
        this.gainChange = gainChange;
        this.message = message;

        buildDialog();
    }

    private void buildDialog() {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.audio_editor_option, null);

        fadeInBox = (CheckBox) view.findViewById(R.id.fadein);
        fadeOutBox = (CheckBox) view.findViewById(R.id.fadeout);
        gainBar = (SeekBar) view.findViewById(R.id.gainChangeBar);

        EditText startText = (EditText) view.findViewById(R.id.starttext);
        EditText endText = (EditText) view.findViewById(R.id.endtext);

        startText.setText(startTime);
        endText.setText(endTime);

        // The boxes are only ever checked here, so the layout's default state covers the false
        // case.
        if (this.fadeIn)
            fadeInBox.setChecked(true);
        if (this.fadeOut)
            fadeOutBox.setChecked(true);
        // SeekBar clamps progress into its range, so an out-of-range gainChange shows at the
        // nearest end.
        gainBar.setProgress(gainChange);

        dialog = new AlertDialog.Builder(context)
                .setTitle("Advanced Option").setView(view)
                .setPositiveButton(R.string.menu_ok, new AdvancedOptionOkListener(this, startText, endText))
                .create();
        dialog.getWindow().setSoftInputMode(
                LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Clearing these window flags lets the time fields take focus and work with the soft
        // keyboard when tapped, while the hidden input mode above keeps the keyboard closed when
        // the dialog opens.
        dialog.getWindow().clearFlags(LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    public void show() {
        dialog.show();
    }
}
