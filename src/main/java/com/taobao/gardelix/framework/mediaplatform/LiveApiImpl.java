/*
 * Implements the live API that the web plugin and weex modules call. Many calls forward to one
 * DefaultMediaPlatformPlugin under its own method names. Others act directly: they post a named
 * event through PelreRixEventCenter, switch the room through GlobalControls or commit an
 * AppMonitor alarm. Where a call needs its map, a null map answers false. Actions that were
 * carried out or posted answer true, and queries answer a JSON string or null. The plugin is the
 * only state this class keeps.
 */
package com.taobao.gardelix.framework.mediaplatform;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live API that the web plugin and the weex modules call, for the BaseContainer2 containers.
 * The calls that DefaultMediaPlatformPlugin carries out under its own names are handed on to it;
 * the others post the room's events as the alilive LiveApiImpl does.
 */
public class LiveApiImpl implements ILiveApi {

    /**
     * Created with this object, so each LiveApiImpl has its own plugin and, through it, its own UI
     * service.
     */
    private final MediaPlatformPlugin plugin = new DefaultMediaPlatformPlugin();

    @Override
    public boolean navToURL(Map<String, String> navData) {
        // The plugin's addCart path ends in this same method, so both navigations check the url
        // the same way.
        return plugin.applyParams(navData);
    }

    @Override
    public boolean switchRoom(Map<String, String> switchRoomData) {
        if (switchRoomData == null) {
            return false;
        }
        // liveId is passed as read from the map, or null when the key is missing. Only a null map
        // answers false.
        GlobalControls.switchRoom(switchRoomData.get("liveId"));
        return true;
    }

    @Override
    public boolean playAudio(Map<String, String> playAudioData) {
        // The data is not read; the call answers true.
        return true;
    }

    @Override
    public boolean updateLifeNumber(Map<String, String> lifeData) {
        return postNumber("com.taobao.taolive.room.million_update_life_num", lifeData);
    }

    @Override
    public boolean updateUnlimitNumber(Map<String, String> unlimitData) {
        return postNumber("com.taobao.taolive.room.million_update_unlimited_num", unlimitData);
    }

