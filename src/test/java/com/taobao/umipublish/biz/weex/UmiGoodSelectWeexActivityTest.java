/*
 * Launches UmiGoodSelectWeexActivity with a view intent and checks how goods JSON returned from
 * the Weex page leaves it. On the plain goods page the JSON becomes the activity result under
 * select_goods and the activity finishes. On the tag-select page the first good is also broadcast
 * locally, with its picture as the cover. The helper open builds and fully sets up the activity
 * for both tests.
 */
package com.taobao.umipublish.biz.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.weex.WXSDKEngine;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UmiGoodSelectWeexActivityTest {

    /**
     * Builds the view intent for the given page URL, attaches an already selected goods list as
     * the selected_goods extra, and drives the activity through setup (create, start, resume)
     * before returning its controller.
     */
    private ActivityController<UmiGoodSelectWeexActivity> open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra("selected_goods", "[{\"id\":\"1\"}]");
        return Robolectric.buildActivity(UmiGoodSelectWeexActivity.class, intent).setup();
    }

    @Test
    public void goodsPickedOnTheWeexPageComeBackAsTheActivityResult() {
        ActivityController<UmiGoodSelectWeexActivity> c = open("https://h5.m.taobao.com/umi/goods_select.html?biz_line=live");
        // Setup is expected to register UmiWeexModule with the Weex engine under the name
        // UmiUtils.
        assertEquals(UmiWeexModule.class, WXSDKEngine.getModuleClass("UmiUtils"));

        // The data goes through a new module instance, not one held by the activity, and the
        // assertions below show it still reaches the running activity.
        new UmiWeexModule().onGetWeexData("{\"goods\":[{\"picUrl\":\"p.png\"}]}");

        ShadowActivity shadow = shadowOf(c.get());
        assertTrue(c.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result extra is the Weex JSON string, unchanged.
        assertEquals("{\"goods\":[{\"picUrl\":\"p.png\"}]}", shadow.getResultIntent().getStringExtra("select_goods"));
        c.destroy();
    }

    @Test
    public void tagPickFromImageEditAlsoBroadcastsTheFirstGoodWithItsCover() {
        final List<String> heard = new ArrayList<>();
        // The receiver is registered before the activity opens, so the broadcast cannot be missed.
        // It records the item_select_data extra of each broadcast with the matching action.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getStringExtra("item_select_data"));
            }
        }, new IntentFilter("broadcast_item_select_action_name"));
        ActivityController<UmiGoodSelectWeexActivity> c = open("https://h5.m.taobao.com/umi/goods_tag_select.html");
        // Here the data is handed straight to the activity's own onGetWeexData.
        c.get().onGetWeexData("{\"goods\":[{\"picUrl\":\"p.png\"}]}");
        // LocalBroadcastManager delivers sendBroadcast through the main looper, so the receiver
        // hears nothing until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        // The payload should map the good's picUrl p.png to coverUrl and mark result as success;
        // the assertion message prints the payload on failure.
        assertTrue(heard.get(0), heard.get(0).contains("\"coverUrl\":\"p.png\"") && heard.get(0).contains("\"result\":\"success\""));
        c.destroy();
    }
}
