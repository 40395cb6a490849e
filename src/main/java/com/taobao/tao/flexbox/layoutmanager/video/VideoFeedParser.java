/*
 * Flattens one feed JSON entry and an optional video model into the key map a video player reads,
 * with nested extend and tracking maps. parseVideoFeed writes in a fixed order: feed fields, user
 * fields, a constant business code, model fields, then tracking overrides from the model. Later
 * writes win for shared keys such as mFId and feed_id. toStringMap converts the model's tracking
 * JSON into string pairs for that last step.
 */
package com.taobao.tao.flexbox.layoutmanager.video;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.video.params.VideoModel2;

import java.util.HashMap;

/**
 * 微淘数据专用解析类
 */
public class VideoFeedParser {
    /**
     * Builds the flat map a video player consumes from one feed entry. Any exception, including a
     * null feed (dereferenced before its null check), is swallowed after printing, so callers get
     * null or a partly filled object.
     */
    public static JSONObject parseVideoFeed(JSONObject feed, VideoModel2 model) {
        JSONObject result = null;
        try {
            JSONArray vArray = feed.getJSONArray("videos");
            JSONObject userObj = feed.getJSONObject("user");

            result = new JSONObject();
            JSONObject extendParam = new JSONObject();
            JSONObject utParam = new JSONObject();

            //设置微淘数据
            if (feed != null) {
                // Provisional value; it is replaced further down when the model carries a
                // non-empty feedId.
                result.put("mFId", feed.getString("referId"));
                result.put("mVPrasiseState", feed.getString("favourStatus"));
                result.put("mVPublishTime", feed.getString("gmtCreate"));

                extendParam.put("detailUrl", feed.getString("targetUrl"));
                utParam.put("feed_id", feed.getString("referId"));
                utParam.put("feed_type", feed.getString("feedType"));
                utParam.put("scm", feed.getString("scm"));

                // fastjson's getLongValue yields 0 when the key is absent, so missing counts
                // appear as 0 rather than null.
                result.put("mVPraiseCount", feed.getLongValue("favourCount"));
                result.put("mVCommentCount", feed.getLongValue("commentCount"));

                // targetUrl serves as both the detail link and the share link.
                extendParam.put("shareUrl", feed.getString("targetUrl"));
                extendParam.put("shareTitle", feed.getString("title"));
            }

            //设置用户数据
            if (userObj != null) {
                // Read as a primitive long, so a missing id becomes 0 and is later stored as the
                // string "0"; an id of 42 is stored as "42".
                long accountId = userObj.getLongValue("id");
                result.put("mUserId", userObj.getString("userId"));
                result.put("mVPublisherNick", userObj.getString("userNick"));
                extendParam.put("accountUrl", userObj.getString("userUrl"));
                utParam.put("account_id", "" + accountId);
            }

            // Set regardless of which earlier blocks ran.
            result.put("mBizCode", "WEITAO");

            //设置视频数据
            if (model != null) {
                //将正确的FId set进去
                if (!TextUtils.isEmpty(model.feedId)) {
                    result.put("mFId", model.feedId);
                    utParam.put("feed_id", model.feedId);
                }
                //设置InteractiveId
                result.put("mInteractiveId", model.interactiveId);
                utParam.put("interactId", model.interactiveId);

                result.put("mVId", model.videoId);
                result.put("mCoverUrl", model.cover);
                //设置视频地址
                result.put("mVUrl", model.src);

                if (vArray != null) {
                    // Only the first entry of videos supplies the size. An empty array makes
                    // getJSONObject(0) throw, and the catch below then returns a result without
                    // mExtendParam and mUTParam.
                    JSONObject vObj = vArray.getJSONObject(0);
                    if (vObj != null) {
                        // Height and width are copied as strings, not numbers.
                        result.put("mVHeight", vObj.getString("height"));
                        result.put("mVWidth", vObj.getString("width"));
                    }
                }
                result.put("mVideoSource", model.videoSource);
            }

            // Skipped when model or model.utParams is null. Keys from model.utParams override
            // same-named keys set above.
            if (model != null && model.utParams != null) {
                utParam.putAll(toStringMap(model.utParams));
            }
            // The nested maps are attached only here, so any exception above leaves them out of
            // the returned object.
            result.put("mExtendParam", extendParam);
            result.put("mUTParam", utParam);
        } catch (Exception e) {
            String msg = "[VideoListViewController]parseVideoFeed >>> " + e.getMessage();
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each value is cast to String, so a number or nested object in the input throws
     * ClassCastException, which reaches parseVideoFeed's catch.
     */
    private static HashMap<String, String> toStringMap(JSONObject input) {
        HashMap<String, String> newHashMap = new HashMap<>();
        for (Object obj : input.keySet()) {
            String key = String.valueOf(obj);
            String v = (String) input.get(key);
            newHashMap.put(key, v);
        }
        return newHashMap;
    }
}
