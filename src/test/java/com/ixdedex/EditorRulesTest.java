/*
 * Robolectric tests for the editor's rules: conversions between pixels, seconds, milliseconds and
 * frames on a 400-pixel waveform, a time format that uses a dot in any locale, and a redraw after
 * make-default on the fourth save. wave builds a WaveformView straight from a tone file and keeps
 * the decoded AudioFile in the file field, whose frame count gives the true duration. The save
 * test runs the full activity with the save count seeded.
 */
package com.ixdedex;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.ixdedex.audio.AudioFile;
import com.ixdedex.base.MainPagerAdapter;
import com.ixdedex.base.RingtoneMakerActivity;
import com.ixdedex.ringtonemaker.R;
import com.ixdedex.widget.WaveformView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import standins.Device;

@RunWith(RobolectricTestRunner.class)
public class EditorRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    AudioFile file;

    @Before
    public void setUp() {
        Device.install();
    }

    /** A waveform 400 pixels wide showing a tone. */
    WaveformView wave(double seconds) throws Exception {
        WaveformView view = new WaveformView(RuntimeEnvironment.getApplication(), null);
        // The progress callback answers true for every fraction it gets, and the decoded file
        // stays in the file field for the conversion checks.
        file = AudioFile.create(Device.tone(tmp.getRoot(), "Tone", seconds).getPath(), fraction -> true);
        view.setAudioFile(file);
        // Laying out 400 pixels wide fixes maxPos at 400, so pixel 100 is a quarter of the track
        // and pixel 200 is half.
        view.layout(0, 0, 400, 100);
        return view;
    }

    @Test
    public void pixelsTimesAndFramesConvertAcrossTheWidth() throws Exception {
        WaveformView view = wave(10);
        // Duration comes from the decoded frames rather than the nominal ten seconds, and the cast
        // to double keeps the product from being divided as integers.
        double seconds = (double) file.getNumFrames() * file.getSamplesPerFrame() / file.getSampleRate();
        assertEquals(400, view.maxPos());
        assertEquals(0, view.secondsToPixels(0));
        assertEquals(100, view.secondsToPixels(seconds / 4));
        // Worked through: seconds*500 milliseconds is half the track and lands on pixel 200; pixel
        // 100 maps back to seconds/4, which is seconds*250 milliseconds once rounded; pixel 400
        // covers every frame.
        assertEquals(200, view.millisecsToPixels((int) (seconds * 500)));
        assertEquals(seconds / 4, view.pixelsToSeconds(100), 1e-9);
        assertEquals(Math.round(seconds * 250), view.pixelsToMillisecs(100));
        assertEquals(file.getNumFrames() / 2, view.pixelsToFrames(200));
        assertEquals(file.getNumFrames(), view.pixelsToFrames(400));
    }

    @Test
    public void formatTimeWritesSecondsWithADotInAnyLocale() throws Exception {
        AudioEditorFragment page = new AudioEditorFragment();
        page.waveform = wave(10);
        Locale old = Locale.getDefault();
        // German formatting uses a comma as the decimal separator, so this locale catches a
        // formatter that follows the default; finally restores the old default for the tests after
        // it.
        Locale.setDefault(Locale.GERMANY);
        try {
            String text = page.formatTime(100);
            assertTrue(text, text.matches("\\d+\\.\\d\\d"));
            // The 0.005 tolerance is half of the last printed digit, since the text has two
            // decimals.
            assertEquals(page.waveform.pixelsToSeconds(100), Double.parseDouble(text), 0.005);
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void everyFourthSaveRefreshesThePageAfterMakingDefault() {
        File tone = Device.addAudio(Device.tone(tmp.getRoot(), "Tone", 5), "Music");
        RingtoneMakerActivity activity = Device.start();
        // Seeding the count at 2 makes the loop's two saves the third and fourth.
        activity.getUserAccount().updateSaveCount(2);
        activity.onAudioSelected(tone.getPath(), "Tone");
        Device.settle();
        AudioEditorFragment page = (AudioEditorFragment) ((MainPagerAdapter) activity.pager.getAdapter()).getItem(1);
        for (int count = 3; count <= 4; count++) {
            page.getView().findViewById(R.id.save).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.filename)).setText("Bell" + count);
            dialog.getButton(BUTTON_POSITIVE).performClick();
            Device.settle();
            assertEquals(count, page.adHelper.getSaveCount());

            // Clearing the flag first means only a redraw caused by make-default counts; within
            // two looper seconds the waveform is redrawn after the fourth save and not after the
            // third.
            shadowOf(page.waveform).clearWasInvalidated();
            ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.button_make_default).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
            assertEquals(count == 4, shadowOf(page.waveform).wasInvalidated());
        }
    }
}
