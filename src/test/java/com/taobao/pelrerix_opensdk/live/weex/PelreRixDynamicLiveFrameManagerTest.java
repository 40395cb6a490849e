/*
 * Tests PelreRixDynamicLiveFrameManager through the shared PelreRixEventCenter. The manager is
 * obtained, an observer is registered for the new-weex-frame event, and a mess-info reply is
 * posted as an event. The assertions expect one frame event for each non-null auction activity,
 * carrying its script URL in list order, and none for the sponsor group. At the end the observer
 * is unregistered and the manager destroyed.
 */
package com.taobao.pelrerix_opensdk.live.weex;

import static org.junit.Assert.assertEquals;

import com.taobao.gardelix.framework.adapter.GardeLixAdapters;
import com.taobao.gardelix.framework.mess.LiveDetailMessinfoResponseData;
import com.taobao.pelrerix_opensdk.defaultAdapter.DefaultLiveLog;
import com.valtebex.gardelix.aliliveframework.event.IEventObserver;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The mess info reply's auction activities each become a new weex frame; other groups do not. */
@RunWith(RobolectricTestRunner.class)
public class PelreRixDynamicLiveFrameManagerTest {

    /**
     * Builds an activity entry that carries only a script URL.
     */
    private static LiveDetailMessinfoResponseData.ActivityInfo activity(String url) {
        LiveDetailMessinfoResponseData.ActivityInfo info = new LiveDetailMessinfoResponseData.ActivityInfo();
        info.scriptUrl = url;
        return info;
    }

    @Test
    public void onlyTheAuctionGroupPostsItsScriptPages() {
        // A global log adapter is set before the manager is obtained.
        GardeLixAdapters.setLogAdapter(new DefaultLiveLog());
        // Obtaining the instance is the only setup the manager gets before the mess-info event is
        // posted below.
        PelreRixDynamicLiveFrameManager manager = PelreRixDynamicLiveFrameManager.getInstance(RuntimeEnvironment.getApplication());
        final List<Object> created = new ArrayList<>();
        IEventObserver frames = new IEventObserver() {
            // Observes only the frame-created event; the data of each such event is appended to
            // created.
            @Override public String[] observeEvents() { return new String[]{"com.taobao.taolive.room.new_weex_frame_created"}; }
            @Override public void onEvent(String event, Object data) { created.add(data); }
        };
        PelreRixEventCenter.getInstance().registerObserver(frames);

        LiveDetailMessinfoResponseData data = new LiveDetailMessinfoResponseData();
        data.bizInfo = new HashMap<>();
        // The auction list has a null between two entries, and only two URLs are expected, so null
        // entries produce no frame.
        data.bizInfo.put("auction", new ArrayList<>(Arrays.asList(activity("https://example.invalid/a1"), null, activity("https://example.invalid/a2"))));
        // A sponsor group with one activity; its URL must not appear in created.
        data.bizInfo.put("sponsor", new ArrayList<>(Arrays.asList(activity("https://example.invalid/s"))));
        // The check comes straight after this call, so the frame events must be delivered before
        // postEvent returns.
        PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.get_messinfo", data);

        // Each frame event's data equals the activity's script URL string, in auction list order.
        assertEquals(Arrays.asList("https://example.invalid/a1", "https://example.invalid/a2"), created);
        PelreRixEventCenter.getInstance().unregisterObserver(frames);
        manager.destroy();
    }
}
