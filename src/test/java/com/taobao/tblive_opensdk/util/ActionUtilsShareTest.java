/*
 * Tests ActionUtils' share path. The process-wide holders (the share adapter, LiveDataHolder's
 * video info and LiveDataManager's live data) are filled before the call and reset in tearDown, so
 * they do not carry into other tests. The adapter is a lambda that stores the SharePushContent it
 * receives in a one-slot array for the asserts. A further test checks getQueryByName.
 */
package com.taobao.tblive_opensdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.tblive_common.adapter.ShareAdapterHolder;
import com.taobao.tblive_common.adapter.common.SharePushContent;
import com.valtebex.taolive.sdk.model.common.AccountInfo;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionUtilsShareTest {

    /**
     * Static state outlives each test; nulling all three holders gives the next test an empty
     * starting point.
     */
    @After
    public void tearDown() {
        ShareAdapterHolder.shareAdapter = null;
        LiveDataHolder.setVideoInfo(null);
        LiveDataManager.getInstance().setLiveData(null);
    }

    @Test
    public void shareActionHandsTheRoomToTheShareAdapter() {
        SystemUtils.sApplication = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda record its argument, because a lambda can only
        // capture effectively final locals.
        final SharePushContent[] shared = new SharePushContent[1];
        ShareAdapterHolder.shareAdapter = (activity, content, callback) -> shared[0] = content;
        // liveId 3001 and topic topic-9 reappear in the share url as id=3001 and wh_cid=topic-9.
        // The cover, nick and head image come from the VideoInfo set below.
        JSONObject live = new JSONObject();
        live.put("liveId", "3001");
        live.put("topic", "topic-9");
        LiveDataManager.getInstance().setLiveData(live);
        VideoInfo info = new VideoInfo();
        info.coverImg = "https://img.example/cover.jpg";
        info.broadCaster = new AccountInfo();
        info.broadCaster.accountName = "主播小王";
        info.broadCaster.headImg = "https://img.example/head.jpg";
        LiveDataHolder.setVideoInfo(info);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // actionClick returns true for the share scheme; the adapter call is synchronous, because
        // shared[0] is read right after without waiting.
        assertTrue(ActionUtils.actionClick("tblivehost://share", activity, null, ""));

        // The share request's report to the server fails (no network here) and is ignored.
        assertEquals("http://huodong.m.taobao.com/act/talent/live.html?id=3001&livetype=living"
                + "&livesource=anchor_app_share&wh_cid=topic-9", shared[0].url);
        assertArrayEquals(new String[]{"https://img.example/cover.jpg"}, shared[0].images);
        assertEquals("主播小王", shared[0].userNick);
        assertEquals("https://img.example/head.jpg", shared[0].headImg);
    }

    @Test
    public void shareWithoutAdapterOrLiveIdIsRefused() {
        // No live data is set and tearDown has cleared any earlier value, so share() has no live
        // id. The adapter is never reached and the slot stays null.
        SystemUtils.sApplication = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final SharePushContent[] shared = new SharePushContent[1];
        ShareAdapterHolder.shareAdapter = (a, content, callback) -> shared[0] = content;
        // No live yet: the fallback toast instead of a share.
        ActionUtils.share(activity);
        assertEquals(null, shared[0]);
    }

    @Test
    public void queryValueEndsAtTheNextParameter() {
        // With name=gift&from=tool, the value stops at the following '&', giving gift rather than
        // gift&from=tool.
        assertEquals("gift", ActionUtils.getQueryByName("tblivehost://openNativeInteractive?name=gift&from=tool", "name"));
    }
}
