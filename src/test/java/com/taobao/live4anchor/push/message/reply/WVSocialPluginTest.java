/*
 * Initializes WVSocialPlugin on a bare activity and makes two openMiniUgc calls, answering each
 * one with a local broadcast on the comment publish action. The first broadcast carries data and
 * must answer success with that JSON unchanged. The second carries errorMsg and must answer
 * failure with JSON that contains the message. Both answers go into one list in order, so the
 * final string checks the flags, the payloads and their order together.
 */
package com.taobao.live4anchor.push.message.reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.taobao.pelrerix_common.utils.SystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The web page's "openMiniUgc" opens the comment page; the page's result broadcast answers the
 * page's call: its data as success, its error message as failure.
 */
@RunWith(RobolectricTestRunner.class)
public class WVSocialPluginTest {

    @Test
    public void commentResultBroadcastAnswersTheCall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plugin reaches the application through SystemUtils, so this field is set before the
        // plugin is used.
        SystemUtils.sApplication = activity.getApplication();
        WVSocialPlugin plugin = new WVSocialPlugin();
        plugin.initialize(activity, null);
        final List<String> answers = new ArrayList<>();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity.getApplication());

        // execute returns false for an action it does not handle.
        assertFalse(plugin.execute("other", "{}", new WVCallBackContext(null)));
        assertTrue(plugin.execute("openMiniUgc", "{\"url\":\"https://example.invalid/ugc\"}",
                new WVCallBackContext(null, (success, json) -> answers.add(success + " " + json))));
        // sendBroadcastSync delivers on this thread before returning, so the first answer is
        // already in the list when the second call starts.
        broadcasts.sendBroadcastSync(new Intent("taobao.comment.publish.broadcast").putExtra("data", "{\"commentId\":\"c1\"}"));

        plugin.execute("openMiniUgc", "{\"url\":\"https://example.invalid/ugc\"}",
                new WVCallBackContext(null, (success, json) -> answers.add(success + " " + json.contains("too long"))));
        broadcasts.sendBroadcastSync(new Intent("taobao.comment.publish.broadcast").putExtra("errorMsg", "too long"));

        assertEquals("[true {\"commentId\":\"c1\"}, false true]", answers.toString());
    }
}
