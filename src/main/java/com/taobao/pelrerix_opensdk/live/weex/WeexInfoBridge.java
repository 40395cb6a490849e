/*
 * Answers Weex listener callbacks by sending a map back to the Weex instance under the given key.
 * When rendering completes, it sends the time elapsed since a live instance started, together with
 * the push network level. When rendering fails, it sends the login state and, for a valid session,
 * the user id and nick.
 */
package com.taobao.pelrerix_opensdk.live.weex;

import com.taobao.gardelix.framework.services.model.WeexEventListener;
import com.taobao.gardelix.framework.weex.LiveWXSDKInstance;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.util.JsonUtils2;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.k;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向Weex回传直播时长、网络状态和登录信息
 */
public class WeexInfoBridge implements WeexEventListener {

    @Override
    public void onWeexRendered(WXSDKInstance wxSdkInstance, String key) {
        Map<String, Object> param = new HashMap<>();
        // Only a LiveWXSDKInstance has a start time, so other instances receive networkStatus
        // alone.
        if (wxSdkInstance instanceof LiveWXSDKInstance) {
            long duration = System.currentTimeMillis() - ((LiveWXSDKInstance)wxSdkInstance).getStartTime();
            // Formatting the elapsed milliseconds as a GMT date with HH:mm:ss yields
            // hours:minutes:seconds, so 3,725,000 ms becomes "01:02:05". HH runs 0–23, so a
            // 25-hour duration shows as "01".
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            String playTime = formatter.format(new Date(duration));
            param.put("duration", playTime);
        }
        param.put("networkStatus", LivePushInstance.sNETWORK_LEVEL);
        k.d().a(wxSdkInstance.getInstanceId(), key, param);


    }

    @Override
    public void onWeexFailed(WXSDKInstance wxSdkInstance, String key) {

        JSONObject userInfo = new JSONObject();
        try {
            // "isLogin" is sent as the strings "true" or "false", not as a boolean.
            userInfo.put("isLogin", Login.checkSessionValid() ? "true" : "false");

            if (Login.checkSessionValid()) {
                JSONObject info = new JSONObject();
                info.put("userId", Login.getUserId());
                info.put("nick", Login.getNick());
                userInfo.put("info", info);
            }
            // A logged-out user gets the reply on this key too, with "isLogin" alone.
            k.d().a(wxSdkInstance.getInstanceId(), key, JsonUtils2.parseJsonMap(userInfo.toString()));
        } catch (JSONException e) {
            // When a JSONException occurs, nothing is sent for this key.
            e.printStackTrace();
        }
    }
}
