/*
 * Checks MediaPlatformFrameAnchor, which opens media platform pages as layers over the activity.
 * The host's setup comes first: a log adapter, a config provider and a global layout supplier,
 * plus an application adapter for the launch link case. Mess info replies are handed straight to
 * LiveDetailMessInfo.onSuccess. ContainerManager's list of containers then shows which pages were
 * opened. The last test checks the answers of DefaultMediaPlatformPlugin.
 */
package com.taobao.gardelix.framework.mediaplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.gardelix.framework.adapter.GardeLixAdapters;
import com.taobao.gardelix.framework.mess.LiveDetailMessInfo;
import com.taobao.gardelix.framework.mess.LiveDetailMessInfoBusiness;
import com.taobao.gardelix.framework.mess.LiveDetailMessinfoResponse;
import com.taobao.gardelix.framework.mess.LiveDetailMessinfoResponseData;
import com.taobao.gardelix.framework.services.NetworkService;
import com.taobao.gardelix.framework.services.model.BridgeLogger;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.live4anchor.adapterImpl.application.AnchorApplicationAdapter;
import com.taobao.pelrerix_opensdk.defaultAdapter.DefaultLiveLog;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.NetResponse;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The media platform frame opens the anchor activity of the mess info reply as a layer. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlatformFrameAnchorTest {

    @After
    public void tearDown() {
        // ContainerManager and the global layout supplier are process-wide, so both are reset
        // after each test to keep opened containers and the old root from reaching the next test.
        ContainerManager.getInstance().destroy();
        GardeLixAdapters.setGetGlobalLayout(null);
    }

    @Test
    public void messInfoActivityOpensItsScriptPageOnceInTheGlobalLayout() {
        // What the host sets up: the adapters, and (FullScreenFrameAnchor) the global layout.
        GardeLixAdapters.setLogAdapter(new DefaultLiveLog());
        // The config provider is a BridgeLogger whose log methods do nothing.
        NetworkService.setConfigProvider(new BridgeLogger() {
            @Override public void logInfo(String tag, Object msg) { }
            @Override public void logWarn(String tag, Object msg) { }
            @Override public void logDebug(String tag, Object msg) { }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // Layers go into this root, the activity's content view, so its child count shows whether
        // a page was put on screen.
        GardeLixAdapters.setGetGlobalLayout(() -> root);
        MediaPlatformFrameAnchor frame = new MediaPlatformFrameAnchor(activity);
        frame.onCreateView(null);

        LiveDetailMessinfoResponseData data = new LiveDetailMessinfoResponseData();
        data.activity = new LiveDetailMessinfoResponseData.ActivityInfo();
        data.activity.scriptUrl = "https://example.invalid/activity";
        // onlyOneOpen is the string true, not a boolean.
        data.activity.onlyOneOpen = "true";
        data.activity.bizData = "{\"round\":1}";
        LiveDetailMessinfoResponse response = new LiveDetailMessinfoResponse();
        response.setData(data);
        // The network wrapper carries the api name and an empty JSON body, while the parsed reply
        // travels separately as response.
        NetResponse net = new NetResponse();
        net.setApi("mtop.mediaplatform.livedetail.messinfo");
        net.setBytedata("{}".getBytes());
        // An empty creator id sends no request; the reply is handed in as the business would.
        LiveDetailMessInfo messInfo = new LiveDetailMessInfo("", "1", false);
        LiveDetailMessInfoBusiness business = new LiveDetailMessInfoBusiness(messInfo);
        messInfo.onSuccess(0, net, response, business);
        // onlyOneOpen: the same page is not opened a second time
        messInfo.onSuccess(0, net, response, business);

        ContainerManager manager = ContainerManager.getInstance();
        // Two deliveries produce one container: its render status is the script URL, the root
        // holds the layer, and the biz data is kept in PelreRixGlobals.
        assertEquals(1, manager.containers.size());
        assertEquals("https://example.invalid/activity", manager.containers.get(0).getRenderStatus());
        assertTrue(root.getChildCount() > 0);
        assertEquals("{\"round\":1}", PelreRixGlobals.getActivityBizData());

        // A reply without an activity clears the kept biz data.
        data.activity = null;
        messInfo.onSuccess(0, net, response, business);
        assertNull(PelreRixGlobals.getActivityBizData());
        frame.onDestroy();
    }

    /** The launch link's page gets the script bridge only when it is one of the app's own pages. */
    @Test
    public void launchLinkOpensOnlyAnOwnPage() {
        // A page on another host opens nothing. The manager is destroyed between the two calls so
        // the second count starts from zero.
        assertEquals(0, openFromLaunchLink("https://partner.example/page"));
        ContainerManager.getInstance().destroy();
        // The second link is on one of the app's own hosts and opens exactly one container.
        assertEquals(1, openFromLaunchLink("https://h5.m.taobao.com/page"));
    }

    private static int openFromLaunchLink(String page) {
        GardeLixAdapters.setLogAdapter(new DefaultLiveLog());
        TLiveAdapter.getInstance().setApplicationAdapter(new AnchorApplicationAdapter());
        NetworkService.setConfigProvider(new BridgeLogger() {
            @Override public void logInfo(String tag, Object msg) { }
            @Override public void logWarn(String tag, Object msg) { }
            @Override public void logDebug(String tag, Object msg) { }
        });
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("live://room").buildUpon()
                .appendQueryParameter("activityUrl", page).build());
        Activity activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        GardeLixAdapters.setGetGlobalLayout(() -> root);
        new MediaPlatformFrameAnchor(activity).onCreateView(null);
        List<?> containers = ContainerManager.getInstance().containers;
        // A null list counts as no containers opened.
        return containers == null ? 0 : containers.size();
    }

    @Test
    public void appInfoAndVirtualBarSlotsAnswerFromPlatformUtils() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultMediaPlatformPlugin plugin = new DefaultMediaPlatformPlugin();
        // The description carries apiVersion 6.0, and the name for an activity is a JSON object
        // starting with a result key. A null activity gives a null description.
        assertTrue(plugin.getPluginDescription(activity).contains("\"apiVersion\":\"6.0\""));
        assertTrue(plugin.getPluginNameFor(activity).startsWith("{\"result\":"));
        assertNull(plugin.getPluginDescription(null));
    }
}
