/*
 * Exercises UploaderManager.uploadAsync against the uploader manager slot of the TMiraAdapter
 * singleton in three states: as found at the start, holding a lambda that records the task and
 * accepts it, and cleared to null. A new UploaderManager is built for each call.
 */
package com.taobao.mira.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taobao.mira.core.adapter.TMiraAdapter;
import com.taobao.mira.core.adapter.uploader.IMiraUploaderManager;
import com.taobao.mira.core.adapter.uploader.IMiraUploaderTask;

import org.junit.After;
import org.junit.Test;

/** Mira picture uploads go to the uploader the host installed; without one they are refused. */
public class UploaderManagerTest {

    /**
     * Captured when the test instance is created so tearDown can restore it; the singleton
     * outlives this test.
     */
    private final IMiraUploaderManager original = TMiraAdapter.getInstance().getUploaderManager();

    @After
    public void tearDown() {
        TMiraAdapter.getInstance().setUploaderManager(original);
    }

    @Test
    public void uploadIsHandedToTheInstalledUploaderOrRefused() {
        IMiraUploaderTask task = new IMiraUploaderTask() {
            public String getFileType() { return ".jpg"; }
            public String getFilePath() { return "/tmp/a.jpg"; }
            public String getBizType() { return "mira"; }
            public java.util.Map<String, String> getMetaInfo() { return null; }
        };
        // Before the test installs anything, the upload is expected to be refused.
        assertFalse(new UploaderManager().uploadAsync(task, null));

        final IMiraUploaderTask[] seen = new IMiraUploaderTask[1];
        // The lambda implements IMiraUploaderManager with (task, listener, handler) and returns
        // true, so both the true result and the recorded task object below come from it.
        TMiraAdapter.getInstance().setUploaderManager((t, listener, handler) -> {
            seen[0] = t;
            return true;
        });
        assertTrue(new UploaderManager().uploadAsync(task, null));
        assertSame(task, seen[0]);

        // Clearing the slot makes a fresh UploaderManager refuse again.
        TMiraAdapter.getInstance().setUploaderManager(null);
        assertFalse(new UploaderManager().uploadAsync(task, null));
    }
}
