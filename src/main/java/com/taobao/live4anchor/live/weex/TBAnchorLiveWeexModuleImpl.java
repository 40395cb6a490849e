/*
 * Answers two requests from dynamic pages: anchor info and user login info. Each builds a map and
 * sends it to the requesting instance and callback id through the Weex SDK manager's callback.
 */
package com.taobao.live4anchor.live.weex;

import com.gardelix.adapter.utils.IWeexModuleAdapter;
import com.taobao.gardelix.aliliveframework.weex.PelreRixWeexInstance;
import com.taobao.live4anchor.utils.JsonUtils;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_push.live.PushInstance;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播控制weexmodule实现
 *
 */
public class TBAnchorLiveWeexModuleImpl implements IWeexModuleAdapter {

    @Override
    public void getAnchorInfo(WXSDKInstance instance, String callbackId) {
        Map<String, Object> anchorInfo = new HashMap<>();

        if (instance instanceof PelreRixWeexInstance) {
            // Elapsed milliseconds since the instance was created are formatted as a time of day
            // in GMT, where the epoch is midnight. For example, 3,725,000 ms prints as 01:02:05.
            long duration = System.currentTimeMillis() - ((PelreRixWeexInstance) instance).getCreatedTime();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            anchorInfo.put("duration", formatter.format(new Date(duration)));
        }

        // Included even when the instance is not a PelreRixWeexInstance, in which case duration is
        // absent.
        anchorInfo.put("networkStatus", PushInstance.sNETWORK_LEVEL);
        WXSDKManager.getInstance().callback(instance.getInstanceId(), callbackId, anchorInfo);
    }

    @Override
    public void getUserLoginInfo(WXSDKInstance instance, String callbackId) {
        JSONObject userLoginInfo = new JSONObject();
        JSONObject accountInfo;
        try {
            // isLogin is sent as a string rather than a JSON boolean.
            userLoginInfo.put("isLogin", Login.checkSessionValid() + "");// true
            // or
            // false
            if (Login.checkSessionValid()) {
                accountInfo = new JSONObject();
                accountInfo.put("userId", Login.getUserId());
                accountInfo.put("nick", Login.getNick());
                userLoginInfo.put("info", accountInfo);
            }

            // The JSON is serialized and parsed back into a map for the callback. On a
            // JSONException the stack trace is printed and no callback is sent.
            WXSDKManager.getInstance().callback(instance.getInstanceId(), callbackId,
                    JsonUtils.jsonToMap(userLoginInfo.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
