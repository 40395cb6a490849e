/*
 * Drives ExtendsCompat.handleLiveRecordMessage with tool commands against a root view that holds
 * only the vs_live_record stub. The LivePushControl is a dynamic proxy whose getLivePushInstance
 * returns the test's push engine, while every other method returns null. The record plugin's
 * presence is checked through findLiveMediaPlugin("liveRecord") across livecap, locallive, livecap
 * again and OnLiveRecordDestroy.
 */
package com.taobao.pelrerix_opensdk.extend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.taobao.living.api.TBLSConfig;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_plugin.compat.LiveRecordCompat;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.tblive_opensdk.common.LivePushControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** The tool panel's live record command opens the record panel on its push plugin; "locallive" takes the plugin off. */
@RunWith(RobolectricTestRunner.class)
public class ExtendsCompatLiveRecordTest {

    @Test
    public void livecapOpensThePanelAndLocalliveTakesItsPluginOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LivePushInstance push = new LivePushInstance(activity, new TBLSConfig.Builder().build());
        // Only getLivePushInstance answers; any other proxied call gets null, and a method with a
        // primitive return type would throw on that null.
        LivePushControl control = (LivePushControl) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LivePushControl.class}, (proxy, method, args) ->
                        "getLivePushInstance".equals(method.getName()) ? push : null);
        FrameLayout root = new FrameLayout(activity);
        // The stub carries vs_live_record, and live_record_controller_view appears under root once
        // livecap has inflated it.
        ViewStub stub = new ViewStub(activity);
        stub.setId(R.id.vs_live_record);
        root.addView(stub);
        ExtendsCompat compat = new ExtendsCompat();

        // The first livecap both shows the panel and puts a LiveRecordCompat on the push engine.
        compat.handleLiveRecordMessage("gardelix_anchor_tool_livecap", activity, root, control);
        assertNotNull(root.findViewById(R.id.live_record_controller_view));
        assertTrue(push.findLiveMediaPlugin("liveRecord") instanceof LiveRecordCompat);

        // locallive takes the record plugin off the push engine.
        compat.handleLiveRecordMessage("gardelix_anchor_tool_locallive", activity, root, control);
        assertNull(push.findLiveMediaPlugin("liveRecord"));
        // A second livecap registers the plugin again, even though the stub was already inflated
        // by the first one.
        compat.handleLiveRecordMessage("gardelix_anchor_tool_livecap", activity, root, control);
        assertNotNull(push.findLiveMediaPlugin("liveRecord"));
        // Destroy also leaves no liveRecord plugin on the push engine.
        compat.OnLiveRecordDestroy();
        assertNull(push.findLiveMediaPlugin("liveRecord"));
    }
}
