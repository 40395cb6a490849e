/*
 * Checks the Weex view without a real rendering engine. It installs a logger that discards
 * messages and builds the view on a Robolectric activity. A render listener captures the view it
 * is handed. createWeexComponent is called with a URL, options and a callback that keeps the
 * created instance. The test then acts as the engine by passing a plain view to the instance
 * container's onViewCreated. It asserts that the listener received the weex view's first child, a
 * frame wrapping that page, sized 300 wide and MATCH_PARENT high.
 */
package com.taobao.gardelix.framework.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.alilive.framework.mediaplatform.container.h5.H5ContainerCallback;
import com.taobao.alilive.framework.weex.WeexInstance;
import com.taobao.gardelix.framework.services.NetworkService;
import com.taobao.gardelix.framework.services.model.BridgeLogger;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PelreRixWeexViewTest {
    /**
     * Set by onWeexInstanceCreated. The bundle-URL assertion reads it right after
     * createWeexComponent, so the callback must fire during that call.
     */
    private WXSDKInstance created;

    /** The view renders the URL through its instance and shows the page view at its given size. */
    @Test
    public void rendersUrlAndShowsPageAtGivenSize() {
        // The app's adapter bootstrap installs the bridge logger the renderer writes to.
        NetworkService.setConfigProvider(new BridgeLogger() {
            @Override public void logInfo(String tag, Object msg) { }
            @Override public void logWarn(String tag, Object msg) { }
            @Override public void logDebug(String tag, Object msg) { }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PelreRixWeexView weexView = new PelreRixWeexView(activity);
        final View[] shown = new View[1];
        weexView.registerITBLiveWeexRenderListener(new WeexRenderListener() {
            @Override public void renderSuccess(View view) { shown[0] = view; }
            @Override public void renderError(String error) { }
        });
        // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, which the frame's height is expected to
        // carry; 300 stays as a plain width.
        weexView.setWidthAndHeight(300, -1);
        weexView.createWeexComponent("https://h5.example/checkin.js",
                Collections.singletonMap("from", "home"), new H5ContainerCallback() {
                    @Override public void onWeexInstanceCreated(WXSDKInstance instance) { created = instance; }
                    @Override public void onWebViewCreated(WVUCWebView webView) { }
                });
        assertEquals("https://h5.example/checkin.js", created.getBundleUrl());

        // The engine hands over the page's root view, as it does once the bundle has loaded.
        View page = new View(activity);
        ((WeexInstance) created).getContainer().onViewCreated(created, page);

        // The view passed to renderSuccess must be the very child the weex view holds at index 0.
        assertSame(weexView.getChildAt(0), shown[0]);
        ViewGroup frame = (ViewGroup) shown[0];
        assertSame(page, frame.getChildAt(0));
        assertEquals(300, frame.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.getLayoutParams().height);
    }
}
