/*
 * Checks that ChatLayerActionBridge.nav starts an activity whose data is the action's url with the
 * remaining data entries added as query parameters. The shadow package manager gets a handler for
 * exactly the expected ACTION_VIEW intent in this package. The started intent is then read back
 * from the shadow activity and compared by its uri.
 */
package com.taobao.message.chat.component.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.taobao.message.container.common.action.ActionParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/** The chat layer's nav action opens its url with the other action data as query (a goal target of unknown biz type adds no type). */
@RunWith(RobolectricTestRunner.class)
public class ChatLayerActionBridgeTest {

    @Test
    public void navOpensTheUrlWithTheActionDataAsQuery() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The url's own x=1 is kept and goalTargetId=42 follows it; the entry with an empty key
        // adds nothing.
        Uri expected = Uri.parse("https://shop.example/page?x=1&goalTargetId=42");
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = activity.getPackageName();
        handler.activityInfo.name = "LinkActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, expected).setPackage(activity.getPackageName()), handler);

        ActionParam param = ActionParam.create("action://chat/nav");
        param.setContext(activity);
        // LinkedHashMap keeps insertion order, so the query parameters come out in a known order.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", "https://shop.example/page?x=1");
        data.put("goalTargetId", 42);
        // An entry with an empty key that must not appear in the query.
        data.put("", "no key");
        param.setData(data);
        new ChatLayerActionBridge().nav(param);

        // Uri equality compares the whole string, so the order and encoding of the parameters must
        // match exactly.
        assertEquals(expected, shadowOf(activity).getNextStartedActivity().getData());
    }
}
