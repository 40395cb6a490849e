/*
 * Binds RemoteUploadService the way a client would and wraps the returned binder as
 * IUploaderlInterface. A single callback records every event as a short string in a list shared
 * with the assertions. Each test registers or unregisters callbacks, submits an UploadTask, and
 * then drains the main looper so that queued deliveries run before the list is checked. With no
 * upload server in the test environment, a submitted task is expected to end in exactly one
 * onUploadFail carrying the code UPLOAD_UNAVAILABLE.
 */
package com.taobao.tixel.himalaya.business.upload.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.taobao.tixel.himalaya.business.upload.IUploadCallback;
import com.taobao.tixel.himalaya.business.upload.IUploaderlInterface;
import com.taobao.tixel.himalaya.business.upload.UploadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemoteUploadServiceTest {

    /**
     * JUnit creates a fresh test instance for each test method, so every test starts with an empty
     * list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Each event is flattened to a string so that a whole sequence can be compared with one
     * assertEquals. For example, a failed upload of /sdcard/clip.mp4 with code UPLOAD_UNAVAILABLE
     * becomes "fail /sdcard/clip.mp4 UPLOAD_UNAVAILABLE". Unfinished-task results record nothing.
     */
    private final IUploadCallback callback = new IUploadCallback.Stub() {
        @Override public void onUploadStart(UploadTask task) { events.add("start " + task.getFilePath()); }
        @Override public void onUploadSuccess(UploadTask task, String bizResult, String fileUrl, Map resultMap) {
            events.add("success " + task.getFilePath());
        }
        @Override public void onUploadFail(UploadTask task, String errorCode, String subCode, String errorInfo) {
            events.add("fail " + task.getFilePath() + " " + errorCode);
        }
        @Override public void onUploadProgress(UploadTask task, int progress) { events.add("progress " + progress); }
        @Override public void onUploadPaused(UploadTask task) { events.add("paused"); }
        @Override public void onGetUnfinishResult(String bizCode, List<UploadTask> tasks) { }
    };

    /** Binds the service as UploadCenter does: by the intent its manifest declaration answers. */
    private IUploaderlInterface bind() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, RemoteUploadService.class);
        // The explicit intent must resolve through the package manager, so the test fails here if
        // the manifest does not declare the service.
        assertNotNull(context.getPackageManager().resolveService(intent, 0));
        // create() runs the service's onCreate before onBind is called on it.
        RemoteUploadService service = Robolectric.buildService(RemoteUploadService.class, intent).create().get();
        return IUploaderlInterface.Stub.asInterface(service.onBind(intent));
    }

    /**
     * All tasks share the same biz code, type, empty map and group, and differ only in path, which
     * is how the recorded events tell them apart.
     */
    private static UploadTask task(String path) {
        return new UploadTask("qinpai", path, "video", new HashMap<>(), "group1");
    }

    @Test
    public void uploadedTaskFailsToRegisteredCallbackWithoutUploadServer() throws Exception {
        IUploaderlInterface uploader = bind();
        uploader.registerUploadCallback(callback);
        uploader.uploadtask(task("/sdcard/clip.mp4"));
        // Deliveries run while the main looper is idled, as the throwing-callback test shows.
        // Without this step the list would be checked before any event arrived.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one event is expected, so no start or progress event may come before the
        // failure.
        assertEquals(List.of("fail /sdcard/clip.mp4 UPLOAD_UNAVAILABLE"), events);
    }

    /** A client whose callback throws does not leave the list stuck for the next event. */
    @Test
    public void eventAfterAThrowingCallbackStillArrives() throws Exception {
        IUploaderlInterface uploader = bind();
        // This callback throws from onUploadFail, standing in for a client that breaks while the
        // failure is being delivered.
        IUploadCallback gone = new IUploadCallback.Stub() {
            @Override public void onUploadStart(UploadTask task) { }
            @Override public void onUploadSuccess(UploadTask task, String bizResult, String fileUrl, Map resultMap) { }
            @Override public void onUploadFail(UploadTask task, String errorCode, String subCode, String errorInfo) {
                throw new IllegalStateException("client gone");
            }
            @Override public void onUploadProgress(UploadTask task, int progress) { }
            @Override public void onUploadPaused(UploadTask task) { }
            @Override public void onGetUnfinishResult(String bizCode, List<UploadTask> tasks) { }
        };
        uploader.registerUploadCallback(gone);
        uploader.uploadtask(task("/sdcard/a.mp4"));
        // The callback's exception comes out of idle(), which shows that delivery happens on the
        // main looper. Catching it here lets the test go on.
        assertThrows(IllegalStateException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        // The throwing callback is removed before the recording one is added, so only the
        // recording callback can hear the second task.
        uploader.unregisterUploadCallback(gone);
        uploader.registerUploadCallback(callback);
        uploader.uploadtask(task("/sdcard/b.mp4"));
        shadowOf(Looper.getMainLooper()).idle();
        // If the earlier throw had left a delivery unfinished, b.mp4's failure would never reach
        // the new callback and the list would stay empty.
        assertEquals(List.of("fail /sdcard/b.mp4 UPLOAD_UNAVAILABLE"), events);
    }

    @Test
    public void unregisteredCallbackHearsNothing() throws Exception {
        IUploaderlInterface uploader = bind();
        uploader.registerUploadCallback(callback);
        // The callback is registered and then removed before any upload, so not even the
        // UPLOAD_UNAVAILABLE failure may reach it.
        uploader.unregisterUploadCallback(callback);
        uploader.uploadtask(task("/sdcard/clip.mp4"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), events);
    }
}
