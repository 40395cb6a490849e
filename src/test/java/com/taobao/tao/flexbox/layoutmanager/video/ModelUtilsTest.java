/*
 * Builds a player model from a parsed feed and a VideoAttrs wrapper, then reads the model's keys
 * to see which source each value came from. The feed supplies user id, praise count and video
 * height. The attrs supply the feed id, which also lands in the UT parameter map next to the
 * attrs' own UT entries. A null feed with null attrs yields null.
 */
package com.taobao.tao.flexbox.layoutmanager.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.video.attrs.VideoAttrs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A feed and the video view's attributes make the player model; the attributes' feed id and UT params win. */
@RunWith(RobolectricTestRunner.class)
public class ModelUtilsTest {

    @Test
    public void attributesOverrideFeed() {
        // The feed's referId f1 differs from the attrs' feedId f2, so the assertions can tell
        // which source won.
        JSONObject feed = JSON.parseObject("{\"referId\":\"f1\",\"favourCount\":3,"
                + "\"user\":{\"userId\":\"u9\",\"userNick\":\"nick\"},\"videos\":[{\"height\":\"720\",\"width\":\"1280\"}]}");
        VideoAttrs attrs = new VideoAttrs(JSON.parseObject(
                "{\"feedId\":\"f2\",\"videoId\":\"v7\",\"UTParams\":{\"scm\":\"s\"}}"));

        JSONObject model = ModelUtils.parseVideoFeed(feed, attrs);

        assertEquals("f2", model.getString("mFId"));
        assertEquals("u9", model.getString("mUserId"));
        // The feed's favourCount ends up under mVPraiseCount.
        assertEquals(3L, model.getLongValue("mVPraiseCount"));
        assertEquals("720", model.getString("mVHeight"));
        // feed_id in the UT map takes the attrs' id f2, and scm is passed through from the attrs'
        // UTParams.
        assertEquals("f2", model.getJSONObject("mUTParam").getString("feed_id"));
        assertEquals("s", model.getJSONObject("mUTParam").getString("scm"));
    }

    @Test
    public void noFeedGivesNoModel() {
        assertNull(ModelUtils.parseVideoFeed(null, null));
    }
}
