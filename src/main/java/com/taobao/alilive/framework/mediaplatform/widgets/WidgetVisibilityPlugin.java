/*
 * Lets the media platform hide or show room widgets by short public names, open or close the
 * comment input and change the favor image, all by posting events on the shared event center. A
 * static table translates each public name into the name that the room's frames use, and names
 * that are not in the table are dropped silently. Between onStart and onDestroy the plugin also
 * observes orientation-change and screen-flip events and passes them on to the page through
 * fireEvent as small JSON strings. Two helpers report the activity's requested orientation as
 * text.
 */
package com.taobao.alilive.framework.mediaplatform.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.valtebex.core.event.bus.EventCenter;
import com.valtebex.core.event.bus.EventObserver;
import com.taobao.alilive.framework.mediaplatform.api.MediaPlatformPlugin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过组件名称控制widget的显隐
 *
 */

public class WidgetVisibilityPlugin extends MediaPlatformPlugin implements EventObserver {

    /**
     * Shared by all instances and filled once by the static block; keys are names sent by the page
     * and values are the identifiers posted in widget events, several of them mapping to
     * themselves.
     */
    private static HashMap<String, String> widgetFrameMap = new HashMap<>();

    static {
        widgetFrameMap.put("topBar", "TopBarFrame");
        widgetFrameMap.put("logo", "LogoFrame");
        widgetFrameMap.put("blackBoard", "AdFrame");
        widgetFrameMap.put("giftAni", "GiftMainController");
        widgetFrameMap.put("comment", "ChatFrame");
        widgetFrameMap.put("favorAni", "FavorFrame");
        widgetFrameMap.put("favor", "FavorCountFrame");
        widgetFrameMap.put("bottomBar", "BottomBarFrame");
        widgetFrameMap.put("follow", "FollowFrame");
        widgetFrameMap.put("enterInfo", "enterInfo");
        widgetFrameMap.put("goods", "goods");
        widgetFrameMap.put("more", "more");
        widgetFrameMap.put("gift", "gift");
        widgetFrameMap.put("roomNum", "roomNum");
        widgetFrameMap.put("commentInput", "commentInput");
        widgetFrameMap.put("fullScreenOverlay", "fullScreenOverlay");
        widgetFrameMap.put("backToLiveWidget", "backToLiveWidget");
        widgetFrameMap.put("close", "close");
    }

    /**
     * Only an Activity whose requested orientation is exactly SCREEN_ORIENTATION_LANDSCAPE counts;
     * sensor or reverse landscape, a context that is not an Activity, and null all give "false".
     */
    public String getLandscapeFlag(Context context) {
        if (context != null && context instanceof Activity) {
            Activity activity = ((Activity) context);
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                return "true";
            }
        }
        return "false";
    }

    /**
     * Uses the same test as getLandscapeFlag and differs only in the returned labels.
     */
    public String getOrientationName(Context context) {
        if (context != null && context instanceof Activity) {
            Activity activity = ((Activity) context);
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                return "landscape";
            }
        }
        return "portrait";
    }

    public void hideWidget(String widgetName) {
        // For example, "comment" posts the hide event with "ChatFrame", while an empty or unknown
        // name posts nothing.
        if (!TextUtils.isEmpty(widgetName) && widgetFrameMap.get(widgetName) != null) {
            EventCenter.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_hide_widgets", widgetFrameMap.get(widgetName));
        }
    }

    public void showWidget(String widgetName) {
        // Uses the same lookup and filtering as hideWidget, but posts the show event.
        if (!TextUtils.isEmpty(widgetName) && widgetFrameMap.get(widgetName) != null) {
            EventCenter.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_show_widgets", widgetFrameMap.get(widgetName));
        }
    }

    /**
     * The map is passed on unchecked, null included.
     */
    public void showInput(Map<String, String> data) {
        EventCenter.getInstance().postEvent("com.taobao.taolive.room.input_show", data);
    }

    public void hideInput() {
        EventCenter.getInstance().postEvent("com.taobao.taolive.room.input_hide");
    }

    public void updateFavorImage(String imageUrl) {
        EventCenter.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_update_favor_image", imageUrl);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering starts delivery of the events listed by observeEvents; onDestroy must
        // unregister, or the event center keeps calling this plugin.
        EventCenter.getInstance().registerObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().unregisterObserver(this);
    }

    @Override
    public void onEvent(String event, Object object) {
        // The payload must be a String: a value v is sent to the page as {"newOrientation":v}, and
        // any other payload type is ignored.
        if ("com.taobao.taolive.room.screen_orientation_changed".equals(event)) {
            if (object != null && object instanceof String) {
                JSONObject eventObj = new JSONObject();
                try {
                    eventObj.put("newOrientation", (String) object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fireEvent("PelreRixWVPlugin.Event.screenOrientationChanged", eventObj.toString());
            }
        } else if ("com.taobao.taolive.room.mediaplatform_screen_flipped".equals(event)){
            if (object != null && object instanceof Boolean){
                // The flag is sent as the text "true" or "false", for example
                // {"isScreenEmpty":"true"}, not as a JSON boolean.
                boolean isEmpty = (boolean) object;
                JSONObject eventObj = new JSONObject();
                try {
                    eventObj.put("isScreenEmpty", isEmpty ? "true" : "false");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fireEvent("PelreRixWVPlugin.Event.screenFlipped", eventObj.toString());
            }
        }
    }

    @Override
    public String[] observeEvents() {
        // Must list the same two events that onEvent handles; events missing from this list are
        // never delivered to it.
        return new String[]{"com.taobao.taolive.room.screen_orientation_changed", "com.taobao.taolive.room.mediaplatform_screen_flipped"};
    }
}
