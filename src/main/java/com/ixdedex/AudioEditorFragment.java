/*
 * Drives the audio editor. onCreateView starts LoadAudioThread behind a progress dialog, and once
 * the file is decoded, finishLoading draws it, selects the first 30 seconds and wires up the
 * MediaPlayer. Marker drags and steps go through moveMarker into startPos and endPos, and every
 * change ends in updateTimeLabels, which clamps, redraws and, while playing, reschedules the
 * updater every 20 ms until the end marker. Saving goes from the save button through
 * FileSaveDialog's message to handleMessage, SaveAudioThread and onSaveComplete. mediaPlayer must
 * be non-null when finishLoading runs and is released in onDestroy.
 */
package com.ixdedex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdedex.audio.AudioFile;
import com.ixdedex.base.ActionBarFragment;
import com.ixdedex.base.MainActivity;
import com.ixdedex.base.RingtoneSelectListener;
import com.ixdedex.dialog.AfterSaveActionDialog;
import com.ixdedex.dialog.FileSaveDialog;
import com.ixdedex.network.HttpUtils;
import com.ixdedex.network.UserAccount;
import com.ixdedex.ringtonemaker.R;
import com.ixdedex.widget.MarkerListener;
import com.ixdedex.widget.MarkerView;
import com.ixdedex.widget.WaveformView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Editor page for one audio file (arguments "music_filename" and "music_title"): loads it, shows
 * its waveform with start and end markers, plays the selection and saves it as a ringtone, music,
 * alarm or notification. Marker positions are waveform pixels.
 */
