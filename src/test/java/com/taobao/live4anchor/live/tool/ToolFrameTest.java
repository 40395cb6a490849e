/*
 * Opens the anchor tool frame with live data set in the LiveDataManager singleton and waits for
 * the tool popup dialog. The live data is cleared after the test because the manager is shared by
 * every test in the process.
 */
package com.taobao.live4anchor.live.tool;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.taobao.pelrerix_push.business.LiveDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ToolFrameTest {

    @After
    public void tearDown() {
        LiveDataManager.getInstance().setLiveData(null);
    }

    /** The anchor taps the tools: with the live check failing (no network) the tool popup still opens. */
    @Test
    public void showOpensToolPopupWhenCheckFails() throws Exception {
        // Sets a minimal live record, with an id and a topic, in the shared manager before the
        // frame is built.
        LiveDataManager.getInstance().setLiveData(JSONObject.parseObject("{\"liveId\":\"1\",\"topic\":\"t\"}"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToolFrame frame = new ToolFrame(activity, false, "https://example.invalid/tools.js");

        frame.show();
        // Polls up to 50 times, 20 ms apart (about 1 s), idling the main looper so the failing
        // check's callback can open the popup. Any other kind of dialog keeps the loop waiting.
        for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() instanceof WeexToolPopWindow); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof WeexToolPopWindow);
        assertTrue(popup.isShowing());
    }
}
