/*
 * Checks how APConfigManager behaves with and without a saved config file in the app's files
 * directory. Listener callbacks are recorded as words in the shared heard list. setUp hands APCore
 * the Robolectric application and removes any saved file before each test. Each test builds a
 * manager, registers recorders, calls loadConfig, and idles the main looper before asserting.
 */
package com.talreria.sdk.core.utils.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.talreria.sdk.core.APCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class APConfigManagerTest {

    private File saved;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        APCore.setContext(app);
        // The file name comes from the manager's own CONFIG_FILE_NAME, so the JSON the second test
        // writes here is the file that loadConfig finds.
        saved = new File(app.getFilesDir(), APConfigManager.CONFIG_FILE_NAME);
        // Deleting keeps a file written by one test from carrying into the next; deleting a
        // missing file simply returns false.
        saved.delete();
    }

    /**
     * Each callback appends one fixed word to heard, so the asserts can check both which callbacks
     * fired and in what order; two recorders on one manager give two entries per event.
     */
    private APConfigManager.ConfigChangeListener recorder() {
        return new APConfigManager.ConfigChangeListener() {
            @Override
            public void onConfigLoaded() {
                heard.add("loaded");
            }

            @Override
            public void onConfigRefreshStarted() {
                heard.add("refreshStarted");
            }

            @Override
            public void onConfigRefreshFailed() {
                heard.add("refreshFailed");
            }
        };
    }

    @Test
    public void withoutSavedConfigTheRefreshFailsAndNothingLoads() {
        APConfigManager manager = new APConfigManager();
        manager.addListener(recorder());
        // With true and no saved file, the asserts expect refreshStarted then refreshFailed, no
        // loaded, and an empty config.
        manager.loadConfig(true);
        // Idling runs whatever is queued on the main looper, so callbacks posted there are
        // recorded before the asserts read heard.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(manager.configReady);
        assertFalse(manager.getConfig().isNotEmpty());
        assertEquals(List.of("refreshStarted", "refreshFailed"), heard);
    }

    @Test
    public void savedConfigLoadsForEarlyAndLateListeners() throws Exception {
        try (FileWriter w = new FileWriter(saved)) {
            // A minimal saved config: one "config" entry with a host and a path, the file
            // downloader on, and three HTTP threads; each value is read back by an assert below.
            w.write("{\"entries\":{\"config\":{\"hosts\":\"http://localhost/a\",\"path\":\"/cfg\"}},"
                    + "\"download\":{\"fileDownloader\":true},\"httpThreadCount\":3}");
        }
        APConfigManager manager = new APConfigManager();
        manager.addConfigChangeListener(recorder());
        manager.loadConfig(false);
        // One recorder is added before loadConfig and one after it; the expected pair of "loaded"
        // entries shows that a listener added after loading still hears the event.
        manager.addListener(recorder());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(manager.configReady);
        assertEquals(List.of("loaded", "loaded"), heard);
        assertEquals("http://localhost/a", manager.getSdkConfig().pickRandomForKey("config"));
        assertEquals("/cfg", manager.getSdkConfig().getEntryValue("config"));
        assertTrue(manager.getDownloadConfig().isFileDownloaderEnabled());
        assertEquals(3, manager.getConfig().getHttpThreadCount());
    }
}
