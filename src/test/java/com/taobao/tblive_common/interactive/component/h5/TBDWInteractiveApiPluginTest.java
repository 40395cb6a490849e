/*
 * Builds an InteractiveRoom so its WindVane plugin is registered, then renders a DWH5Component
 * whose first child is a WVUCWebView. It calls the plugin by name as the page would. getConfig is
 * refused with errCode 100 through the callback, and closeWebViewLayer succeeds and takes the
 * card's view out of its parent.
 */
package com.taobao.tblive_common.interactive.component.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.widget.FrameLayout;

import com.taobao.live4anchor.adapterImpl.ut.TLiveAppMonitor;
import com.taobao.pelrerix_common.interactive.protocol.DWInteractiveUrl;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.tblive_common.interactive.InteractiveRoom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** An interactive H5 card's page calls the room's bridge (registered by InteractiveRoom). */
@RunWith(RobolectricTestRunner.class)
public class TBDWInteractiveApiPluginTest {

    @After
    public void tearDown() {
        TLiveAdapter.getInstance().setAppMonitor(null);
    }

    @Test
    public void pageClosesItsCardAndCallsNeedingWeexAreRefused() {
        // The adapter's monitor is shared state, set here and cleared in tearDown.
        TLiveAdapter.getInstance().setAppMonitor(new TLiveAppMonitor());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The room is not used again; building it is what registers TaoLiveInteractVideoWVPlugin
        // with the plugin manager.
        new InteractiveRoom(activity, null);
        DWH5Component card = new DWH5Component(activity);
        DWInteractiveUrl url = new DWInteractiveUrl();
        url.url = "https://example.invalid/vote";
        card.setInteractiveUrl(url);
        // The card's view is placed in a parent so that closing it has something to detach from;
        // the parent's child count then shows the removal.
        FrameLayout room = new FrameLayout(activity);
        room.addView(card.mComView);
        card.renderView();
        // renderView makes the web view the card view's first child, and the plugin calls go
        // through that view.
        WVUCWebView page = (WVUCWebView) card.mComView.getChildAt(0);

        final List<String> errors = new ArrayList<>();
        // call returns false for the refused method, and the error JSON reaches the handler before
        // call returns, so errors already holds it when it is checked.
        assertFalse(WVPluginManager.call(activity, page, "TaoLiveInteractVideoWVPlugin", "getConfig", "{}",
                new WVCallBackContext(page, new WVCallBackContext.ResultHandler() {
                    @Override
                    public void onResult(boolean success, String json) {
                        errors.add(json);
                    }
                })));
        assertTrue(errors.get(0).contains("\"errCode\":\"100\""));

        // A null callback is allowed here; only the return value and the parent's child count are
        // checked.
        assertTrue(WVPluginManager.call(activity, page, "TaoLiveInteractVideoWVPlugin", "closeWebViewLayer", "{}", null));
        assertEquals(0, room.getChildCount());
    }
}
