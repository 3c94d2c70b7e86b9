/*
 * Robolectric tests for the audio editor, which the activity's onAudioSelected brings up as page 1
 * of the main pager. Helpers open files into one shared activity, read texts and click views on
 * the current editor page, and save the selection through the save dialog, then check the written
 * WAV file and its media store row. Tests cover loading and load failures, moving markers by touch
 * and keys, playback through the shadow media player, the options dialog, and what follows each
 * kind of save.
 */
package com.ixdedex;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdedex.base.MainPagerAdapter;
import com.ixdedex.base.RingtoneMakerActivity;
import com.ixdedex.dialog.AfterSaveActionDialog;
import com.ixdedex.ringtonemaker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standins.Device;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    RingtoneMakerActivity activity;

    @Before
    public void setUp() {
        Device.install();
    }

    File music(String name, double seconds) {
        // Each tone is filed under Music, the folder behind the home page's first tab.
        return Device.addAudio(Device.tone(tmp.getRoot(), name, seconds), "Music");
    }

    AudioEditorFragment page() {
        return (AudioEditorFragment) ((MainPagerAdapter) activity.pager.getAdapter()).getItem(1);
    }

    /** Opens a file as the music tab's "edit" does. */
    AudioEditorFragment open(File file) {
        // The activity is started only on the first open, so later opens reuse it; settling lets
        // the load finish before the page is returned.
        if (activity == null) activity = Device.start();
        activity.onAudioSelected(file.getPath(), "Tone");
        Device.settle();
        return page();
    }

    String text(int id) {
        // The page is looked up again on every call rather than kept.
        return ((TextView) page().getView().findViewById(id)).getText().toString();
    }

    void click(int id) {
        page().getView().findViewById(id).performClick();
        Device.settle();
    }

    void okGoesBack(AlertDialog dialog) {
        dialog.getButton(BUTTON_POSITIVE).performClick();
        Device.settle();
        // Every error or saved dialog in these tests is expected to return the pager to page 0
        // once OK is tapped.
        assertEquals(0, activity.getCurrentPage());
    }

    @Test
    public void tappedMusicRowLoadsWaveformMarkersAndTimes() {
        music("Tone", 40);
        activity = Device.start();
        RingtoneMakerFragment home = (RingtoneMakerFragment) ((MainPagerAdapter) activity.pager.getAdapter()).getItem(0);
        // Row 0 of the first tab is the only music file, and clicking it with the adapter's id
        // opens the editor.
        ListView rows = ((AudioManagerTabFragment) home.pagerAdapter.getFragments().get(0)).listView;
        rows.performItemClick(null, 0, rows.getAdapter().getItemId(0));
        Device.settle();

        AudioEditorFragment page = page();
        assertEquals(1, activity.getCurrentPage());
        // The progress dialog must have been shown during the load and dismissed by its end.
        assertTrue(ShadowDialog.getShownDialogs().contains(page.progressDialog));
        assertFalse(page.progressDialog.isShowing());
        assertEquals("Tone", text(R.id.actionbar_title));
        assertTrue(text(R.id.status), text(R.id.status).contains("8000 Hz"));
        assertEquals("0.00", text(R.id.start_time));
        // For this 40-second tone the end marker starts near 30 seconds rather than at the end;
        // 0.2 seconds of slack covers pixel rounding.
        assertEquals(30, Double.parseDouble(text(R.id.end_time)), 0.2);
        // Both handles are fully opaque once loaded. The end handle's right edge sits on endPos,
        // so its X is endPos minus its width.
        assertEquals(255, page.startHandle.getImageAlpha());
        assertEquals(255, page.endHandle.getImageAlpha());
        assertEquals(page.endPos - page.endHandle.getWidth(), page.endHandle.getX(), 0.5);
    }

    @Test
    public void cancelledLoadEndsInDialogThatGoesBack() {
        final CountDownLatch cancelled = new CountDownLatch(1);
        // The player opens the file only once the dialog has been cancelled.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Blocking keeps the load in progress until the cancel below has run, and the
            // five-second bound stops a stuck test from hanging; MediaInfo then reports 10000
            // milliseconds of duration and no preparation delay.
            try {
                cancelled.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            return new ShadowMediaPlayer.MediaInfo(10000, 0);
        });
        activity = Device.start();
        activity.onAudioSelected(music("Tone", 10).getPath(), "Tone");
        // idle shows the progress dialog so it can be cancelled; only then is the latch released
        // and the load allowed to end.
        shadowOf(Looper.getMainLooper()).idle();
        page().progressDialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        cancelled.countDown();
        Device.settle();

        // A cancelled load leaves the start handle hidden and ends in an alert whose OK goes back.
        assertFalse(page().startHandleVisible);
        okGoesBack(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void loadErrorsShowDialogThatGoesBack() throws Exception {
        File ogg = new File(tmp.getRoot(), "Chime.ogg");
        // Renaming to .ogg keeps the bytes and changes only the extension; the message is the
        // extension error followed by the extension.
        assertTrue(Device.tone(tmp.getRoot(), "Chime", 1).renameTo(ogg));
        open(ogg);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.bad_extension_error) + " ogg", shadowOf(dialog).getMessage().toString());
        okGoesBack(dialog);

        File junk = new File(tmp.getRoot(), "Noise.mp3");
        byte[] noise = new byte[40000]; // holds lone frame headers
        // A fixed seed gives the same bytes on every run, so the read error repeats reliably.
        new Random(1).nextBytes(noise);
        Files.write(junk.toPath(), noise);
        open(junk);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.read_error), shadowOf(dialog).getMessage().toString());
        okGoesBack(dialog);
    }

    @Test
    public void markersMoveByDragAndDpad() {
        AudioEditorFragment page = open(music("Tone", 10));
        int end = page.endPos;
        // The drag runs 50 pixels left, from x 200 to 150, and endPos follows by the same 50, with
        // the end time text formatted from the new position.
        page.endHandle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 5, 0));
        page.endHandle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150, 5, 0));
        page.endHandle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 5, 0));
        assertEquals(end - 50, page.endPos);
        assertEquals(page.formatTime(end - 50), text(R.id.end_time));

        // Each DPAD_RIGHT key down moves the start marker one pixel from 0, so two give 2 and the
        // key up adds nothing; unlike the end handle, the start handle's left edge sits on its
        // marker.
        page.startHandle.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        page.startHandle.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        page.startHandle.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(2, page.startPos);
        assertEquals(2, page.startHandle.getX(), 0.5);
    }

    /** Taps without settling, which would run the player for seconds. */
    void tap(int id) {
        page().getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playPausePreviewAndSetMarkersAtPlayingPosition() {
        AudioEditorFragment page = open(music("Tone", 10));
        tap(R.id.play);
        // After two looper seconds of play, set_start puts the start marker at the pixel for 2000
        // milliseconds, within one pixel, and the next tap on play pauses.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(page.mediaPlayer.isPlaying());
        tap(R.id.set_start);
        assertEquals(page.waveform.millisecsToPixels(2000), page.startPos, 1);
        tap(R.id.play);
        assertFalse(page.mediaPlayer.isPlaying());

        // Preview starts within 50 milliseconds of the start marker; one second later set_end puts
        // the end marker about 1000 milliseconds after the start and leaves the player stopped.
        tap(R.id.preview);
        assertEquals(page.waveform.pixelsToMillisecs(page.startPos), page.mediaPlayer.getCurrentPosition(), 50);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        tap(R.id.set_end);
        assertFalse(page.mediaPlayer.isPlaying());
        assertEquals(page.waveform.pixelsToMillisecs(page.startPos) + 1000, page.waveform.pixelsToMillisecs(page.endPos), 100);

        // Playback stops at the end marker.
        tap(R.id.play);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // The selection is about one second long, so two seconds is enough to reach the end
        // marker, after which the player is neither playing nor ready.
        assertFalse(page.mediaPlayer.isPlaying() || page.playerReady);
        // Play again plays the selection from the start marker.
        tap(R.id.play);
        assertTrue(page.mediaPlayer.isPlaying());
        assertEquals(page.waveform.pixelsToMillisecs(page.startPos), page.mediaPlayer.getCurrentPosition(), 50);
    }

    AlertDialog options(String start, String end) {
        // The start and end fields get the raw texts given, leaving all checking to the page.
        click(R.id.options);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.starttext)).setText(start);
        ((EditText) dialog.findViewById(R.id.endtext)).setText(end);
        return dialog;
    }

    @Test
    public void optionsDialogSetsTimesFadesAndGain() {
        AudioEditorFragment page = open(music("Tone", 10));
        // Start is given as 6 and end as 2.5, and the page swaps them, so start reads 2.5 and end
        // 6; only fade-in is checked, and the bar's 80 becomes gainChange.
        AlertDialog dialog = options("6", "2.5");
        ((CheckBox) dialog.findViewById(R.id.fadein)).setChecked(true);
        ((SeekBar) dialog.findViewById(R.id.gainChangeBar)).setProgress(80);
        dialog.getButton(BUTTON_POSITIVE).performClick();
        Device.settle();
        assertEquals(2.5, Double.parseDouble(text(R.id.start_time)), 0.05);
        assertEquals(6, Double.parseDouble(text(R.id.end_time)), 0.05);
        assertTrue(page.fadeIn && !page.fadeOut);
        assertEquals(80, page.gainChange);

        int start = page.startPos;
        // Unparsable start text shows a toast and leaves the markers where they were.
        options("abc", "3").getButton(BUTTON_POSITIVE).performClick();
        Device.settle();
        assertEquals("Invalid start time or end time.", ShadowToast.getTextOfLatestToast());
        assertEquals(start, page.startPos);
    }

    /** Saves the selection under a name and type, checks the file and its media store row. */
    Uri save(String name, int type, String folder, String flag) {
        // type is the spinner index; the saved file must appear in folder under external storage,
        // named after name with a .wav extension.
        click(R.id.save);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.filename)).setText(name);
        ((Spinner) dialog.findViewById(R.id.ringtone_type)).setSelection(type);
        dialog.getButton(BUTTON_POSITIVE).performClick();
        Device.settle();
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name + ".wav");
        // A WAV header is 44 bytes, so a longer file holds audio data beyond it.
        assertTrue(file.length() > 44);
        // getContentUriForPath picks the media table for the file's storage; the row is found by
        // its DATA path, its type flag must be 1, and the returned URI is that table with the
        // row's _ID appended.
        Uri table = MediaStore.Audio.Media.getContentUriForPath(file.getPath());
        try (Cursor row = activity.getContentResolver().query(table, new String[] {MediaStore.Audio.Media._ID, flag}, MediaStore.Audio.Media.DATA + "=?", new String[] {file.getPath()}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getInt(1));
            return Uri.withAppendedPath(table, row.getString(0));
        }
    }

    /**
     * Clicks a button in the latest dialog, which after a ringtone save is the after-save action
     * dialog.
     */
    void afterSave(int button) {
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(button).performClick();
        Device.settle();
    }

    @Test
    public void savedRingtoneOffersDefaultShareAndContact() {
        open(music("Tone", 10));
        // Spinner index 0 saves a ringtone under Ringtones; the later tests use 1 for music, 2 for
        // alarms and 3 for notifications.
        Uri uri = save("Bell", 0, "Ringtones", MediaStore.Audio.Media.IS_RINGTONE);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AfterSaveActionDialog);
        afterSave(R.id.button_make_default);
        assertEquals(activity.getString(R.string.default_ringtone_success_message), ShadowToast.getTextOfLatestToast());
        // Make default sets the saved URI as the system's default ringtone and confirms with a
        // toast.
        assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));

        save("Gong", 0, "Ringtones", MediaStore.Audio.Media.IS_RINGTONE);
        afterSave(R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        save("Horn", 0, "Ringtones", MediaStore.Audio.Media.IS_RINGTONE);
        afterSave(R.id.button_choose_contact);
        // Choose contact adds the contact page after the editor, so it sits at index 2, not 1 as
        // when opened from the ringtone tab.
        assertEquals(2, activity.getCurrentPage());
        assertTrue(((MainPagerAdapter) activity.pager.getAdapter()).getItem(2) instanceof ChooseContactFragment);
    }

    @Test
    public void savedNotificationAsksToBecomeDefault() {
        open(music("Tone", 10));
        // A notification save asks whether to make it the default, and yes makes its URI the
        // default notification sound.
        Uri uri = save("Ping", 3, "Notifications", MediaStore.Audio.Media.IS_NOTIFICATION);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.editor_set_default_notification), shadowOf(question).getMessage().toString());
        question.getButton(BUTTON_POSITIVE).performClick();
        Device.settle();
        assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION));
    }

    @Test
    public void savedMusicAndAlarmShowSavedDialogThatGoesBack() {
        File tone = music("Tone", 10);
        open(tone);
        // Music and alarm saves both end in the saved dialog whose OK returns to page 0, so the
        // second open reuses the same activity and source file.
        save("Song", 1, "Music", MediaStore.Audio.Media.IS_MUSIC);
        okGoesBack(ShadowAlertDialog.getLatestAlertDialog());
        open(tone);
        save("Wake", 2, "Alarms", MediaStore.Audio.Media.IS_ALARM);
        AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.editor_saved), shadowOf(saved).getMessage().toString());
        okGoesBack(saved);
    }
}