public class AudioEditorFragment extends ActionBarFragment implements MarkerListener, View.OnClickListener, Handler.Callback,
        MediaPlayer.OnSeekCompleteListener {
    /**
     * Save types in FileSaveDialog; a position is HttpUtils.createFilePath's category.
     */
    static final String[] TYPES = {"Ringtone", "Music", "Alarm", "Notification"};
    /**
     * Set to true just before the load thread starts.
     */
    boolean running;
    int statusCode;
    UserAccount adHelper;
    MarkerView startHandle;
    MarkerView endHandle;
    /**
     * Checked by moveMarker: a marker whose flag is clear ignores drags and steps.
     */
    boolean startHandleVisible;
    boolean endHandleVisible;
    AudioFile audioFile;
    boolean fadeIn;
    boolean fadeOut;
    /**
     * Gain setting handed to AdvancedOptionDialog; it starts at 50.
     */
    int gainChange = 50;
    ProgressDialog progressDialog;
    boolean hasError;
    String errorTitle;
    String errorMessage;
    Handler handler;
    File sourceFile;
    MediaPlayer mediaPlayer;
    String startTimeText;
    String endTimeText;
    /**
     * Selection bounds in waveform pixels; updateTimeLabels keeps 0 <= startPos <= endPos <=
     * waveform.maxPos().
     */
    int startPos;
    int endPos;
    WaveformView waveform;
    /**
     * True from preview until resetPlayback. play uses it to resume from the player's position
     * rather than the start marker, and updateTimeLabels follows playback only while it is set.
     */
    boolean playerReady;
    long lastProgressUpdate;
    TextView statusText;
    TextView startText;
    TextView endText;
    ImageView playButton;
    /**
     * Reposted every 20 ms by updateTimeLabels while playback is followed.
     */
    final Runnable updater = new UpdateRunnable(this);
    /**
     * Pointer x and marker position at touch start; a drag places the marker at touchStartPos plus
     * the distance moved from touchStart.
     */
    float touchStart;
    int touchStartPos;

    /**
     * Builds the page and starts loading the file behind a progress dialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = (ViewGroup) inflater.inflate(R.layout.audio_editor, container, false);
        handler = new StatusHandler(this);
        adHelper = ((MainActivity) getActivity()).getUserAccount();
        sourceFile = new File(getArguments().getString("music_filename"));
        statusText = (TextView) this.container.findViewById(R.id.status);
        startText = (TextView) this.container.findViewById(R.id.start_time);
        endText = (TextView) this.container.findViewById(R.id.end_time);
        waveform = (WaveformView) this.container.findViewById(R.id.waveform);
        startHandle = (MarkerView) this.container.findViewById(R.id.start_marker);
        endHandle = (MarkerView) this.container.findViewById(R.id.end_marker);
        // Hidden until the file has loaded.
        startHandle.setAlpha(0);
        endHandle.setAlpha(0);
        startHandle.setListener(this);
        endHandle.setListener(this);
        playButton = (ImageView) this.container.findViewById(R.id.play);
        playButton.setOnClickListener(new PlayClickListener(this));
        this.container.findViewById(R.id.preview).setOnClickListener(new PreviewClickListener(this));
        this.container.findViewById(R.id.set_start).setOnClickListener(new SetStartClickListener(this));
        this.container.findViewById(R.id.set_end).setOnClickListener(new SetEndClickListener(this));
        this.container.findViewById(R.id.options).setOnClickListener(new OptionsClickListener(this));
        this.container.findViewById(R.id.save).setOnClickListener(this);

        setTitle(getArguments().getString("music_title"));
        setBackgroundColor(getResources().getColor(R.color.teal));
        setIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        setShowSearch(false);
        setupActionBar(this.container);
        // The interstitial loaded here is the one that refreshUi later shows.
        loadInterstitial();

        // The horizontal style shows a progress bar, fed by the ProgressListener given to the load
        // thread; cancelling the dialog goes to CancelDialogListener.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.editor_loading);
        progressDialog.setOnCancelListener(new CancelDialogListener(this));
        progressDialog.show();
        // Set before start(), so the thread never runs while it is still false.
        running = true;
        new LoadAudioThread(this, new ProgressListener(this)).start();
        return this.container;
    }

    @Override
    public void initHomeButton() {
        homeButton.setOnClickListener(new EditorBackListener(this));
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            // Only a player that was created is released.
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread once the file is decoded: draws it, selects its first 30 seconds
     * and shows the markers.
     */
    void finishLoading() {
        waveform.setAudioFile(audioFile);
        mediaPlayer.setOnCompletionListener(new EditorCompletionListener(this));
        mediaPlayer.setOnSeekCompleteListener(this);
        startPos = 0;
        // The end starts 30 seconds in; for a shorter file, updateTimeLabels below pulls it back
        // to waveform.maxPos(), so a 12-second file starts fully selected.
        endPos = waveform.secondsToPixels(30);
        // Posted to handler, so the markers are enabled after this method returns.
        handler.post(new EnableStartHandleRunnable(this));
        handler.post(new EnableEndHandleRunnable(this));
        updateTimeLabels();
        // Sent through handler as what 0 with the status text in obj, e.g. "AAC, 44100 Hz, 12.50
        // s" for a 12.5-second AAC file.
        handler.obtainMessage(0, 0, 0, audioFile.getFiletype() + ", " + audioFile.getSampleRate() + " Hz, "
                + formatTime(waveform.maxPos()) + " s").sendToTarget();
    }

    void updateStatus(CharSequence text) {
        statusText.setText(text);
    }

    /**
     * A pixel position as seconds with two decimals and a dot whatever the locale, e.g. "12.50",
     * so that Double.parseDouble reads it back.
     */
    String formatTime(int pixels) {
        return String.format(Locale.US, "%.2f", waveform.pixelsToSeconds(pixels));
    }

    /**
     * Keeps both positions on the waveform with the end not before the start, shows their times,
     * places the markers and redraws the selection. While playing, follows the position until the
     * end marker, where playback stops.
     */
    void updateTimeLabels() {
        // The clamping order matters: startPos is clamped first, then endPos against it. With
        // maxPos 1000, a startPos of 1200 and an endPos of 300 become 1000 and 1000.
        startPos = Math.max(0, Math.min(startPos, waveform.maxPos()));
        endPos = Math.max(startPos, Math.min(endPos, waveform.maxPos()));
        startText.setText(formatTime(startPos));
        endText.setText(formatTime(endPos));
        // The start marker stands right of its line, the end marker left of its line.
        startHandle.setX(waveform.getLeft() + startPos);
        endHandle.setX(waveform.getLeft() + endPos - endHandle.getWidth());
        waveform.setSelection(startPos, endPos);
        // Playback is followed only when preview started it and the player is still running.
        if (playerReady && mediaPlayer.isPlaying()) {
            int now = mediaPlayer.getCurrentPosition();
            // Compared in milliseconds: once the player reaches the end marker's time, playback
            // stops instead of another frame being scheduled.
            if (now >= waveform.pixelsToMillisecs(endPos)) {
                resetPlayback();
            } else {
                waveform.setPlayback(waveform.millisecsToPixels(now));
                // Removing the callback first keeps at most one updater pending, since every
                // marker move and completed seek also lands here.
                handler.removeCallbacks(updater);
                handler.postDelayed(updater, 20);
            }
        }
    }

    /**
     * Pauses while playing; otherwise resumes where it was paused, or plays from the start marker.
     */
    void play() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setImageResource(R.drawable.ic_play);
        } else {
            // Here playerReady means playback is paused mid-selection: the player's millisecond
            // position is turned into pixels and handed to preview, which converts it back to
            // milliseconds.
            preview(playerReady ? waveform.millisecsToPixels(mediaPlayer.getCurrentPosition()) : startPos);
        }
    }

    /**
     * Plays from a pixel position until the end marker, followed once the seek has landed.
     */
    void preview(int pos) {
        // Playback starts without waiting for the seek; following begins when onSeekComplete calls
        // updateTimeLabels.
        mediaPlayer.seekTo(waveform.pixelsToMillisecs(pos));
        mediaPlayer.start();
        playerReady = true;
        playButton.setImageResource(R.drawable.ic_pause);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        updateTimeLabels();
    }

    /**
     * Stops playback; the next play starts again from the start marker.
     */
    void resetPlayback() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Clearing playerReady makes the next play start from startPos and stops updateTimeLabels
        // from following the player.
        playerReady = false;
        waveform.setPlayback(-1);
        playButton.setImageResource(R.drawable.ic_play);
    }

    /**
     * Redraws and shows the interstitial loaded with the page.
     */
    void refreshUi() {
        waveform.invalidate();
        showInterstitial();
    }

    /**
     * Opens the contact page for a saved ringtone.
     */
    void setContactRingtone(Uri uri) {
        ((RingtoneSelectListener) getActivity()).onRingtoneSelected(uri.toString());
    }

    /**
     * @param uri the saved sound's media store uri, as text
     */
    void share(String uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        // The sound goes out as EXTRA_STREAM, and the chooser always appears, titled with the
        // share string.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        startActivity(Intent.createChooser(intent, getString(R.string.context_menu_share)));
    }

    /**
     * The save button: asks for a name and a type.
     */
    @Override
    public void onClick(View v) {
        // Handler(this) makes this fragment the message's callback, so when FileSaveDialog sends
        // the message, handleMessage runs on the main thread with the chosen name and type. TYPES
        // is copied into a new list.
        new FileSaveDialog(getActivity(), getResources(), getTitle(), new ArrayList(Arrays.asList(TYPES)),
                Message.obtain(new Handler(this)));
    }

    /**
     * FileSaveDialog's answer (name in obj, type position in arg1): writes the selection.
     */
    @Override
    public boolean handleMessage(Message msg) {
        CharSequence title = (CharSequence) msg.obj;
        // arg1 is the position in TYPES; the extension comes from the file format, e.g. ".aac" for
        // AacFile.
        String path = HttpUtils.createFilePath(msg.arg1, title, "." + audioFile.getOutputExtension());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.editor_saving);
        // Not cancelable, so the dialog can't be dismissed while SaveAudioThread runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The selection goes to the thread as frame indexes converted from pixels, and the title
        // and type travel with it.
        new SaveAudioThread(this, path, waveform.pixelsToFrames(startPos), waveform.pixelsToFrames(endPos),
                title, msg.arg1).start();
        return true;
    }

    /**
     * Enters the saved file in the media store, then offers what to do with it by type.
     */
    void onSaveComplete(CharSequence title, String path, File outFile, int type) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, title.toString());
        values.put(MediaStore.MediaColumns.SIZE, outFile.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/" + audioFile.getOutputExtension());
        // The duration is the selection's width converted to milliseconds, not the length of the
        // source file.
        values.put(MediaStore.Audio.Media.DURATION, waveform.pixelsToMillisecs(endPos - startPos));
        // In the order of TYPES.
        String[] flags = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_MUSIC,
                MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_NOTIFICATION};
        // Exactly one flag is set to 1: type 3 sets IS_NOTIFICATION to 1 and the other three to 0.
        for (int i = 0; i < flags.length; i++) {
            values.put(flags[i], type == i ? 1 : 0);
        }
        // getContentUriForPath picks the media collection from the file path.
        Uri uri = getActivity().getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(path), values);
        // A ringtone (type 0) gets AfterSaveActionDialog, whose reply goes to RingtoneHandler with
        // the new uri. A notification (type 3) asks whether to make it the default, and music and
        // alarms only get a confirmation.
        if (type == 0) {
            new AfterSaveActionDialog(getActivity(), Message.obtain(new RingtoneHandler(this, uri, uri.toString()))).show();
        } else if (type == 3) {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.alert_title_success)
                    .setMessage(R.string.editor_set_default_notification)
                    .setPositiveButton(R.string.menu_ok, new SetNotificationListener(this, uri))
                    .setNegativeButton(R.string.cancel, new EmptyDialogClickListener(this)).show();
        } else {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.alert_title_success)
                    .setMessage(R.string.editor_saved)
                    .setPositiveButton(R.string.alert_ok_button, new EditorSaveListener(this)).show();
        }
    }

    /**
     * Moves a shown marker to a pixel position.
     */
    void moveMarker(MarkerView marker, int pos) {
        // Markers are told apart by identity. A marker whose visible flag is clear is ignored and
        // nothing is redrawn; out-of-range positions are clamped later by updateTimeLabels.
        if (marker == startHandle && startHandleVisible) {
            startPos = pos;
        } else if (marker == endHandle && endHandleVisible) {
            endPos = pos;
        } else {
            return;
        }
        updateTimeLabels();
    }

    @Override
    public void markerTouchStart(MarkerView marker, float x) {
        touchStart = x;
        touchStartPos = marker == startHandle ? startPos : endPos;
    }

    @Override
    public void markerTouchMove(MarkerView marker, float x) {
        // The position is measured from the touch start, not added up per move: touched at x 100.0
        // with startPos 40, a move to x 130.7 gives 40 + 30 = 70.
        moveMarker(marker, touchStartPos + (int) (x - touchStart));
    }

    /**
     * Nothing is left to do at the end of a touch, because each move has already been applied.
     */
    @Override
    public void markerTouchEnd(MarkerView marker) {
    }

    @Override
    public void markerFocus(MarkerView marker) {
    }

    @Override
    public void markerLeft(MarkerView marker, int step) {
        // step is in pixels: a left step lowers the marker's position and a right step raises it.
        moveMarker(marker, (marker == startHandle ? startPos : endPos) - step);
    }

    @Override
    public void markerRight(MarkerView marker, int step) {
        moveMarker(marker, (marker == startHandle ? startPos : endPos) + step);
    }

    @Override
    public void markerEnter(MarkerView marker) {
    }

    @Override
    public void markerKeyUp() {
    }

    @Override
    public void markerDraw() {
    }
}
