/*
 * Hands a stub jpg task to TaoLiveUploaderManager.uploadAsync while no uploader is reachable, then
 * checks that the listener hears exactly one failure and no success. The failure must carry the
 * very task object the caller passed in, with the error code UPLOAD_UNAVAILABLE.
 */
package com.taobao.live4anchor.adapterImpl.uploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.mira.core.adapter.uploader.IMiraTaskListener;
import com.taobao.mira.core.adapter.uploader.IMiraTaskResult;
import com.taobao.mira.core.adapter.uploader.IMiraUploaderTask;
import com.taobao.mira.core.adapter.uploader.MiraTaskError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A mira upload goes to the uploader; its failure comes back as a MiraTaskError for the caller's own task. */
@RunWith(RobolectricTestRunner.class)
public class TaoLiveUploaderManagerTest {
    @Test
    public void failureReportsCallersTask() {
        IMiraUploaderTask task = new IMiraUploaderTask() {
            public String getFileType() { return ".jpg"; }
            public String getFilePath() { return "/sdcard/a.jpg"; }
            public String getBizType() { return "live"; }
            // A null meta map is part of the test input, so the upload path must accept a task
            // without meta info.
            public Map<String, String> getMetaInfo() { return null; }
        };
        List<Object> seen = new ArrayList<>();
        IMiraTaskListener listener = new IMiraTaskListener() {
            public void onWait(IMiraUploaderTask t) { }
            public void onStart(IMiraUploaderTask t) { }
            public void onProgress(IMiraUploaderTask t, int progress) { }
            public void onPause(IMiraUploaderTask t) { }
            public void onResume(IMiraUploaderTask t) { }
            public void onCancel(IMiraUploaderTask t) { }
            public void onSuccess(IMiraUploaderTask t, IMiraTaskResult result) { seen.add("success"); }
            public void onFailure(IMiraUploaderTask t, MiraTaskError error) { seen.add(t); seen.add(error.code); }
        };
        // uploadAsync accepts the task and returns true even though the upload then fails; the
        // failure reaches the listener only after the main looper drains.
        assertTrue(new TaoLiveUploaderManager().uploadAsync(task, listener, null));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, seen.size());
        // assertSame demands the same object, so a failure that carried a wrapped or copied task
        // would not pass.
        assertSame(task, seen.get(0));
        assertEquals("UPLOAD_UNAVAILABLE", seen.get(1));
    }
}
