/*
 * Starts ActionTransActivity with a target intent in the "target_intent" extra. The first test
 * checks that the activity starts the target for a result and relays that result to the app as an
 * "action_callback" broadcast. The second checks that a target naming an activity inside this
 * app's own package is not started at all.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** The card action relay: starts the target for a result and hands the result back as a broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ActionTransActivityTest {

    /**
     * Wraps a target in the extra ActionTransActivity reads; every test builds its launch intent
     * through here.
     */
    private static Intent relay(Intent target) {
        return new Intent(RuntimeEnvironment.getApplication(), ActionTransActivity.class).putExtra("target_intent", target);
    }

    @Test
    public void forwardsTheTargetAndBroadcastsItsResult() {
        // The target asks for read-URI permission so the test can check that this flag is removed
        // before launch.
        Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/pay"))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ActionTransActivity activity = Robolectric.buildActivity(ActionTransActivity.class, relay(target)).create().get();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The request code is the activity's own constant, under its existing name.
        assertEquals(ActionTransActivity.REQUSET, started.requestCode);
        assertEquals(Uri.parse("https://example.org/pay"), started.intent.getData());
        // The started intent has no read-URI grant flag left.
        assertEquals(0, started.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent data = new Intent().putExtra("payed", true);
        // Simulates the target returning RESULT_OK with data, which the activity must then turn
        // into a broadcast.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);

        Application app = RuntimeEnvironment.getApplication();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Takes the most recent broadcast, since the relay's callback is the last one sent.
        Intent callback = sent.get(sent.size() - 1);
        assertEquals("action_callback", callback.getAction());
        // The broadcast is limited to this app's package.
        assertEquals(app.getPackageName(), callback.getPackage());
        assertEquals(Activity.RESULT_OK, callback.getIntExtra("callback_code", 0));
        // The target's result intent travels whole inside callback_data.
        assertTrue(((Intent) callback.getParcelableExtra("callback_data")).getBooleanExtra("payed", false));
        // The relay finishes once it has passed the result on.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void neverLaunchesAnActivityThisAppKeepsPrivate() {
        Application app = RuntimeEnvironment.getApplication();
        // The component is in this app's own package, the case the relay refuses.
        Intent target = new Intent().setComponent(new ComponentName(app.getPackageName(), "com.taobao.live4anchor.hompage.MainActivity2"));
        ActionTransActivity activity = Robolectric.buildActivity(ActionTransActivity.class, relay(target)).create().get();
        // No activity was started for a result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
