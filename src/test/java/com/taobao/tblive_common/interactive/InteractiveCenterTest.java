/*
 * Registers an InteractiveRoom under a room id, listens for PopLayer's local broadcast action, and
 * dispatches a message whose default urlMap entry has type 11_H5 and a urlV2 value. The message
 * must parse and reach PopLayer exactly once as a broadcast whose event extra is the urlV2 value.
 * It must also leave the room's render listener with a single render error.
 */
package com.taobao.tblive_common.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.live4anchor.adapterImpl.ut.TLiveAppMonitor;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.tblive_common.interactive.component.DWComponent;
import com.taobao.tblive_common.interactive.component.DWLiveRenderListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A PopLayer-type interactive message is handed to PopLayer as a local broadcast, not rendered. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveCenterTest {

    /**
     * InteractiveCenter keeps rooms statically and the adapter's monitor is shared, so both are
     * cleared to keep room-1 from reaching the next test.
     */
    @After
    public void tearDown() {
        InteractiveCenter.destroyAll();
        TLiveAdapter.getInstance().setAppMonitor(null);
    }

    @Test
    public void popLayerMessageIsBroadcastAndRendersNothing() {
        TLiveAdapter.getInstance().setAppMonitor(new TLiveAppMonitor());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the event extra is kept; the assertions compare it with the urlV2 value.
                events.add(intent.getStringExtra("event"));
            }
        }, new IntentFilter("com.alibaba.poplayer.PopLayer.action.POP"));
        final List<String> failures = new ArrayList<>();
        InteractiveCenter.registerRoom("room-1", new InteractiveRoom(activity, new DWLiveRenderListener() {
            @Override
            public void onRenderFinished(DWComponent component) {
            }

            @Override
            public void onRenderFailed(String msg) {
                failures.add(msg);
            }
        }));

        // The room id matches the one registered above; jsData is empty and only the default
        // urlMap entry is given.
        boolean parsed = InteractiveCenter.dispatchMessage("msg-1", "room-1",
                "{\"jsData\":{},\"urlMap\":{\"default\":{\"type\":\"11_H5\",\"urlV2\":\"pop-vote\"}}}");
        // LocalBroadcastManager delivers through a handler on the main looper, so the looper is
        // drained before anything is counted.
        ShadowLooper.idleMainLooper();

        assertTrue(parsed);
        assertEquals(1, events.size());
        assertEquals("pop-vote", events.get(0));
        // The room still tries to render the message and reports exactly one failure, with the
        // text render error.
        assertEquals(1, failures.size());
        assertEquals("render error", failures.get(0));
    }
}
