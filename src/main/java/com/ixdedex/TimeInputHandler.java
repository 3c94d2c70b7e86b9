/*
 * Applies the values in an options message's bundle to the editor fragment: the fade flags, the
 * gain and the start and end times as text. The times are parsed as seconds, swapped if start is
 * later than end, converted to waveform pixels and shown in the labels.
 */
package com.ixdedex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

 class TimeInputHandler  extends Handler {
    final OptionsClickListener owner;

    TimeInputHandler( OptionsClickListener owner) {
        this.owner = owner;
    }


    public void handleMessage(Message msg){

        Bundle bundle=msg.getData();
        owner.fragment.fadeIn = bundle.getBoolean("fadein");
        owner.fragment.fadeOut = bundle.getBoolean("fadeout");
        owner.fragment.gainChange = bundle.getInt("gainChange");
        owner.fragment.startTimeText = bundle.getString("starttime");
        owner.fragment.endTimeText = bundle.getString("endtime");

        // For example, a start of 12.5 and an end of 3 are swapped, giving 3 to 12.5 seconds. If
        // either value fails to parse, only a toast is shown, and by then the fade, gain and text
        // fields have already been set.
        try{
            if (Double.parseDouble(owner.fragment.startTimeText) > Double.parseDouble(owner.fragment.endTimeText)) {
                String tempText = owner.fragment.startTimeText;
                owner.fragment.startTimeText = owner.fragment.endTimeText;
                owner.fragment.endTimeText = tempText;
            }
            owner.fragment.startPos = owner.fragment.waveform.secondsToPixels(Double.parseDouble(owner.fragment.startTimeText));
            owner.fragment.endPos = owner.fragment.waveform.secondsToPixels(Double.parseDouble(owner.fragment.endTimeText));
            owner.fragment.updateTimeLabels();

        }catch (NumberFormatException e){
            Toast.makeText(owner.fragment.getActivity(), "Invalid start time or end time.",Toast.LENGTH_SHORT).show();
        }

    }
}
