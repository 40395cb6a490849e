/*
 * Drives the plugin through WindVane's plugin manager and checks three outcomes. Each case
 * registers the plugin on a web view and calls an action with a JSON string. It then checks both
 * the call's boolean return and the success flag that the callback stores in the shared answer
 * map. The cases cover registering an event from a page hosted by an "h5" container, posting an
 * event to an observer held by the event center, and registering from a page in no container.
 * setUp installs a logger and builds an activity before each case, and tearDown destroys the
 * manager's containers after it.
 */
package com.taobao.gardelix.framework.mediaplatform.container.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.IWVWebView;
import android.widget.FrameLayout;

import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5Container;
import com.taobao.alilive.framework.mediaplatform.container.h5.PelreRixWebView;
import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.services.NetworkService;
import com.taobao.gardelix.framework.services.model.BridgeLogger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** A page in a media-platform web layer calls the PelreRixWVPlugin bridge. */
@RunWith(RobolectricTestRunner.class)
public class PelreRixWVPluginTest {

    private Activity activity;
    /**
     * Filled only by the callback in call(), under the key "success", so a get returns null if no
     * result came back.
     */
    private final Map<String, Object> answer = new HashMap<>();

    @Before
    public void setUp() {
        // Every method of this logger discards its message, so log calls made during the tests
        // print nothing.
        NetworkService.setConfigProvider(new BridgeLogger() {
            @Override public void logInfo(String tag, Object msg) { }
            @Override public void logWarn(String tag, Object msg) { }
            @Override public void logDebug(String tag, Object msg) { }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Runs after each case, even one whose assertions failed, so the singleton manager is torn
        // down before the next case.
        ContainerManager.getInstance().destroy();
    }

    private boolean call(IWVWebView webView, String action, String params) {
        // Registers the plugin for the web view passed in, under the name used by the call below,
        // so every test page can reach it.
        WVPluginManager.registerLocalPlugin(webView, "PelreRixWVPlugin", PelreRixWVPlugin.class);
        // Returns the manager's boolean. The callback keeps only the success flag in answer and
        // drops the JSON text.
        return WVPluginManager.call(activity, webView, "PelreRixWVPlugin", action, params,
                new WVCallBackContext(webView, new WVCallBackContext.ResultHandler() {
                    @Override
                    public void onResult(boolean success, String json) {
                        answer.put("success", success);
                    }
                }));
    }

    @Test
    public void registerEventMakesThePagesLayerObserveTheEvent() {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://example.invalid/aem");
        // Builds an "h5" container inside the activity's content root from the url param; the last
        // argument is null.
        BaseContainer2 layer = ContainerManager.getInstance().createContainer("h5", activity, root, params, null);
        // The page comes from the container itself, so the plugin call below is made from inside
        // that layer.
        IWVWebView page = (IWVWebView) ((H5Container) layer).getWebView();

        // After a successful call, the container's observeEvents must include the eventType given
        // in the params.
        assertTrue(call(page, "registerEvent", "{\"eventType\":\"com.taobao.taolive.room.aem_visible\"}"));
        assertEquals(true, answer.get("success"));
        assertTrue(Arrays.asList(layer.observeEvents()).contains("com.taobao.taolive.room.aem_visible"));
    }

    @Test
    public void postEventReachesTheRoomsObservers() {
        // Keeps each event name with the data the observer received for it.
        final Map<String, Object> seen = new HashMap<>();
        IEventObserver room = new IEventObserver() {
            @Override
            public String[] observeEvents() {
                return new String[]{"room.goods_changed"};
            }

            @Override
            public void onEvent(String event, Object data) {
                seen.put(event, data);
            }
        };
        // Unregistered in finally, so the singleton event center keeps no observer from this test
        // even when the call fails.
        PelreRixEventCenter.getInstance().registerObserver(room);
        try {
            // A bare web view in no container is enough for postEvent; the data "42" is expected
            // to arrive unchanged as a String.
            assertTrue(call(new PelreRixWebView(activity), "postEvent", "{\"eventType\":\"room.goods_changed\",\"data\":\"42\"}"));
        } finally {
            PelreRixEventCenter.getInstance().unregisterObserver(room);
        }
        assertEquals("42", seen.get("room.goods_changed"));
        assertEquals(true, answer.get("success"));
    }

    @Test
    public void registerEventFromAPageOutsideAnyLayerIsAnsweredWithAnError() {
        // This FrameLayout belongs to no container, so the test expects registerEvent to fail,
        // both in its return value and in the callback.
        FrameLayout plain = new FrameLayout(activity);
        PelreRixWebView page = new PelreRixWebView(activity);
        plain.addView(page);

        assertFalse(call(page, "registerEvent", "{\"eventType\":\"x\"}"));
        assertEquals(false, answer.get("success"));
    }
}
