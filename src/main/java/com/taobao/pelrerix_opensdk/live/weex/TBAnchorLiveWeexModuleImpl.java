/*
 * Adapter answering two Weex queries, anchor info and user login state; each result is sent
 * through WXSDKManager's callback, addressed by the instance id and the caller's callback id.
 */
package com.taobao.pelrerix_opensdk.live.weex;

import com.taobao.gardelix.framework.adapter.utils.IWeexModuleAdapter;
import com.taobao.gardelix.aliliveframework.weex.PelreRixWeexInstance;
import com.taobao.login4android.Login;
import com.taobao.gardelix.framework.utils.JsonUtils;
import com.taobao.pelrerix_push.live.LivePushInstance;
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

public class TBAnchorLiveWeexModuleImpl implements IWeexModuleAdapter{

    @Override
    public void getAnchorInfo(WXSDKInstance instance, String callback) {
        Map<String, Object> map = new HashMap<>();
        if (instance instanceof PelreRixWeexInstance) {
            // Only PelreRixWeexInstance carries a creation time; other instances get networkStatus
            // alone. The elapsed milliseconds are formatted as a time of day, e.g. 3,725,000 ms
            // gives 01:02:05; because only the hour of day is printed, 25 hours (90,000,000 ms)
            // shows as 01:00:00.
            long duration = System.currentTimeMillis() - ((PelreRixWeexInstance) instance).getCreatedTime();
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            // GMT+0 makes the epoch format as 00:00:00; the default time zone would shift the
            // hours by its offset.
            format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            String result = format.format(new Date(duration));
            map.put("duration", result);
        }
        // The static network level is read as it stands at the moment of the call.
        map.put("networkStatus", LivePushInstance.sNETWORK_LEVEL);
        WXSDKManager.getInstance().callback(instance.getInstanceId(), callback, map);
    }

    @Override
    public void getUserLoginInfo(WXSDKInstance instance, String callback) {
        JSONObject object = new JSONObject();
        try {
            // isLogin is the string "true" or "false", not a boolean.
            object.put("isLogin", Login.checkSessionValid() ? ("true") : "false" );
            // The info is only added when logged in. A logged-out caller gets the flag alone.
            if (Login.checkSessionValid()) {
                JSONObject info = new JSONObject();
                info.put("userId",Login.getUserId());
                info.put("nick",Login.getNick());
                object.put("info", info);
            }
            // The JSON is turned into a string and then into a map, because the callback takes a
            // map.
            WXSDKManager.getInstance().callback(instance.getInstanceId(), callback, JsonUtils.jsonToMap(object.toString()));
        } catch (JSONException e) {
            // If building the JSON fails, the callback is never invoked.
            e.printStackTrace();
        }
    }


}
