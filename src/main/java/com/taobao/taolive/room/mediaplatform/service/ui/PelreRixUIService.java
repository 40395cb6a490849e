/*
 * Lets the H5 side query screen orientation, hide or show native room widgets, open or close the
 * comment editor and change the favor image, each by posting an event on EventBus2; it also relays
 * two native events back to the page. Widget requests use a short module key that sWidgetsMap
 * translates into the name the native side receives as payload. Between onStart and onDestroy the
 * service is an EventBus2 listener, and onEvent turns orientation changes and screen flips into
 * PelreRixWVPlugin messages with JSON string bodies.
 */
package com.taobao.taolive.room.mediaplatform.service.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.taobao.gardelix.event.EventListener2;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.gift.GiftMainController;
import com.taobao.taolive.room.mediaplatform.service.AbsService;
import com.taobao.taolive.room.ui.bottombar.BottomBarFrame;
import com.taobao.taolive.room.ui.chat.ChatFrame;
import com.taobao.taolive.room.ui.favor.FavorCountFrame;
import com.taobao.taolive.room.ui.favor.FavorFrame;
import com.taobao.taolive.room.ui.follow.FollowFrame;
import com.taobao.taolive.room.ui.topbar.TopBarFrame;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PelreRixUIService extends AbsService implements EventListener2 {

    /**
     * Maps module keys from the page to event payloads: the first seven resolve to a frame or
     * controller class's simple name, and the rest resolve to the key itself.
     */
    private static HashMap<String, String> sWidgetsMap = new HashMap<>();
    static {
        sWidgetsMap.put("topBar", TopBarFrame.class.getSimpleName()); // top bar
        sWidgetsMap.put("giftAni", GiftMainController.class.getSimpleName()); // 礼物横幅与飘心
        sWidgetsMap.put("comment", ChatFrame.class.getSimpleName()); // 评论列表
        sWidgetsMap.put("favorAni", FavorFrame.class.getSimpleName()); // 点赞气泡
        sWidgetsMap.put("favor", FavorCountFrame.class.getSimpleName());//点赞数量
        sWidgetsMap.put("bottomBar", BottomBarFrame.class.getSimpleName()); // 娱乐礼包、送礼按钮、分享按钮、商品列表、购物车
        sWidgetsMap.put("follow", FollowFrame.class.getSimpleName()); // 关注
        sWidgetsMap.put("enterInfo", "enterInfo"); // 欢迎xxx进入直播间
        sWidgetsMap.put("goods", "goods"); // 商品浮层
        sWidgetsMap.put("more", "more"); // 追淘宝
        sWidgetsMap.put("gift", "gift"); // 送礼物
        sWidgetsMap.put("roomNum", "roomNum"); // 房间号
        sWidgetsMap.put("commentInput", "commentInput"); // 评论输入框
        sWidgetsMap.put("fullScreenOverlay", "fullScreenOverlay"); // 全屏层
        sWidgetsMap.put("backToLiveWidget", "backToLiveWidget");// 回到直播间浮层
        sWidgetsMap.put("close", "close");// 关闭
        sWidgetsMap.put("useLevelPoints", "useLevelPoints");// 是否使用积分
    }

    public PelreRixUIService() {
        super();
    }

    /**
     * Returns the strings "true" or "false", not a boolean. Only a requested orientation of
     * exactly SCREEN_ORIENTATION_LANDSCAPE counts, so sensor or reverse landscape, a null context
     * or a non-Activity context all give "false".
     */
    public String isLandscape(Context context) {
        if(context != null && context instanceof Activity && ((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return "true";
        } else {
            return "false";
        }
    }

    /**
     * Uses the same test as isLandscape and answers "landscape" or "portrait"; anything other than
     * exact landscape, including an unspecified orientation, reads as portrait.
     */
    public String getScreenOrientation(Context context) {
        if(context != null && context instanceof Activity && ((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return "landscape";
        } else {
            return "portrait";
        }
    }

    /**
     * An empty or unmapped module is ignored without error; for example "comment" posts
     * ChatFrame's simple name, and "goods" posts "goods".
     */
    public void hideWidget(String module) {
        if (!TextUtils.isEmpty(module) && sWidgetsMap.get(module) != null) {
            EventBus2.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_hide_widgets", sWidgetsMap.get(module));
        }
    }

    public void showWidget(String module) {
        if (!TextUtils.isEmpty(module) && sWidgetsMap.get(module) != null) {
            EventBus2.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_show_widgets", sWidgetsMap.get(module));
        }
    }

    /**
     * The editor data map becomes the payload of the input_show event.
     */
    public void invokeEditor(Map<String, String> data) {
        EventBus2.getInstance().postEvent("com.taobao.taolive.room.input_show", data);
    }

    public void closeEditor() {
        // Unlike the other methods, this uses sendEvent and carries no payload.
        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.input_hide");
    }

    public void updateFavorImage(String url) {
        EventBus2.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_update_favor_image", url);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering makes onEvent receive the two events listed by observeEvents, and onDestroy
        // removes the listener again.
        EventBus2.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().removeListener(this);
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"com.taobao.taolive.room.screen_orientation_changed", "com.taobao.taolive.room.mediaplatform_screen_flipped"};
    }

    @Override
    public void onEvent(String event, Object object) {
        if ("com.taobao.taolive.room.screen_orientation_changed".equals(event)) {
            // Payloads of the wrong type are dropped, so a non-String orientation or a non-Boolean
            // flip sends nothing.
            if (object != null && object instanceof String) {
                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("newOrientation", (String) object);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyMessageCallback("PelreRixWVPlugin.Event.screenOrientationChanged", jsonBody.toString());
            }
        } else if("com.taobao.taolive.room.mediaplatform_screen_flipped".equals(event)) {
            if (object != null && object instanceof Boolean) {
                boolean isScreenEmpty = (boolean) object;
                JSONObject jsonBody = new JSONObject();
                try {
                    // The flag goes out as a string, for example {"isScreenEmpty":"true"}.
                    jsonBody.put("isScreenEmpty", isScreenEmpty ? "true" : "false");
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyMessageCallback("PelreRixWVPlugin.Event.screenFlipped", jsonBody.toString());
            }
        }
    }
}
