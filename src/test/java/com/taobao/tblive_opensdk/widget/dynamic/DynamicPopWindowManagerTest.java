/*
 * Drives handlePMMsg with a pushed JSON message. The first call shows a DynamicPopWindow, creates
 * one container for its h5 page and records trace id t1. A second call with the same trace id
 * shows nothing new. Clicking the positive button dismisses the window and forgets t1. tearDown
 * destroys the ContainerManager so that its containers do not carry into other tests.
 */
package com.taobao.tblive_opensdk.widget.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.gardelix.framework.services.NetworkService;
import com.taobao.gardelix.framework.services.model.BridgeLogger;
import com.taobao.tblive_opensdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A pushed pop message shows a dynamic pop window with its page; a repeated trace id does not. */
@RunWith(RobolectricTestRunner.class)
public class DynamicPopWindowManagerTest {

    @After
    public void tearDown() {
        ContainerManager.getInstance().destroy();
    }

    @Test
    public void pushedPopShowsOnceAndItsButtonClosesItWithItsPage() {
        // Installs a logger whose methods do nothing before any message is handled.
        NetworkService.setConfigProvider(new BridgeLogger() {
            @Override public void logInfo(String tag, Object msg) { }
            @Override public void logWarn(String tag, Object msg) { }
            @Override public void logDebug(String tag, Object msg) { }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The message carries the trace id t1 used for duplicate checks, a title read back from
        // tv_title, size fields, and a styleMap with renderType h5 and a url for the page.
        String msg = "{\"traceId\":\"t1\",\"title\":\"开播提醒\",\"desc\":\"d\",\"width\":\"0.8\",\"height\":\"0.5w\","
                + "\"closeEnable\":true,\"positiveTitle\":\"去开启\",\"styleMap\":{\"renderType\":\"h5\","
                + "\"url\":\"https://example.invalid/pop\",\"x\":\"5\"}}";
        DynamicPopWindowManager manager = DynamicPopWindowManager.getInstance();

        manager.handlePMMsg(JSON.parseObject(msg), activity, "pop");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof DynamicPopWindow);
        assertTrue(shown.isShowing());
        assertEquals("开播提醒", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        // One container means that the h5 page was loaded for this window.
        assertEquals(1, ContainerManager.getInstance().containers.size());
        assertTrue(manager.checkDuplicate("t1"));

        // the same trace id again: nothing new is shown
        manager.handlePMMsg(JSON.parseObject(msg), activity, "pop");
        // The latest dialog is still the same object, so the repeated message created no new
        // window.
        assertSame(shown, ShadowDialog.getLatestDialog());

        shown.findViewById(R.id.tv_btn_positive).performClick();
        assertFalse(shown.isShowing());
        // After the window closes, t1 is no longer a duplicate, so the same trace id could show a
        // window again.
        assertFalse(manager.checkDuplicate("t1"));
    }
}
