/*
 * Persists the decoration setup in shared preferences as fastjson text, tagged with the id of the
 * user who saved it. save writes the JSON, that user id and two per-user flags saying whether a
 * green screen and stickers were set. restore returns the stored setup only when the same user is
 * logged in. For any other user it wipes the cached decoration and the video list and resets the
 * guide flags. Built-in preset, bSide and auto-card stickers are dropped on restore, so a restored
 * setup never contains them.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.data;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.extend.decorate.preset.PreSetUtils;
import com.taobao.pelrerix_opensdk.videopicker.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class DecorateDataUtils {
    public static final String KEY_LIVE_DECORATE_DATA = "decorate_data";
    public static final String KEY_LIVE_DECORATE_USERID = "decorate_userid";

    public static void save(Context context, DecorateData decorateData) {
        if (decorateData != null) {
            String decorateDataString = JSONObject.toJSONString(decorateData);
            PreferenceUtils.putString(context, KEY_LIVE_DECORATE_DATA, decorateDataString);
            //记录数据保存时的登录userid
            PreferenceUtils.putString(context, KEY_LIVE_DECORATE_USERID, Login.getUserId());

            // Re-parses the saved text to see what was actually serialized, then derives flags
            // keyed by the user id; for example, user 42 gets GreenScreen42 and hasSticker42.
            JSONObject decorateJson =JSONObject.parseObject(decorateDataString);
            JSONObject stickers = decorateJson.getJSONObject("mTouchPasterDatas");
            JSONObject greenScreen = decorateJson.getJSONObject("mGreenScreenData");
            // GreenScreen becomes true whenever a green-screen object was saved and false when
            // only stickers exist. It is left unchanged when neither part is present.
            if (greenScreen != null) {
                String screenElementUrl = greenScreen.getString("screenElementUrl");
                PreferenceUtils.putBoolean(context, "GreenScreen"+Login.getUserId(), greenScreen!=null?true:false);
            }else {
                if (stickers != null) {
                    PreferenceUtils.putBoolean(context, "GreenScreen"+Login.getUserId(), false);
                }
            }
            // hasSticker is true only when the saved key list is present and non-empty; with no
            // stickers object it is not written at all.
            if (stickers != null) {
                JSONArray keys = stickers.getJSONArray("mKeys");
                PreferenceUtils.putBoolean(context, "hasSticker" + Login.getUserId(), keys != null && !keys.isEmpty() ? true : false);
            }
        }
    }

    /**
     * Works out which user the cache belongs to before parsing anything. Example: if the cache was
     * last saved by A and B is now logged in, the stored decoration and localmedia_videos are
     * emptied, both guide flags are reset to true, B is recorded and an empty DecorateData is
     * returned. A first run with no saved id takes the same path.
     */
    public static DecorateData restore(Context context) {
       String lastUserId = PreferenceUtils.getString2(context, KEY_LIVE_DECORATE_USERID);//上次保存的userid

        // With nobody logged in, storage is left untouched and an empty setup is returned.
        if(Login.getUserId() == null){
            return new DecorateData();
        }
        else if (!Login.getUserId().equals(lastUserId)) {//用户切换账号，清空之前缓存的装扮数据
            PreferenceUtils.putString(context,  KEY_LIVE_DECORATE_DATA, "");
            PreferenceUtils.putString(context,  "localmedia_videos", "");
            PreferenceUtils.putBoolean(context, "decorate_un_guide", true);//重置引导状态
            PreferenceUtils.putBoolean(context,"greenscreen_un_guide",true);
            PreferenceUtils.putString(context, KEY_LIVE_DECORATE_USERID, Login.getUserId());//更新缓存的userid
            return new DecorateData();//直接返回空的装扮数据
        }else {//当前userid和缓存的id一致才会走这里
            PreferenceUtils.putString(context, KEY_LIVE_DECORATE_USERID, Login.getUserId());
            String data = PreferenceUtils.getString2(context, KEY_LIVE_DECORATE_DATA);
            DecorateData decorateData;
            if(!TextUtils.isEmpty(data)){
                decorateData = JSON.parseObject(data,DecorateData.class);

                // Strips built-in sticker ids so the restored setup holds only stickers the user
                // placed; the remaining keys keep their order.
                if(decorateData.mTouchPasterDatas!=null &&
                        decorateData.mTouchPasterDatas.mKeys.size()>0) {
                    // 遍历副本，避免删除时修改正在遍历的列表
                    List<String> mKeys = new ArrayList<>(decorateData.mTouchPasterDatas.mKeys);
                    for(String key:mKeys){
                        if(!TextUtils.isEmpty(key) && (key.equals("preset")
                                || key.equals("bSide")
                                || key.equals(PreSetUtils.ID_AUTOCARD)|| key.equals(PreSetUtils.ID_AUTOCARD_BG)
                                || key.equals(PreSetUtils.ID_AUTOCARD_GREEN))){
                            decorateData.mTouchPasterDatas.removeTouchPasterData(key);
                        }
                    }
                }
            }else{
                // An empty stored string yields a fresh setup with every part null.
                decorateData = new DecorateData();

            }
            return decorateData;
        }
    }

    /**
     * Runs the stored-video checks for whichever parts of the setup are present.
     */
    private void validcheck(Context context, DecorateData decorateData) {
        if (decorateData.mLocalMediaData!=null) {
            localMediaValidCheck(context, decorateData.mLocalMediaData);
        }
        if (decorateData.mGreenScreenData!=null) {
            greenScreenValidCheck(context, decorateData.mLocalMediaData);
        }
    }

    private void greenScreenValidCheck(Context context, DecorateData.LocalMediaData mLocalMediaData) {
        if (-1==mLocalMediaData.videoId && TextUtils.isEmpty(mLocalMediaData.videoPath)) {
            return;
        }
        String json = PreferenceUtils.getString2(context, "localmedia_videos");
        List<VideoInfo> medias = JSON.parseArray(json, VideoInfo.class);
        if (medias == null || medias.size()<=0) {
            return;
        }
        for (VideoInfo info: medias) {

        }
    }

    private void localMediaValidCheck(Context context, DecorateData.LocalMediaData mLocalMediaData) {
        // Stops when the media has neither an id (still -1) nor a path; otherwise it loads the
        // stored video list from localmedia_videos and stops if that list is missing or empty.
        if (-1==mLocalMediaData.videoId && TextUtils.isEmpty(mLocalMediaData.videoPath)) {
            return;
        }
        String json = PreferenceUtils.getString2(context, "localmedia_videos");
        List<VideoInfo> medias = JSON.parseArray(json, VideoInfo.class);
        if (medias == null || medias.size()<=0) {
            return;
        }
        for (VideoInfo info: medias) {

        }
    }

}
