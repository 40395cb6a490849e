/*
 * Calls the static actions of UmiTNodeTPModule directly, with a TNode action context built on a
 * real activity, and checks what they start or store. changeVideoCover starts a page for result
 * and, when that result comes back, answers the callback with the chosen cover. appendMedia writes
 * picker limits into the shared UmiUrlService parameters. The package manager gets an activity
 * matching the cover page's http view intent, so the start can resolve.
 */
package com.taobao.umipublish.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.umipublish.biz.service.UmiUrlService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UmiTNodeTPModuleTest {

    /** changeVideoCover opens the taopai cover page for a 1:1 cover and answers the chosen cover as {path,width,height}. */
    @Test
    public void changeVideoCoverAnswersTheChosenCover() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // The taopai page that takes tpdefault.html is not declared in this build: stands in for it.
        ComponentName taopai = new ComponentName(activity, "taopai.Home");
        // The filter matches DEFAULT-category view intents with the http scheme for the page's
        // host on any port (null port), so the cover page intent resolves to the registered
        // component.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataAuthority("h5.m.taobao.com", null);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(taopai);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(taopai, filter);
        // A one-element array lets the anonymous callback record either the result or the error.
        final Object[] answer = new Object[1];
        UmiTNodeTPModule.changeVideoCover(new TNodeActionService.TNodeModuleActionContext(new TNodeEngine(activity),
                JSON.parseObject("{\"videoPath\":\"/sdcard/v.mp4\",\"ratio\":\"1:1\"}"),
                new TNodeActionService.IActionServiceCallback() {
                    @Override
                    public void onSuccess(TNodeActionService.TNodeModuleActionContext context, Object result) {
                        answer[0] = result;
                    }

                    @Override
                    public void onFail(TNodeActionService.TNodeModuleActionContext context,
                                       TNodeActionService.ActionServiceError error) {
                        answer[0] = error;
                    }
                }));
        // The cover page must have been started for result, so its answer can come back through
        // receiveResult below.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("selectCover", started.intent.getData().getQueryParameter("scene"));
        // The 1:1 ratio from the action arguments is expected to reach the page as shot_ratio
        // 0001, with scene selectCover.
        assertEquals("0001", started.intent.getData().getQueryParameter("shot_ratio"));

        // Returning RESULT_OK with a coverImage path to the activity is what makes the module call
        // onSuccess. The path names no real file.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("coverImage", "/sdcard/none.jpg"));
        JSONObject cover = ((JSONObject) answer[0]).getJSONObject("coverImage");
        assertEquals("/sdcard/none.jpg", cover.getString("path"));
        // Only the presence of width and height is checked, because the path points at no real
        // image.
        assertTrue(cover.containsKey("width") && cover.containsKey("height"));
    }

    /** appendMedia without a type asks the picker for photos and videos, each up to the remaining count. */
    @Test
    public void appendMediaWithoutATypeAsksForPhotosAndVideos() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // The callback is null, so only the effect on UmiUrlService can be observed.
        UmiTNodeTPModule.appendMedia(new TNodeActionService.TNodeModuleActionContext(new TNodeEngine(activity),
                JSON.parseObject("{\"recordUrl\":\"https://h5.m.taobao.com/r.html\",\"remain\":\"3\"}"), null));
        // With no media type in the arguments, photos and videos are both allowed, joined by a
        // bar, and remain 3 becomes photo_max.
        assertEquals("photo|video", UmiUrlService.getInstance().getUrlParam("media_type"));
        assertEquals("3", UmiUrlService.getInstance().getUrlParam("photo_max"));
    }
}
