// Stand-in for the Android device around the app: its media store and media scanner, contacts,
// media player (which decodes nothing here) and the user granting storage permission.
package standins;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import dalvik.system.CloseGuard;

import com.ixdedex.audio.AudioFile;
import com.ixdedex.base.RingtoneMakerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ThreadPoolExecutor;
import java.time.Instant;
import java.util.Arrays;

public final class Device {
    private Device() {}

    /** Extensions the scan takes as audio, with their MIME subtype after the colon. */
    static final String AUDIO = " mp3:mpeg wav:x-wav aac:aac amr:amr m4a:mp4 3gp:3gpp ogg:ogg flac:flac ";

    /** Registers the media store and contacts providers and media player info, starts the Backend. */
    public static void install() {
        CloseGuard.setReporter((message, allocation) -> { }); // reports of cursors left open would flood the output
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        // Robolectric's ShadowMediaPlayer decodes nothing, so each player's length comes from
        // AudioFile here and a missing file fails at prepare; a device's player reads the file
        // itself.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = ReflectionHelpers.getField(source, "dataSource");
            if (!new File(path).isFile()) return sneak(new FileNotFoundException(path));
            try {
                return new ShadowMediaPlayer.MediaInfo(duration(path), 0);
            } catch (IOException e) {
                return sneak(e);
            }
        });
        Backend.start();
    }

    /** Throws e as the device's player would, though the player's interface declares nothing. */
    @SuppressWarnings("unchecked")
    static <T, E extends Throwable> T sneak(Throwable e) throws E {
        throw (E) e;
    }

    /** The length in ms through AudioFile, 0 when it does not read that file type. */
    static int duration(String path) throws IOException {
        AudioFile f = AudioFile.create(path, fraction -> true);
        // A file type that AudioFile does not read gets length 0 here, where a device's player
        // would still report its real length.
        return f == null ? 0 : (int) ((long) f.getNumFrames() * f.getSamplesPerFrame() * 1000 / f.getSampleRate());
    }

    /**
     * Copies source into external storage under folder and enters it in the media store, in the
     * volume that MediaStore.Audio.Media.getContentUriForPath gives its path, as the app derives
     * its rows' uris (under Robolectric "internal": volumes are known from /storage/ paths).
     */
    public static File addAudio(File source, String folder) {
        try {
            File copy = new File(Environment.getExternalStorageDirectory(), folder + "/" + source.getName());
            copy.getParentFile().mkdirs();
            Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            String name = copy.getName(), ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            ContentValues v = new ContentValues();
            v.put("_data", copy.getPath());
            v.put("title", name.substring(0, name.lastIndexOf('.')));
            // Artist is always "<unknown>", album is the folder and title is the file name without
            // its extension, whereas a device's scanner reads these from the file's tags when it
            // has them.
            v.put("artist", "<unknown>");
            v.put("album", folder);
            int ms = 0;
            try {
                ms = duration(copy.getPath());
            } catch (IOException e) {
                // A scanner lists a file that no player can read, without a length.
            }
            v.put("duration", ms);
            v.put("is_ringtone", folder.equals("Ringtones") ? 1 : 0);
            v.put("is_alarm", folder.equals("Alarms") ? 1 : 0);
            v.put("is_notification", folder.equals("Notifications") ? 1 : 0);
            v.put("is_music", Arrays.asList("Ringtones", "Alarms", "Notifications").contains(folder) ? 0 : 1);
            v.put("mime_type", "audio/" + AUDIO.replaceAll(".* " + ext + ":(\\S+) .*", "$1"));
            v.put("_size", copy.length());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(copy.getPath()), v);
            return copy;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** addAudio for every audio file in dir's subfolders, the subfolder naming the folder. */
    public static void scan(File dir) {
        for (File sub : dir.listFiles(File::isDirectory)) {
            for (File f : sub.listFiles()) {
                String name = f.getName().toLowerCase();
                if (AUDIO.contains(" " + name.substring(name.lastIndexOf('.') + 1) + ":")) addAudio(f, sub.getName());
            }
        }
    }

    /** Writes a 16-bit mono 8000 Hz 440 Hz sine WAV of the given length. */
    public static File tone(File dir, String name, double seconds) {
        File f = new File(dir, name.endsWith(".wav") ? name : name + ".wav");
        dir.mkdirs();
        int n = (int) (seconds * 8000);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + 2 * n));
            out.writeBytes("WAVEfmt ");
            for (int i : new int[] {16, 1 << 16 | 1, 8000, 16000, 16 << 16 | 2}) out.writeInt(Integer.reverseBytes(i));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(2 * n));
            for (int i = 0; i < n; i++) {
                out.writeShort(Short.reverseBytes((short) (16000 * Math.sin(2 * Math.PI * 440 * i / 8000))));
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return f;
    }

    /** Adds a contact row, returns its _id. */
    public static long addContact(String displayName) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Contacts.DISPLAY_NAME, displayName);
        return Long.parseLong(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(ContactsContract.Contacts.CONTENT_URI, v).getLastPathSegment());
    }

    /** Grants storage permission, builds and resumes RingtoneMakerActivity, settles. */
    public static RingtoneMakerActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        RingtoneMakerActivity activity = Robolectric.buildActivity(RingtoneMakerActivity.class).setup().get();
        settle();
        return activity;
    }

    /**
     * Waits for background work (AsyncTasks, loaders, the app's threads), idles the main looper and
     * runs its delayed tasks (timers, posted runnables) up to 5 s ahead on the looper's clock, until
     * all is still; at most 30 s.
     */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Instant, unlike System.currentTimeMillis here, is not moved to the looper's clock.
        long end = Instant.now().toEpochMilli() + 30000, until = SystemClock.uptimeMillis() + 5000;
        for (int still = 0; still < 5 && Instant.now().toEpochMilli() < end; ) {
            main.idle();
            long next = main.getNextScheduledTaskTime().toMillis();
            if (busy()) {
                still = 0;
                sleep();
            } else if (next > 0 && next <= until) {
                still = 0;
                main.runToNextTask();
            } else {
                still++;
                sleep();
            }
        }
    }

    /**
     * True while a thread other than this one runs app code, an AsyncTask or a loader's task, and is
     * not sleeping or waiting (a task polling for ever, like PageLoadTask, does not count), or while
     * a task waits in an AsyncTask or loader pool's queue.
     */
    static boolean busy() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = t.getKey().getState();
            if (t.getKey() == Thread.currentThread() || state == Thread.State.WAITING || state == Thread.State.TIMED_WAITING) continue;
            // A pool thread or app thread that has just started has no telling frames yet.
            String name = t.getKey().getName();
            if (t.getKey().getClass().getName().startsWith("com.ixdedex.") || name.startsWith("AsyncTask #")
                    || name.startsWith("ModernAsyncTask #")) return true;
            for (StackTraceElement e : t.getValue()) {
                String c = e.getClassName();
                if (c.startsWith("com.ixdedex.") || c.startsWith("android.os.AsyncTask")
                        || c.startsWith("android.support.v4.content.ModernAsyncTask")) return true;
            }
        }
        return queued(AsyncTask.THREAD_POOL_EXECUTOR) || queued(ReflectionHelpers.getStaticField(
                ReflectionHelpers.loadClass(Device.class.getClassLoader(), "android.support.v4.content.ModernAsyncTask"),
                "THREAD_POOL_EXECUTOR"));
    }

    static boolean queued(Object executor) {
        return !((ThreadPoolExecutor) executor).getQueue().isEmpty();
    }

    static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
