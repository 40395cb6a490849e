/*
 * Runs UploadClient on a video with no cover upload, where the video upload fails. The first test
 * subscribes to uploadAsync with a listener that logs each MissionListener call. It expects only
 * the video start and its error, a single error to the subscriber and no publish calls. The second
 * test queues the same kind of upload with upload and expects the task listener to see a count of
 * 1, then the error for that video.
 */
package com.taobao.taopai.business.module.upload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.tracking.MissionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A weitao upload whose video upload fails never sends the save request. */
@RunWith(RobolectricTestRunner.class)
public class UploadClientTest {

    @Test
    public void failedVideoUploadStopsBeforeTheSave() {
        List<String> calls = new ArrayList<>();
        // Each callback appends a tag, so the joined list shows both which events fired and their
        // order.
        MissionListener listener = new MissionListener() {
            public void onPublishStart() { calls.add("publishStart"); }
            public void onPublishSuccess(String id) { calls.add("publishSuccess"); }
            public void onImageUploaded(String filePath, String fileIntegrity) { calls.add("imageUploaded"); }
            public void onVideoUploaded(String filePath, String fileUrl, String fileIntegrity) { calls.add("videoUploaded"); }
            public void onPublishError(Throwable throwable) { calls.add("publishError"); }
            public void onImageUploadStart(String filePath) { calls.add("imageStart"); }
            public void onImageUploadError(Throwable throwable) { calls.add("imageError"); }
            public void onVideoUploadStart(String filePath) { calls.add("videoStart " + filePath); }
            public void onVideoUploadError(Throwable throwable) { calls.add("videoError"); }
        };
        ShareVideoInfo info = new ShareVideoInfo();
        info.mLocalVideoPath = "/sdcard/v.mp4";
        // With no cover to upload, the first event expected is the video start.
        info.uploadCover = false;
        List<Throwable> errors = new ArrayList<>();
        new UploadClient(RuntimeEnvironment.getApplication()).uploadAsync(info, listener)
                .subscribe(v -> calls.add("done"), errors::add);
        // Idling lets work posted to the main looper finish before the checks run.
        shadowOf(Looper.getMainLooper()).idle();

        // No imageStart, publishStart or done appears, so the chain stops at the video error.
        assertEquals("[videoStart /sdcard/v.mp4, videoError]", calls.toString());
        assertEquals(1, errors.size());
    }
    /** A queued upload tells the client's task listeners the task count, then its failure. */
    @Test
    public void queuedUploadReportsToTaskListeners() {
        List<String> calls = new ArrayList<>();
        UploadClient client = new UploadClient(RuntimeEnvironment.getApplication());
        // TaskListenerImpl is subclassed so that only the two callbacks under test need
        // overriding.
        client.addTaskListener(new TaskListenerImpl() {
            public void onTaskCountChanged(int count) { calls.add("count " + count); }
            public void onError(ShareVideoInfo video, Throwable e) { calls.add("error " + video.mLocalVideoPath); }
        });
        ShareVideoInfo info = new ShareVideoInfo();
        info.mLocalVideoPath = "/sdcard/queued.mp4";
        info.uploadCover = false;
        client.upload(info, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[count 1, error /sdcard/queued.mp4]", calls.toString());
    }
}
