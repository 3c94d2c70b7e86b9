/*
 * Loads the editor's source file on a background thread in two stages. First a MediaPlayer is
 * prepared on the file path for playback. Then AudioFile.create decodes the file and reports
 * progress through the given callback. Each handled failure sets the fragment's error flag, title
 * and message, dismisses the progress dialog, posts an error dialog through the fragment's handler
 * and returns. On success the dialog is dismissed and finishLoading is posted to the handler, but
 * only if the fragment is still running.
 */
package com.ixdedex;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ixdedex.audio.AudioFile;
import com.ixdedex.audio.ProgressCallback;
import com.ixdedex.network.DialogHelper;
import com.ixdedex.ringtonemaker.R;

import java.io.IOException;

class LoadAudioThread extends Thread {
    final AudioEditorFragment fragment;
    final ProgressCallback progressListener;
    LoadAudioThread( AudioEditorFragment f, ProgressCallback pl) {
        this.fragment = f;
        this.progressListener = pl;
    }

    public void run() {
        // The player is stored on the fragment only after prepare succeeds; on IOException it is
        // released instead.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(fragment.sourceFile.getAbsolutePath());
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepare();
            fragment.mediaPlayer = player;
        } catch (final IOException e) {
            player.release();
            fragment.hasError = true;
            fragment.errorTitle = "Read Error";
            fragment.errorMessage = fragment.getResources().getText(R.string.read_error).toString();
            fragment.progressDialog.dismiss();
            DialogHelper.postDialog(fragment.getActivity(), fragment.handler, fragment.errorTitle, fragment.errorMessage);
            return;
        }

        try {
            fragment.audioFile = AudioFile.create(fragment.sourceFile.getAbsolutePath(), progressListener);
            // A null result, rather than an exception, means the file type is not handled, and the
            // message then names the extension.
            if (fragment.audioFile == null) {
                fragment.progressDialog.dismiss();
                // The lowercased name is split on dots, so "Song.MP3" gives [song, mp3] and the
                // message ends with " mp3"; a name with no dot gives one element and the
                // no-extension message.
                String[] components = fragment.sourceFile.getName().toLowerCase().split("\\.");
                String errorMessage;
                if (components.length < 2) {
                    errorMessage = fragment.getResources().getString(R.string.no_extension_error);
                } else {
                    errorMessage = fragment.getResources().getString(R.string.bad_extension_error) +
                            " " + components[components.length - 1];
                }
                fragment.errorMessage = errorMessage;
                fragment.errorTitle = "Unsupported Extension";
                fragment.hasError = true;
                DialogHelper.postDialog(fragment.getActivity(), fragment.handler, fragment.errorTitle, fragment.errorMessage);
                return;
            }
        } catch (final Exception e) {
            fragment.progressDialog.dismiss();
            fragment.hasError = true;
            fragment.errorTitle = "Error";
            // Any other decoding exception supplies its own message text as the dialog message.
            fragment.errorMessage = e.getMessage();
            DialogHelper.postDialog(fragment.getActivity(), fragment.handler, fragment.errorTitle, fragment.errorMessage);
            return;
        }
        fragment.progressDialog.dismiss();
        // running is the flag that CancelDialogListener clears; if it is false here, the decoded
        // file is not finished and an internal error is posted instead.
        if (fragment.running) {
            fragment.handler.post(new FinishLoadRunnable(this));
        } else {
            fragment.hasError = true;
            fragment.errorTitle = "Error";
            fragment.errorMessage = "Internal Error occurred.";
            DialogHelper.postDialog(fragment.getActivity(), fragment.handler, fragment.errorTitle, fragment.errorMessage);

        }
    }
}
