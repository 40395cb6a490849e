/*
 * Creates one h5 container through the shared ContainerManager, puts a view in its root layout and
 * wraps that view in a WXSDKInstance, so PelreRixWeexModuleCompat sees a page living in that
 * container. Calls go through CallModuleMethod. openWebViewLayer must report success and add a
 * second container, an unknown method returns null, and closeWebViewLayer removes the page's own
 * container. ContainerManager is a singleton, so tearDown destroys it after each test.
 */
package com.taobao.pelrerix_opensdk.live.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

/** The "pelrerix" module calls a weex page makes, as the dynamic layers intercept them. */
@RunWith(RobolectricTestRunner.class)
public class PelreRixWeexModuleCompatTest {

    @After
    public void tearDown() {
        // Clears the singleton's containers so the next test starts with none.
        ContainerManager.getInstance().destroy();
    }

    @Test
    public void interceptedCallsOpenAChildLayerAndCloseThePagesOwnLayer() {
        // A no-op BridgeLogger is installed before any container is created.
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
        // The page's own layer, created at the activity root with the first url and a null final
        // argument.
        BaseContainer2 layer = manager.createContainer("h5", activity, root, params, null);
        final View page = new View(activity);
        ((ViewGroup) layer.getRootLayout()).addView(page);
        // getContainerView returns the view placed in layer, which ties the instance to that
        // container for the compat's calls.
        PelreRixWeexModuleCompat compat = new PelreRixWeexModuleCompat(new WXSDKInstance(activity) {
            @Override
            public View getContainerView() {
                return page;
            }
        });

        JSONObject options = new JSONObject();
        options.put("url", "https://example.invalid/b");
        // The flag is passed as a string, not a Boolean.
        options.put("openInCurrentWebview", "true");
        JSONArray args = new JSONArray();
        args.add(options);
        WXSDKInstance.ModuleInterceptResult opened = compat.CallModuleMethod("openWebViewLayer", args, null);
        assertTrue(opened.success);
        // The new layer is added next to the page's own layer, giving two containers.
        assertEquals(2, manager.containers.size());

        // a method the compat does not know is left to the module itself
        assertNull(compat.CallModuleMethod("showSharePanel", new JSONArray(), null));

        // With null arguments, close acts on the layer that holds the calling page.
        assertTrue(compat.CallModuleMethod("closeWebViewLayer", null, null).success);
        // Only the page's own layer is checked to be gone.
        assertFalse(manager.containers.contains(layer));
    }
}
