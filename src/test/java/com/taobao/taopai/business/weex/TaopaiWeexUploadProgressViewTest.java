/*
 * Builds a TaopaiWeexUploadProgressView over a weex instance whose context is a WeexHost, then
 * feeds it upload TaskModels. The host captures the progress listener that the component registers
 * while it is being built. setUp binds the component to the task path "/sdcard/a.mp4" and records
 * whatever it sends back through the JSCallback. The tests cover the uploading display, the finish
 * at 100 percent and the failure at status 3.
 */
package com.taobao.taopai.business.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bean.upload.TaskModel;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TaopaiWeexUploadProgressViewTest {

    /**
     * Wrapping the application context adds the WeexHost interface, so the component can find the
     * host through its instance's context and register with it.
     */
    private static class HostContext extends ContextWrapper implements WeexHost {
        UploadProgressClient client;

        HostContext(Context base) {
            super(base);
        }

        @Override
        public void addVideoProgressListener(UploadProgressClient l) {
            client = l;
        }
    }

    private TaopaiWeexUploadProgressView component;
    private View root;
    /**
     * Holds the last data handed to either JSCallback method; null means no answer was sent.
     */
    private Object answer;

    @Before
    public void setUp() {
        HostContext context = new HostContext(RuntimeEnvironment.getApplication());
        component = new TaopaiWeexUploadProgressView(new WXSDKInstance(context), null, null);
        // The component registers itself during construction, and the host's stored listener shows
        // that it did.
        assertEquals(component, context.client);
        root = component.initComponentHostView(context);
        component.setTaskKey("/sdcard/a.mp4");
        component.uploadCallBack(new JSCallback() {
            @Override
            public void invoke(Object data) {
                answer = data;
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answer = data;
            }
        });
    }

    /**
     * Builds a task whose local video path decides whether the component reacts; videoId "v1" is
     * what a finished upload reports back.
     */
    private static TaskModel task(String path, int progress, int status) {
        ShareVideoInfo video = new ShareVideoInfo();
        video.mLocalVideoPath = path;
        video.videoId = "v1";
        TaskModel model = new TaskModel(1, video, null);
        model.progress = progress;
        model.status = status;
        return model;
    }

    @Test
    public void progressOfItsTaskIsShownAndOtherTasksAreIgnored() {
        component.progress(task("/sdcard/a.mp4", 42, 1));
        // This task has a different path, so its progress of 7 must not replace the 42 shown.
        component.progress(task("/sdcard/b.mp4", 7, 1));

        assertEquals("42%", ((TextView) root.findViewById(R.id.tv_percent)).getText().toString());
        assertEquals(42, ((ProgressBar) root.findViewById(R.id.pb)).getProgress());
        // Status 1 below 100 percent shows the uploading label and sends no answer to the page.
        assertEquals("上传中", ((TextView) root.findViewById(R.id.tv_status)).getText().toString());
        assertNull(answer);
    }

    @Test
    public void finishedUploadHidesTheComponentAndAnswersOne() {
        // Progress 100 counts as finished even though the status is still 1.
        component.progress(task("/sdcard/a.mp4", 100, 1));

        assertEquals(View.GONE, root.getVisibility());
        assertEquals("1", ((Map<?, ?>) answer).get("status"));
        assertEquals("v1", ((Map<?, ?>) answer).get("videoId"));
    }

    @Test
    public void failedUploadShowsRetryAndAnswersZero() {
        // Status 3 counts as a failure: the uploading row hides, the retry row shows and the
        // answer's status is "0".
        component.progress(task("/sdcard/a.mp4", 30, 3));

        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_retry).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_uploading_root).getVisibility());
        assertEquals("0", ((Map<?, ?>) answer).get("status"));
    }
}
