/*
 * Turns a feed JSON object plus VideoAttrs into the flat player model. Feed and user fields are
 * copied first; attribute values then overwrite or add to them, and the extend and UT parameter
 * maps are attached as nested objects. Any exception is logged and swallowed. The result is null
 * if reading failed before the model was created, otherwise whatever had been filled in by then.
 */
package com.taobao.tao.flexbox.layoutmanager.video;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.avplayer.utils.DWLogUtils;
import com.taobao.tao.flexbox.layoutmanager.video.attrs.VideoAttrs;

import java.util.HashMap;

public class ModelUtils {

    public static JSONObject parseVideoFeed(JSONObject feedJsonContent, VideoAttrs videoAttrs) {
        JSONObject model = null;
        try {
            JSONArray videosJsonObject = feedJsonContent.getJSONArray("videos");
            JSONObject userJsonObject = feedJsonContent.getJSONObject("user");
            model = new JSONObject();
            JSONObject extendParam = new JSONObject();
            JSONObject utParam = new JSONObject();

            if(feedJsonContent != null) {
                // mFId and feed_id start from referId and are replaced further down when the
                // attributes carry a non-empty feedId.
                model.put("mFId",feedJsonContent.getString("referId"));
                model.put("mVPrasiseState",feedJsonContent.getString("favourStatus"));
                model.put("mVPublishTime",feedJsonContent.getString("gmtCreate"));

                extendParam.put("detailUrl",feedJsonContent.getString("targetUrl"));

                utParam.put("feed_id", feedJsonContent.getString("referId"));
                utParam.put("feed_type",feedJsonContent.getString("feedType"));
                utParam.put("scm",feedJsonContent.getString("scm"));

                // getLongValue yields 0 for a missing field, so an absent count is stored as 0
                // rather than left out.
                model.put("mVPraiseCount",feedJsonContent.getLongValue("favourCount"));
                model.put("mVCommentCount",feedJsonContent.getLongValue("commentCount"));

                // targetUrl serves both as the detail link and as the share link.
                extendParam.put("shareUrl",feedJsonContent.getString("targetUrl"));
                extendParam.put("shareTitle",feedJsonContent.getString("title"));
            }

            if(userJsonObject != null) {
                // The numeric id becomes the account_id string, for example 12345 gives "12345",
                // or "0" when absent. mUserId comes from the separate userId field.
                long userId = userJsonObject.getLongValue("id");
                model.put("mUserId",userJsonObject.getString("userId"));
                model.put("mVPublisherNick",userJsonObject.getString("userNick"));

                extendParam.put("accountUrl",userJsonObject.getString("userUrl"));

                utParam.put("account_id",""+userId);
            }

            model.put("mBizCode","WEITAO");

            if(videoAttrs != null) {
                if(!TextUtils.isEmpty(videoAttrs.feedId)) {
                    model.put("mFId",videoAttrs.feedId);
                    utParam.put("feed_id", videoAttrs.feedId);
                }
                model.put("mInteractiveId",videoAttrs.interactiveId);

                utParam.put("interactId", videoAttrs.interactiveId);

                model.put("mVId", videoAttrs.videoId);
                model.put("mCoverUrl", videoAttrs.cover);
                model.put("mVUrl", videoAttrs.src);


                // Dimensions come only from the first entry of videos, and only when attributes
                // are given.
                if(videosJsonObject != null) {
                    JSONObject videoJsonObject = videosJsonObject.getJSONObject(0);
                    if(videoJsonObject != null) {
                        model.put("mVHeight",videoJsonObject.getString("height"));
                        model.put("mVWidth",videoJsonObject.getString("width"));
                    }
                }

                model.put("mVideoSource", videoAttrs.videoSource);
            }


            if (videoAttrs != null) {
                // Merged last, so any key in the attribute UT params, for example scm or feed_id,
                // overrides the value set from the feed above.
                utParam.putAll(getUTParams(videoAttrs.UTParams));
            }

            model.put("mExtendParam", extendParam);
            model.put("mUTParam",utParam);
        } catch (Exception e) {
            DWLogUtils.d("[VideoListViewController]parseVideoFeed >>> " + e.getMessage());
            e.printStackTrace();
        }

        return model;
    }

    /**
     * Copies every entry into a String map using each key's string form. Values are cast to
     * String, so a non-string value throws and the caller's catch ends parsing.
     */
    private static HashMap<String, String> getUTParams(JSONObject ut_params) {
        HashMap<String, String> result = new HashMap<>();
        for(Object key : ut_params.keySet()) {
            String keyString = String.valueOf(key);
            result.put(keyString, (String)ut_params.get(keyString));
        }
        return result;
    }
}
