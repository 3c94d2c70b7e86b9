/*
 * Runs DownloadService and AppBackgroundService on the test thread. Each intent carries the url,
 * the target filepath and a receiver that records every result code and bundle. The backend serves
 * the 5000 bytes registered under bg.png. The tests check the saved bytes and the last reports,
 * and what the background service does with the previously saved file on success and on failure.
 */
package com.ixdedex.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.ixdedex.network.UserAccount;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standins.Backend;

/** The services run as the host starts them: built with an intent that onHandleIntent receives. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    final byte[] served = new byte[5000];
    final List<Integer> codes = new ArrayList<>();
    final List<Bundle> results = new ArrayList<>();
    /**
     * With a null handler, the receiver is called straight from send on the service's thread, so
     * the lists are filled by the time onHandleIntent returns.
     */
    ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int code, Bundle data) {
            codes.add(code);
            results.add(data);
        }
    };

    @Before
    public void setUp() {
        Backend.start();
        // A file of 5000 zero bytes therefore cannot pass for the download.
        served[4999] = 7;
        Map<String, Object> upload = new HashMap<>();
        upload.put("file", served);
        // The backend serves /files/bg.png from the "file" bytes of this entry.
        Backend.uploads.put("bg.png", upload);
    }

    Intent intent(File target) {
        return new Intent().putExtra("url", "http://api.tonewave.example/files/bg.png")
                .putExtra("filepath", target.getPath()).putExtra("receiver", receiver);
    }

    @Test
    public void downloadServiceSavesTheFileAndReportsProgress() throws Exception {
        File target = new File(tmp.getRoot(), "bg.png");
        Intent intent = intent(target);
        // onHandleIntent is called directly, so the whole download finishes before the asserts
        // run.
        Robolectric.buildService(DownloadService.class, intent).create().get().onHandleIntent(intent);

        assertArrayEquals(served, Files.readAllBytes(target.toPath()));
        int last = codes.size() - 1;
        // The final report carries the saved path, and the report before it gives progress 100.
        assertEquals(8500, (int) codes.get(last));
        assertEquals(target.getPath(), results.get(last).getString("filepath"));
        assertEquals(8344, (int) codes.get(last - 1));
        assertEquals(100, results.get(last - 1).getInt("progress"));
    }

    @Test
    public void backgroundServiceKeepsTheNewFileAndDeletesTheOld() throws Exception {
        UserAccount account = new UserAccount(RuntimeEnvironment.getApplication());
        // An existing file is recorded as the current background; a successful download must
        // delete it and record the new path.
        File old = tmp.newFile("old.png");
        account.saveAppBackground(old.getPath());
        File target = new File(tmp.getRoot(), "bg.png");
        Intent intent = intent(target);
        Robolectric.buildService(AppBackgroundService.class, intent).create().get().onHandleIntent(intent);

        assertArrayEquals(served, Files.readAllBytes(target.toPath()));
        assertFalse(old.exists());
        assertEquals(target.getPath(), account.getAppBackground());
    }

    @Test
    public void failedDownloadReportsErrorAndKeepsTheOldBackground() throws Exception {
        UserAccount account = new UserAccount(RuntimeEnvironment.getApplication());
        File old = tmp.newFile("old.png");
        account.saveAppBackground(old.getPath());
        // No "missing" folder exists under the temporary root, and the save is expected to fail
        // there. The last report then holds an error, and the old background is kept.
        Intent intent = intent(new File(tmp.getRoot(), "missing/bg.png"));
        Robolectric.buildService(AppBackgroundService.class, intent).create().get().onHandleIntent(intent);

        assertEquals(5000, (int) codes.get(codes.size() - 1));
        assertTrue(results.get(codes.size() - 1).containsKey("error"));
        assertTrue(old.exists());
        assertEquals(old.getPath(), account.getAppBackground());
    }
}
