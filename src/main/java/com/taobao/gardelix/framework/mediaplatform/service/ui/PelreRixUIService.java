/*
 * Serves page requests that control the live room UI. It answers orientation queries from the
 * hosting Activity and maps page widget ids to the names carried by hide and show events on the
 * shared event center. It also posts events to open or close the input editor and to change the
 * favor image. Between onStart and onDestroy it is registered as an event observer. It relays
 * orientation-change and screen-flip events to the page through notifyMessageCallback as small
 * JSON strings, and drops events whose data has an unexpected type.
 */
package com.taobao.gardelix.framework.mediaplatform.service.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.valtebex.gardelix.aliliveframework.event.IEventObserver;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.alilive.framework.mediaplatform.service.AbsService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI控制类
 */
public class PelreRixUIService extends AbsService implements IEventObserver {
    /**
     * Maps page-facing widget ids to the names posted in hide and show events; hideWidget and
     * showWidget ignore any id that is absent here. Several ids map to themselves.
     */
    private static HashMap<String, String> sWidgetsMap = new HashMap<>();

    static {
        sWidgetsMap.put("topBar", "TopBarFrame");
        sWidgetsMap.put("logo", "LogoFrame");
        sWidgetsMap.put("blackBoard", "AdFrame");
        sWidgetsMap.put("giftAni", "GiftMainController");
        sWidgetsMap.put("comment", "ChatFrame");
        sWidgetsMap.put("favorAni", "FavorFrame");
        sWidgetsMap.put("favor", "FavorCountFrame");
        sWidgetsMap.put("bottomBar", "BottomBarFrame");
        sWidgetsMap.put("follow", "FollowFrame");
        sWidgetsMap.put("enterInfo", "enterInfo");
        sWidgetsMap.put("goods", "goods");
        sWidgetsMap.put("more", "more");
        sWidgetsMap.put("gift", "gift");
        sWidgetsMap.put("roomNum", "roomNum");
        sWidgetsMap.put("commentInput", "commentInput");
        sWidgetsMap.put("fullScreenOverlay", "fullScreenOverlay");
        sWidgetsMap.put("backToLiveWidget", "backToLiveWidget");
        sWidgetsMap.put("close", "close");
    }

    /**
     * Only the requested orientation SCREEN_ORIENTATION_LANDSCAPE counts; sensor or reverse
     * landscape, and any context that is not an Activity, give "false".
     */
    public String isLandscape(Context context) {
        if (context != null && context instanceof Activity) {
            if (((Activity)context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                return "true";
            }
        }
        return "false";
    }

    /**
     * Uses the same test as isLandscape, reported as "landscape" or "portrait".
     */
    public String getScreenOrientation(Context context) {
        if (context != null && context instanceof Activity) {
            if (((Activity)context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                return "landscape";
            }
        }
        return "portrait";
    }

    public void hideWidget(String id) {
        // Empty or unmapped ids post nothing; e.g. "topBar" posts "TopBarFrame" as the event data.
        if (!TextUtils.isEmpty(id) && sWidgetsMap.get(id) != null) {
            PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_hide_widgets", sWidgetsMap.get(id));
        }
    }

    public void showWidget(String id) {
        if (!TextUtils.isEmpty(id) && sWidgetsMap.get(id) != null) {
            PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_show_widgets", sWidgetsMap.get(id));
        }
    }

    /**
     * The config map is posted unchanged, null included.
     */
    public void invokeEditor(Map<String, String> config) {
        PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.input_show", config);
    }

    public void closeEditor() {
        PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.input_hide");
    }

    public void updateFavorImage(String url) {
        PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_update_favor_image", url);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with unregisterObserver in onDestroy, so events reach this service only between
        // the two calls.
        PelreRixEventCenter.getInstance().registerObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PelreRixEventCenter.getInstance().unregisterObserver(this);
    }

    @Override
    public void onEvent(String eventCode, Object data) {
        // The data must be a String; it is forwarded to the page as {"newOrientation": data}.
        if ("com.taobao.taolive.room.screen_orientation_changed".equals(eventCode)) {
            if (data != null && data instanceof String) {
                JSONObject params = new JSONObject();
                try {
                    params.put("newOrientation", (String)data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The message is sent even if put failed, in which case the payload is "{}".
                notifyMessageCallback("PelreRixWVPlugin.Event.screenOrientationChanged", params.toString());
            }
        } else if ("com.taobao.taolive.room.mediaplatform_screen_flipped".equals(eventCode)) {
            if (data != null && data instanceof Boolean) {
                // The flag goes out as a string, not a JSON boolean; e.g. true becomes
                // {"isScreenEmpty":"true"}.
                boolean isScreenEmpty = ((Boolean)data).booleanValue();
                JSONObject params = new JSONObject();
                try {
                    params.put("isScreenEmpty", isScreenEmpty ? "true" : "false");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyMessageCallback("PelreRixWVPlugin.Event.screenFlipped", params.toString());
            }
        }
    }

    @Override
    public String[] observeEvents() {
        // These are the two codes onEvent handles; any other code reaching it is ignored.
        return new String[]{
                "com.taobao.taolive.room.screen_orientation_changed",
                "com.taobao.taolive.room.mediaplatform_screen_flipped"
        };
    }
}
