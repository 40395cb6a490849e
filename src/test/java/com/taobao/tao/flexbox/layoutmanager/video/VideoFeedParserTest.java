/*
 * Passes one fixed feed JSON through VideoFeedParser.parseVideoFeed twice, once with a VideoModel2
 * and once with null, and checks the resulting player map. With a model, the URLs, the feed id and
 * the extra UT entries come from the model, while the video height and the account id still come
 * from the feed. Without a model, the feed's referId becomes the feed id and its targetUrl
 * reappears in the extend map.
 */
package com.taobao.tao.flexbox.layoutmanager.video;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.video.params.VideoModel2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoFeedParserTest {

    /**
     * Shared feed: referId r1 and the numeric user id 42 are the values the map falls back to, and
     * width and height are given as strings.
     */
    private static final String FEED = "{\"referId\":\"r1\",\"targetUrl\":\"https://m.example/detail\","
            + "\"videos\":[{\"width\":\"720\",\"height\":\"1280\"}],\"user\":{\"id\":42,\"userId\":\"u9\"}}";

    @Test
    public void modelValuesFillThePlayerMap() {
        VideoModel2 model = new VideoModel2(JSON.parseObject(
                "{\"src\":\"https://v.example/a.mp4\",\"cover\":\"https://v.example/a.jpg\",\"videoId\":\"v1\","
                        + "\"feedId\":\"f7\",\"UTParams\":{\"spm\":\"a.b\"}}"));
        JSONObject map = VideoFeedParser.parseVideoFeed(JSON.parseObject(FEED), model);
        assertEquals("https://v.example/a.mp4", map.getString("mVUrl"));
        assertEquals("https://v.example/a.jpg", map.getString("mCoverUrl"));
        assertEquals("f7", map.getString("mFId"));
        // The height comes from the feed's videos entry even when a model is given.
        assertEquals("1280", map.getString("mVHeight"));
        JSONObject ut = map.getJSONObject("mUTParam");
        assertEquals("f7", ut.getString("feed_id"));
        // account_id is the feed user's numeric id 42 read back as a string, not the userId u9.
        assertEquals("42", ut.getString("account_id"));
        assertEquals("a.b", ut.getString("spm"));
    }

    @Test
    public void noModelGivesFeedValuesWithTheirExtendAndUtParams() {
        JSONObject map = VideoFeedParser.parseVideoFeed(JSON.parseObject(FEED), null);
        assertEquals("r1", map.getString("mFId"));
        // Only the no-model path is checked for the extend map: targetUrl ends up under detailUrl.
        assertEquals("https://m.example/detail", map.getJSONObject("mExtendParam").getString("detailUrl"));
        JSONObject ut = map.getJSONObject("mUTParam");
        assertEquals("r1", ut.getString("feed_id"));
        assertEquals("42", ut.getString("account_id"));
    }
}
