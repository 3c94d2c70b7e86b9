/*
 * Writes the selected frame range of the editor's decoded audio to a file on a background thread.
 * The fade and gain settings are copied from the fragment to the audio file before the write, and
 * the written file is then decoded again. Any failure dismisses the progress dialog and records a
 * write error on the fragment, using a no-space message when the exception text matches. On
 * success the dialog is dismissed, the ad helper's save count goes up by one, and
 * SaveCompleteRunnable is posted to the fragment's handler.
 */
package com.ixdedex;

import com.ixdedex.audio.AudioFile;
import com.ixdedex.ringtonemaker.R;

import java.io.File;

class SaveAudioThread extends Thread {
    final AudioEditorFragment fragment;
    final String path;
    final int startFrame;
    final int endFrame;
    final CharSequence title;
    final int type;
    SaveAudioThread(AudioEditorFragment fragment, String path, int startFrame, int endFrame, CharSequence title, int type) {
        this.fragment = fragment;
        this.path = path;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.title = title;
        this.type = type;
    }

    public void run() {
        File outFile = new File(path);
        try {
            fragment.audioFile.setFadeIn(fragment.fadeIn);
            fragment.audioFile.setFadeOut(fragment.fadeOut);

            // Maps the 0..100 slider value (50 = unchanged) to a gain step
            int gain = (fragment.gainChange-50)*2/5;
            // Integer division truncates toward zero: 100 gives 20, 0 gives -20, 52 gives 0 and 45
            // gives -2.
            fragment.audioFile.setGain(gain);

            // The third argument is a length, not an end. For example, frames 30 and 45 write 15.
            fragment.audioFile.writeFile(outFile, startFrame, endFrame - startFrame);

            // The result is discarded; only an exception while re-reading the file reaches the
            // error path.
            AudioFile.create(path, new ContinueProgressListener(this));

        } catch (final Exception e) {
            fragment.progressDialog.dismiss();

            CharSequence errorMessage;
            // Matched case-insensitively on the exception message; any other message, including
            // null, gets the generic write error.
            if ("No space left on device".equalsIgnoreCase(e.getMessage())) {
                errorMessage = fragment.getResources().getText(R.string.no_space_error);
            } else {
                errorMessage = fragment.getResources().getText(R.string.write_error);
            }
            fragment.hasError = true;
            fragment.errorTitle = "Write Error";
            fragment.errorMessage = errorMessage.toString();
            // This path records the error fields on the fragment and posts nothing to the handler.
            return;
        }

        fragment.progressDialog.dismiss();
        if(fragment.adHelper!=null){
            fragment.adHelper.updateSaveCount(fragment.adHelper.getSaveCount() + 1);
        }

        fragment.handler.post(new SaveCompleteRunnable(this, outFile));
    }
}
