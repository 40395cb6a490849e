/*
 * Starts TaoLiveAnchorRecordActivity on a settle page link, calls its record plugin, then feeds
 * the activity two results for the plugin's request code. A cancelled result must answer the
 * waiting callback with failure. An OK result carrying cover and video paths must also end in a
 * failure answer, together with the upload-failure toast. Both answers go into one list, giving
 * "[false, false]".
 */
package com.taobao.live4anchor.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.register.plugin.TaoLiveAnchorSettledRecordPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The settle-in record page: its web plugin takes "recordVideo"; a cancelled recording, or a
 * recording whose upload fails, answers the page's call with an error and says so in a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class TaoLiveAnchorRecordActivityTest {

    @Test
    public void cancelledOrFailedUploadAnswersThePageWithError() {
        ActivityController<TaoLiveAnchorRecordActivity> controller = Robolectric.buildActivity(TaoLiveAnchorRecordActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.invalid/settle.html")));
        // The theme is set on the activity before setup creates it, because an AppCompat activity
        // needs an AppCompat theme at create.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_DarkActionBar);
        TaoLiveAnchorRecordActivity activity = controller.setup().get();

        final List<Boolean> answers = new ArrayList<>();
        WVCallBackContext callback = new WVCallBackContext(null, (success, json) -> answers.add(success));
        TaoLiveAnchorSettledRecordPlugin plugin = new TaoLiveAnchorSettledRecordPlugin();
        plugin.initialize(activity, null);
        assertFalse(plugin.execute("unknown", "{}", callback));
        // recordVideo is accepted and leaves this callback waiting for the recording's result.
        assertTrue(plugin.execute("recordVideo", "{}", callback));

        activity.onActivityResult(TaoLiveAnchorSettledRecordPlugin.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        // Idling the main looper runs the work posted by onActivityResult before the answers are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[false]", answers.toString());

        // A new callback that appends to the same list is set on the activity directly for the
        // second result.
        activity.setCallbackContext(new WVCallBackContext(null, (success, json) -> answers.add(success)));
        activity.onActivityResult(TaoLiveAnchorSettledRecordPlugin.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("coverImage", "/sdcard/cover.jpg").putExtra("videoURL", "/sdcard/video.mp4"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[false, false]", answers.toString());
        // The toast is compared with the app's string resource rather than with a literal.
        assertEquals(activity.getString(R.string.taolive_anchor_settle_video_record_dialog_upload_fail), ShadowToast.getTextOfLatestToast());
    }
}
