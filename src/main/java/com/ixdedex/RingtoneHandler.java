/*
 * Handles a message whose arg1 is one of three button ids and acts on the stored uri or its text:
 * one sets the default ringtone and shows a toast, one passes the uri to the fragment's contact
 * picker, and one shares the text. Any other id is ignored.
 */
package com.ixdedex;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixdedex.ringtonemaker.R;

class RingtoneHandler extends Handler {
    final AudioEditorFragment fragment;
    final Uri uri;
    final String uriText;

    RingtoneHandler( AudioEditorFragment f, Uri uri, String uriText) {
        this.fragment = f;
        this.uri = uri;
        this.uriText = uriText;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.arg1) {
            case R.id.button_make_default:
                RingtoneManager.setActualDefaultRingtoneUri(fragment.getActivity(), RingtoneManager.TYPE_RINGTONE, uri);
                Toast.makeText(fragment.getActivity(), R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
                // Schedules a UI refresh 1.5 s later when the ad helper's save count is a multiple
                // of four: a count of 8 triggers it and 9 does not. The new Handler is bound to
                // the current thread's looper.
                if(fragment.adHelper!=null&&fragment.adHelper.getSaveCount()%4==0){
                    new Handler().postDelayed(new DelayedRefreshRunnable(this), 1500);
                }

                break;
            case R.id.button_choose_contact:
                fragment.setContactRingtone(uri);
                break;
            case R.id.share:
                fragment.share(uriText);
                break;
        }
    }
}
