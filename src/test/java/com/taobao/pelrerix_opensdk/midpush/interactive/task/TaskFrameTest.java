/*
 * Runs TaskFrame's polling against a reportAndGet reply file in a temporary folder. Both tests
 * follow the same steps. They seed liveId 5 in LiveDataManager, point
 * MtopBuilder.RESPONSES_PROPERTY at the folder, install a NetworkAdapter, and write the reply.
 * They then inflate TaskFrame into a stub, start polling, wait until LiveDataManager holds task
 * progress info, and stop polling before asserting. clear() resets the property, live data,
 * progress info and network adapter, since all of them are shared singletons or system state.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.defaultAdapter.NetworkAdapter;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.mtop.intf.MtopBuilder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live task float: a poll shows the first live task and publishes its progress. */
@RunWith(RobolectricTestRunner.class)
public class TaskFrameTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void clear() {
        System.clearProperty(MtopBuilder.RESPONSES_PROPERTY);
        LiveDataManager.getInstance().setLiveData(null);
        LiveDataManager.getInstance().setTaskProgressInfo(null);
        TLiveAdapter.getInstance().setNetworkAdapter(null);
    }

    @Test
    public void pollShowsTheLiveTask() throws Exception {
        JSONObject live = new JSONObject();
        live.put("liveId", "5");
        LiveDataManager.getInstance().setLiveData(live);
        System.setProperty(MtopBuilder.RESPONSES_PROPERTY, dir.getRoot().getPath());
        TLiveAdapter.getInstance().setNetworkAdapter(new NetworkAdapter());
        // The reply lists a FANS task first and a LIVE task second, with nextInterval "0". The
        // title and progress checked below come from the LIVE entry even though it is not first in
        // the list.
        Files.write(new File(dir.getRoot(), "mtop.mediaplatform.anchor.task.timing.reportAndGet.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"nextInterval\":\"0\",\"taskProgress\":["
                        + "{\"type\":\"FANS\",\"title\":\"f\",\"nowProgress\":\"10\"},"
                        + "{\"type\":\"LIVE\",\"title\":\"live 1h\",\"nowProgress\":\"40\"}]}}").getBytes(StandardCharsets.UTF_8));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        root.addView(stub);
        TaskFrame frame = new TaskFrame(activity);
        frame.onCreateView(stub);

        frame.startPolling();
        // Waits up to 250 rounds of 20 ms, about 5 seconds, ending as soon as progress info has
        // been published.
        for (int i = 0; i < 250 && LiveDataManager.getInstance().getTaskProcessInfo() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Polling is stopped before the assertions, so no further request runs while the views are
        // read.
        frame.stopPolling();

        assertEquals("live 1h", ((TextView) root.findViewById(R.id.task_name)).getText().toString());
        // The published progress info is the LIVE entry's JSON, so its nowProgress reads "40".
        assertEquals("40", JSONObject.parseObject(LiveDataManager.getInstance().getTaskProcessInfo()).getString("nowProgress"));
    }

    @Test
    public void pollMakesTheLiveTaskVisible() throws Exception {
        JSONObject live = new JSONObject();
        live.put("liveId", "5");
        LiveDataManager.getInstance().setLiveData(live);
        System.setProperty(MtopBuilder.RESPONSES_PROPERTY, dir.getRoot().getPath());
        TLiveAdapter.getInstance().setNetworkAdapter(new NetworkAdapter());
        // Here the reply holds only the LIVE task.
        Files.write(new File(dir.getRoot(), "mtop.mediaplatform.anchor.task.timing.reportAndGet.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"nextInterval\":\"0\",\"taskProgress\":["
                        + "{\"type\":\"LIVE\",\"title\":\"live 1h\",\"nowProgress\":\"40\"}]}}").getBytes(StandardCharsets.UTF_8));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        root.addView(stub);
        TaskFrame frame = new TaskFrame(activity);
        frame.onCreateView(stub);

        frame.startPolling();
        for (int i = 0; i < 250 && LiveDataManager.getInstance().getTaskProcessInfo() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        frame.stopPolling();

        // Visibility is checked on task_name's parent, the view that shows or hides the float, not
        // on the text view itself.
        assertEquals(View.VISIBLE, ((View) root.findViewById(R.id.task_name).getParent()).getVisibility());
    }
}
