/*
 * Saves decoration data per user in shared preferences as fastjson JSON, next to the id of the
 * user who saved it. restore checks that id against the logged-in user before reading, so one
 * user's decorations, local video list and guide flags are not carried over to another. It also
 * strips preset, bSide and auto-card stickers from the data it returns.
 */
package com.taobao.pelrerix_opensdk.decorate.data;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.pelrerix_opensdk.decorate.preset.PreSetUtils;

import java.util.ArrayList;

public class DecorateDataUtils {
    public static final String KEY_LIVE_DECORATE_DATA = "decorate_data";
    public static final String KEY_LIVE_DECORATE_USERID = "decorate_userid";

    public static void save(Context context, DecorateData data) {
        // A null data is ignored and leaves the stored JSON and user id unchanged.
        if (data != null) {
            String json = JSON.toJSONString(data);
            SharedPreferencesHelper.setString(context, KEY_LIVE_DECORATE_DATA, json);
            SharedPreferencesHelper.setString(context, KEY_LIVE_DECORATE_USERID, Login.getUserId());
        }
    }

    public static DecorateData restore(Context context) {
        String userId = SharedPreferencesHelper.getString(context, KEY_LIVE_DECORATE_USERID);
        // Without a logged-in user, returns empty data and changes nothing stored.
        if(Login.getUserId() == null){
            return new DecorateData();
        }else if(!(Login.getUserId()).equals(userId)){
            // 用户切换，清空上一个用户的装饰数据
            SharedPreferencesHelper.setString(context, KEY_LIVE_DECORATE_DATA, "");
            SharedPreferencesHelper.setString(context, "localmedia_videos", "");
            SharedPreferencesHelper.setBoolean(context, "decorate_un_guide", true);
            SharedPreferencesHelper.setBoolean(context, "greenscreen_un_guide", true);
            // Records the new user so the next restore reads normally; the data returned is empty
            // because the old JSON was just cleared.
            SharedPreferencesHelper.setString(context, KEY_LIVE_DECORATE_USERID, Login.getUserId());
            return new DecorateData();
        }else{
            SharedPreferencesHelper.setString(context, KEY_LIVE_DECORATE_USERID, Login.getUserId());
        }
        String json = SharedPreferencesHelper.getString(context, KEY_LIVE_DECORATE_DATA);
        if (!TextUtils.isEmpty(json)) {
            DecorateData decorateData = JSON.parseObject(json, DecorateData.class);
            DecorateData.TouchPasterDatas touchPasterDatas = decorateData.mTouchPasterDatas;
            if (touchPasterDatas != null && touchPasterDatas.mKeys.size() > 0) {// 移除预设相关的贴图数据
                // Iterates over a copy because removeTouchPasterData edits mKeys, and removing
                // from the list being looped over would throw ConcurrentModificationException.
                for (String s : new ArrayList<>(decorateData.mTouchPasterDatas.mKeys)) {
                    if (!TextUtils.isEmpty(s) && (s.equals("preset") || s.equals("bSide") ||
                            s.equals(PreSetUtils.ID_AUTOCARD) || s.equals(PreSetUtils.ID_AUTOCARD_BG) || s.equals(PreSetUtils.ID_AUTOCARD_GREEN))) {
                        touchPasterDatas.removeTouchPasterData(s);
                    }
                }
            }
            return decorateData;
        }
        return new DecorateData();
    }

}