    /**
     * Posts the event with the map's "value" parsed as an int, e.g. "12" posts 12. A missing or
     * non-numeric value throws in parseInt and is caught, so nothing is posted, yet the call
     * answers true. Only a null map gives false.
     */
    private static boolean postNumber(String event, Map<String, String> params) {
        if (params == null) {
            return false;
        }
        try {
            PelreRixEventCenter.getInstance().postEvent(event, Integer.parseInt(params.get("value")));
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public boolean renderSuccess(BaseContainer2 absContainer) {
        return plugin.isActiveIn(absContainer);
    }

    @Override
    public String getMediaPlayerVideoUrl() {
        return plugin.getPluginUrl();
    }

    @Override
    public String getActivityBizData() {
        // Activity data and fans level both map to getPluginName, so they always give the same
        // answer.
        return plugin.getPluginName();
    }

    @Override
    public String getFansLevelInfo() {
        return plugin.getPluginName();
    }

    @Override
    public String getLiveDetailData() {
        return plugin.getPluginId();
    }

    @Override
    public String getUserLoginInfo() {
        // Gives the login JSON with isLogin and info, or null when there is no valid session.
        return plugin.getPluginState();
    }

    @Override
    public boolean showGoodsPackage() {
        // The goods-package show and close calls are plain events with no payload. Both answer
        // true once the event is posted.
        PelreRixEventCenter.getInstance().postEvent("com.taolive.taolive.room.mediaplatform_show_goodspackage");
        return true;
    }

    @Override
    public boolean closeGoodsListWeexView() {
        PelreRixEventCenter.getInstance().postEvent("com.taolive.taolive.room.mediaplatform_close_goodspackage");
        return true;
    }

    @Override
    public boolean gotoShop(Context context, Map<String, String> shopData) {
        // The plugin only checks the inputs here, as it does for gotoDetail, so true does not mean
        // that a page opened.
        return plugin.startWithParams(context, shopData);
    }

    @Override
    public boolean bringToFront(BaseContainer2 absContainer) {
        return plugin.startContainer(absContainer);
    }

    @Override
    public boolean updateDrawingCache(BaseContainer2 absContainer) {
        return plugin.isVisibleIn(absContainer);
    }

    @Override
    public boolean setPenetrateAlpha(BaseContainer2 absContainer, Map<String, String> penetrateAlphaData) {
        // The plugin scales the 0..1 "alpha" to 0..255 on a penetrate root layout.
        return plugin.detachContainerWithParams(absContainer, penetrateAlphaData);
    }

    @Override
    public boolean gotoDetail(Context context, Map<String, String> detailData) {
        return plugin.closeWithParams(context, detailData);
    }

    @Override
    public boolean addCart(Context context, Map<String, String> cartData) {
        return plugin.openWithParams(context, cartData);
    }

    @Override
    public boolean showWidget(Map<String, String> widgetData) {
        return plugin.isEnabledWith(widgetData);
    }

    @Override
    public boolean hideWidget(Map<String, String> widgetData) {
        return plugin.isActiveWith(widgetData);
    }

    @Override
    public String getAppInfo(Context context) {
        // Done inline with the same null check as the plugin's getPluginDescription.
        if (context == null) {
            return null;
        }
        return PlatformUtils.getAppInfo(context);
    }

    @Override
    public boolean postEvent(Map<String, String> eventData) {
        if (eventData == null) {
            return false;
        }
        // eventType takes precedence over subType. With eventType set, only the "data" value is
        // posted as the payload. Otherwise subType is posted with the whole map, e.g.
        // {subType:"x", a:"1"} posts "x" with that map. With neither key, nothing is posted but
        // the call still answers true.
        String eventType = eventData.get("eventType");
        String subType = eventData.get("subType");
        if (!TextUtils.isEmpty(eventType)) {
            PelreRixEventCenter.getInstance().postEvent(eventType, eventData.get("data"));
        } else if (!TextUtils.isEmpty(subType)) {
            PelreRixEventCenter.getInstance().postEvent(subType, eventData);
        }
        return true;
    }

    @Override
    public String isLandscape(Context context) {
        return plugin.getPluginIdFor(context);
    }

    @Override
    public boolean switchToLandscape() {
        return plugin.isEnabled();
    }

    @Override
    public boolean switchToPortrait() {
        return plugin.isActive();
    }

    @Override
    public boolean setAEMVisible(Map<String, String> aemData) {
        if (aemData == null) {
            return false;
        }
        // visible is posted as the raw string, or as null when the key is missing; it is not
        // parsed here.
        PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.aem_visible", aemData.get("visible"));
        return true;
    }

    @Override
    public boolean showSharePanel() {
        PelreRixEventCenter.getInstance().postEvent("com.taolive.taolive.room.mediaplatform_show_sharepanel");
        return true;
    }

    @Override
    public boolean sendMessage(Map<String, String> messageData) {
        // The plugin's isLoadedWith answers false, so the script learns that the message was not
        // sent.
        return plugin.isLoadedWith(messageData);
    }

    @Override
    public String getScreenOrientation(Context context) {
        return plugin.getPluginTypeFor(context);
    }

    @Override
    public String getVirtualBarHeight(Context context) {
        // Built inline as {"result": height}, the same JSON the plugin's getPluginNameFor returns.
        if (context == null) {
            return null;
        }
        try {
            return new JSONObject().put("result", PlatformUtils.getVirtualBarHeight(context)).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public boolean updateFavorImage(Map<String, String> updateData) {
        return plugin.isSupportedWith(updateData);
    }

    @Override
    public boolean getLiveSnapshot(Context context, Map<String, String> snapshotData, JSCallback jsCallback) {
        // true only means the context could take the callback. The frame, if any, comes back
        // through jsCallback.
        return plugin.openWithCallback(context, snapshotData, jsCallback);
    }

    @Override
    public boolean invokeEditor(Map<String, String> editorData) {
        // Any non-null map reaches the editor whole; closeEditor below answers true
        // unconditionally.
        return plugin.isReadyWith(editorData);
    }

    @Override
    public boolean closeEditor() {
        return plugin.isPaused();
    }

    @Override
    public boolean addFavor() {
        PelreRixEventCenter.getInstance().postEvent("com.taolive.taolive.room.mediaplatform_addfavor");
        return true;
    }

    @Override
    public boolean follow(Map<String, String> followData) {
        // followData is not read and the call answers true, while isFollow below answers null.
        return true;
    }

    @Override
    public boolean enableUpDownSwitch(Map<String, String> enableUpDownData) {
        return plugin.isStateWith(enableUpDownData);
    }

    @Override
    public boolean closeRoom() {
        return plugin.isReady();
    }

    @Override
    public boolean startVideo(Map<String, String> videoData) {
        // Needs a registered media service, as pauseVideo and resumeVideo do, and answers false
        // without one.
        return plugin.startParams(videoData);
    }

    @Override
    public boolean pauseVideo() {
        return plugin.isSupported();
    }

    @Override
    public boolean resumeVideo() {
        return plugin.isLoaded();
    }

    @Override
    public boolean commitAlarm(Map<String, String> commitData) {
        if (commitData == null) {
            return false;
        }
        String module = commitData.get("module");
        String point = commitData.get("monitorPoint");
        String arg = commitData.get("arg");
        // Boolean.parseBoolean takes only "true" in any case as success, e.g. "True" commits a
        // success, while "1" or a missing key commits a failure with errCode and errMsg.
        if (Boolean.parseBoolean(commitData.get("success"))) {
            AppMonitor.Alarm.commitSuccess(module, point, arg);
        } else {
            AppMonitor.Alarm.commitFail(module, point, arg, commitData.get("errCode"), commitData.get("errMsg"));
        }
        return true;
    }

    @Override
    public String isFollow(Map<String, String> followData) {
        return plugin.getPluginResult(followData);
    }

    @Override
    public boolean openFansRightsLayer() {
        // The fans-rights layer opens and closes through two events with no payload.
        PelreRixEventCenter.getInstance().postEvent("com.taolive.taolive.room.show_fans_rights_popupwindow");
        return true;
    }

    @Override
    public boolean closeFansRightsLayer() {
        PelreRixEventCenter.getInstance().postEvent("com.taolive.taolive.room.hide_fans_rights_popupwindow");
        return true;
    }

    @Override
    public boolean openWebViewLayer(BaseContainer2 absContainer, Map<String, String> webViewData) {
        return plugin.attachContainerWithParams(absContainer, webViewData);
    }

    @Override
    public boolean closeWebViewLayer(BaseContainer2 absContainer) {
        // Closing maps to the plugin's attachContainer, which removes the container from
        // ContainerManager. Hiding, below, maps to detachContainer, which only dismisses the frame
        // that holds it.
        return plugin.attachContainer(absContainer);
    }

    @Override
    public boolean hideWebViewLayer(BaseContainer2 absContainer) {
        return plugin.detachContainer(absContainer);
    }

    @Override
    public String getWebViewFrame() {
        return plugin.getPluginExtra();
    }

    @Override
    public boolean setWebViewFrame(Map<String, String> frameData) {
        // The frame map is the payload of an update_position event, and the call answers false
        // after posting it.
        PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.update_position", frameData);
        return false;
    }
}
