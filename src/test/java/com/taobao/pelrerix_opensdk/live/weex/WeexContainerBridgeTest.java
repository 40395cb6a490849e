/*
 * Tests WeexContainerBridge against the shared ContainerManager singleton. An h5 layer is created
 * at the activity root, pageIn builds a WXSDKInstance whose container view sits in that layer, and
 * open builds the argument array for openWebViewLayer. The test opens a child layer, repeats the
 * same open to check onlyOneOpen, then closes from the page and checks that its own layer is gone.
 * tearDown destroys the manager because its container list is shared by all tests.
 */
package com.taobao.pelrerix_opensdk.live.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.gardelix.framework.services.NetworkService;
import com.taobao.gardelix.framework.services.model.BridgeLogger;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** A weex page inside a media-platform layer opens and closes layers through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class WeexContainerBridgeTest {

    @After
    public void tearDown() {
        ContainerManager.getInstance().destroy();
    }

    /**
     * Adds a plain view to the layer's root layout and returns an instance that reports that view
     * as its container, tying the bridge's calls to this layer.
     */
    private static WXSDKInstance pageIn(final BaseContainer2 layer) {
        final View page = new View(layer.getContext());
        ((ViewGroup) layer.getRootLayout()).addView(page);
        return new WXSDKInstance(layer.getContext()) {
            @Override
            public View getContainerView() {
                return page;
            }
        };
    }

    /**
     * All option values are strings; the bridge receives them as the first element of a JSON
     * array.
     */
    private static JSONArray open(String url) {
        JSONObject options = new JSONObject();
        options.put("url", url);
        options.put("onlyOneOpen", "true");
        options.put("openInCurrentWebview", "true");
        JSONArray params = new JSONArray();
        params.add(options);
        return params;
    }

    @Test
    public void openWebViewLayerOpensAChildLayerOnceAndCloseRemovesTheCaller() {
        // The app's adapter bootstrap installs the bridge logger the containers write to.
        NetworkService.setConfigProvider(new BridgeLogger() {
            @Override public void logInfo(String tag, Object msg) { }
            @Override public void logWarn(String tag, Object msg) { }
            @Override public void logDebug(String tag, Object msg) { }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://example.invalid/a");
        ContainerManager manager = ContainerManager.getInstance();
        BaseContainer2 layer = manager.createContainer("h5", activity, root, params, null);
        // The bridge wraps the page inside layer, so closing acts on that layer.
        WeexContainerBridge bridge = new WeexContainerBridge(pageIn(layer));

        bridge.handleJsCall("openWebViewLayer", open("https://example.invalid/b"), null);
        // One new container besides the caller's.
        assertEquals(2, manager.containers.size());
        // The child sits at index 1, after the caller, and its params carry the requested url.
        assertEquals("https://example.invalid/b", manager.containers.get(1).getParams().get("url"));
        // onlyOneOpen: the same url is not opened a second time
        bridge.handleJsCall("openWebViewLayer", open("https://example.invalid/b"), null);
        // Still two containers, so the second open with the same url added nothing.
        assertEquals(2, manager.containers.size());

        // Null arguments: close acts on the calling page's layer.
        bridge.handleJsCall("closeWebViewLayer", null, null);
        assertFalse(manager.containers.contains(layer));
        // One container is left, the child opened above.
        assertTrue(manager.containers.size() == 1);
    }
}
