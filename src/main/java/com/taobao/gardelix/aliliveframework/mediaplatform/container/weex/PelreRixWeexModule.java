/*
 * Exposes native live-room operations to Weex pages as a module. Most methods forward directly to
 * a LiveApiImpl. The callback getters ask it for a JSON string and pass the page either the parsed
 * map or null. Methods that act on one container first find it with getContainer, which climbs the
 * view tree from the instance's container view to the nearest DWPenetrateFrameLayout. Another
 * group sends local broadcasts for interactive actions, and a few calls go through the adapter
 * registry or the PelreRixWeexInstance's own container.
 */
package com.taobao.gardelix.aliliveframework.mediaplatform.container.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gardelix.adapter.GardeLixAdapters;
import com.gardelix.adapter.utils.IWeexModuleAdapter;
import com.taobao.gardelix.aliliveframework.mediaplatform.ILiveApi;
import com.taobao.gardelix.aliliveframework.mediaplatform.LiveApiImpl;
import com.taobao.gardelix.aliliveframework.mediaplatform.container.AbsContainer;
import com.taobao.gardelix.aliliveframework.mediaplatform.container.PelreRixContainerManager;
import com.taobao.gardelix.aliliveframework.utils.JsonUtils;
import com.taobao.gardelix.aliliveframework.view.DWPenetrateFrameLayout;
import com.taobao.gardelix.aliliveframework.weex.PelreRixWeexInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.HashMap;
import java.util.Map;

public class PelreRixWeexModule extends WXModule {
    /**
     * Action strings for the local broadcasts sent further down; a receiver must register for
     * exactly these strings to get the intents.
     */
    public static final String ACTION_PUBLISH_NOTICE = "com.taobao.taolive.ui.weex.PublishNotice";
    public static final String ACTION_EDIT_ITEM = "com.taobao.taolive.ui.weex.EditItem";
    public static final String ACTION_LINK_LIVE = "com.taobao.taolive.ui.weex.LinkLive";
    public static final String ACTION_TO_WEEX = "com.taobao.taolive.ui.weex.toWeex";
    public static final String ACTION_TO_NATIVE = "com.taobao.taolive.ui.weex.toNative";
    public static final String ACTION_ADD_ITEM = "com.taobao.taolive.ui.weex.AddItem";
    private static final String TAG = PelreRixWeexModule.class.getSimpleName();

    /**
     * A LiveApiImpl is created per module instance and shared by all the forwarding methods in
     * this class.
     */
    private ILiveApi mApi = new LiveApiImpl();

    @WXModuleAnno
    public void closeAction() {
        // Only a PelreRixWeexInstance knows its container. Any other instance type makes this call a
        // no-op.
        if (mWXSDKInstance instanceof PelreRixWeexInstance) {
            PelreRixWeexInstance weexInstance = (PelreRixWeexInstance) mWXSDKInstance;
            if (weexInstance.getPelreRixWeexContainer() != null) {
                // The container is looked up again for the destroy call; it is not cached in the
                // module.
                weexInstance.getPelreRixWeexContainer().destroy();
            }
        }
    }

    /**
     * An empty or null JSON string reaches the callback as null and is never parsed; otherwise the
     * page gets the map that JsonUtils builds. The other callback getters in this class follow the
     * same pattern.
     */
    @WXModuleAnno
    public void getLiveDetailData(String callback) {
        String json = mApi.getLiveDetailData();
        if (!TextUtils.isEmpty(json)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, JsonUtils.jsonToMap(json));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, null);
        }
    }

    @WXModuleAnno
    public void getFansLevelInfo(String callback) {
        String json = mApi.getFansLevelInfo();
        if (!TextUtils.isEmpty(json)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, JsonUtils.jsonToMap(json));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, null);
        }
    }

    /**
     * Returns its string directly instead of through a callback, and with uiThread=false it is not
     * posted to the UI thread.
     */
    @JSMethod(uiThread = false)
    public String getUserLoginInfo() {
        return mApi.getUserLoginInfo();
    }


    /**
     * Only the requested orientation of an Activity context is checked.
     * SCREEN_ORIENTATION_LANDSCAPE gives "true". PORTRAIT, any other value such as SENSOR or
     * UNSPECIFIED, and a non-Activity context all end at "false". The result is a string, not a
     * boolean.
     */
    @JSMethod(uiThread = false)
    public String isLandscape(){
        Context context = mWXSDKInstance.getContext();
        if(context != null && context instanceof Activity) {
            int ScreenOrientation = ((Activity) context).getRequestedOrientation();
            if (ScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                return "false";
            }else if(ScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                return "true";
            }
        }
        return "false";
    }

    /**
     * 向上查找 DWPenetrateFrameLayout 并获取其所属容器
     */
    private AbsContainer getContainer() {
        View view = mWXSDKInstance.getContainerView();
        // The walk starts with the container view itself and stops at the first
        // DWPenetrateFrameLayout. When a parent is not a View, as at the root of the hierarchy,
        // view becomes null and the method returns null.
        while (view == null || !(view instanceof DWPenetrateFrameLayout)) {
            if (view == null) {
                return null;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        // The manager may also have no container for the layout, so callers can receive null in
        // either case and pass it to mApi unchanged.
        return PelreRixContainerManager.getInstance().findContainer((DWPenetrateFrameLayout) view);
    }

    @JSMethod(uiThread = true)
    public void getActivityBizData(String callback) {
        String json = mApi.getActivityBizData();
        if (!TextUtils.isEmpty(json)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, JsonUtils.jsonToMap(json));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, null);
        }
    }

    @JSMethod(uiThread = true)
    public void getMediaPlayerVideoUrl(String callback) {
        String json = mApi.getMediaPlayerVideoUrl();
        if (!TextUtils.isEmpty(json)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, JsonUtils.jsonToMap(json));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, null);
        }
    }

    /**
     * The container is looked up again on every call, so these layer and drawing methods act on
     * whichever layout holds the Weex view at that moment.
     */
    @JSMethod(uiThread = true)
    public void openWebViewLayer(Map<String, String> param) {
        mApi.openWebViewLayer(getContainer(), param);
    }

    @JSMethod(uiThread = true)
    public void closeWebViewLayer() {
        mApi.closeWebViewLayer(getContainer());
    }

    @JSMethod(uiThread = true)
    public void hideWebViewLayer() {
        mApi.hideWebViewLayer(getContainer());
    }

    @JSMethod(uiThread = true)
    public void bringToFront() {
        mApi.bringToFront(getContainer());
    }

    @JSMethod(uiThread = true)
    public void setPenetrateAlpha(Map<String, String> param) {
        mApi.setPenetrateAlpha(getContainer(), param);
    }

    @JSMethod(uiThread = true)
    public void updateDrawingCache() {
        mApi.updateDrawingCache(getContainer());
    }

    /**
     * Like getUserLoginInfo, this is not posted to the UI thread. The instance context is passed
     * to mApi, and the result is delivered through the usual JSON-or-null callback.
     */
    @JSMethod(uiThread = false)
    public void getVirtualBarHeight(String callback) {
        String json = mApi.getVirtualBarHeight(mWXSDKInstance.getContext());
        if (!TextUtils.isEmpty(json)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, JsonUtils.jsonToMap(json));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, null);
        }
    }

    /**
     * Room, video, widget and editor commands below pass the page's map to mApi unchanged and
     * return nothing to the page.
     */
    @JSMethod(uiThread = true)
    public void navToURL(Map<String, String> param) {
        mApi.navToURL(param);
    }

    @JSMethod(uiThread = true)
    public void renderSuccess() {
        mApi.renderSuccess(getContainer());
    }

    @JSMethod(uiThread = true)
    public void switchToLandscape() {
        mApi.switchToLandscape();
    }

    @JSMethod(uiThread = true)
    public void switchToPortrait() {
        mApi.switchToPortrait();
    }

    @JSMethod(uiThread = true)
    public void getScreenOrientation(String callback) {
        // The instance context goes to mApi. The answer comes back through the callback, unlike
        // isLandscape, which returns a string.
        String json = mApi.getScreenOrientation(mWXSDKInstance.getContext());
        if (!TextUtils.isEmpty(json)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, JsonUtils.jsonToMap(json));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, null);
        }
    }

    @JSMethod(uiThread = true)
    public void switchRoom(Map<String, String> param) {
        mApi.switchRoom(param);
    }

    @JSMethod(uiThread = true)
    public void closeRoom() {
        mApi.closeRoom();
    }

    @JSMethod(uiThread = true)
    public void startVideo(Map<String, String> param) {
        mApi.startVideo(param);
    }

    @JSMethod(uiThread = true)
    public void pauseVideo() {
        mApi.pauseVideo();
    }

    @JSMethod(uiThread = true)
    public void resumeVideo() {
        mApi.resumeVideo();
    }

    @JSMethod(uiThread = true)
    public void showWidget(Map<String, String> param) {
        mApi.showWidget(param);
    }

    @JSMethod(uiThread = true)
    public void hideWidget(Map<String, String> param) {
        mApi.hideWidget(param);
    }

    @JSMethod(uiThread = true)
    public void invokeEditor(Map<String, String> param) {
        mApi.invokeEditor(param);
    }

    @JSMethod(uiThread = true)
    public void closeEditor() {
        mApi.closeEditor();
    }

    @JSMethod(uiThread = true)
    public void updateFavorImage(Map<String, String> param) {
        mApi.updateFavorImage(param);
    }

    @JSMethod(uiThread = true)
    public void sendMessage(Map<String, String> param) {
        mApi.sendMessage(param);
    }

    @JSMethod(uiThread = true)
    public void getAppInfo(String callback) {
        String json = mApi.getAppInfo(mWXSDKInstance.getContext());
        if (!TextUtils.isEmpty(json)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, JsonUtils.jsonToMap(json));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, null);
        }
    }

    /**
     * Forwards the page's parameters to mApi.commitAlarm.
     */
    @JSMethod(uiThread = true)
    public void commitAlarm(Map<String, String> param) {
        mApi.commitAlarm(param);
    }

    /**
     * These commerce actions pass the instance context along with the page's map.
     */
    @JSMethod(uiThread = true)
    public void addCart(Map<String, String> param) {
        mApi.addCart(mWXSDKInstance.getContext(), param);
    }

    @JSMethod(uiThread = true)
    public void gotoDetail(Map<String, String> param) {
        mApi.gotoDetail(mWXSDKInstance.getContext(), param);
    }

    @JSMethod(uiThread = true)
    public void gotoShop(Map<String, String> param) {
        mApi.gotoShop(mWXSDKInstance.getContext(), param);
    }

    @JSMethod(uiThread = true)
    public void follow(Map<String, String> param) {
        mApi.follow(param);
    }

    @JSMethod(uiThread = true)
    public void enableUpDownSwitch(Map<String, String> param) {
        mApi.enableUpDownSwitch(param);
    }

    /**
     * The follow status string from mApi is parsed into a map for the callback when it is
     * non-empty; an empty status gives the callback null.
     */
    @JSMethod(uiThread = true)
    public void isFollow(Map<String, String> param, String callback) {
        String followStatus = mApi.isFollow(param);
        if (!TextUtils.isEmpty(followStatus)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, JsonUtils.jsonToMap(followStatus));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, null);
        }
    }

    @JSMethod(uiThread = true)
    public void openFansRightsLayer() {
        mApi.openFansRightsLayer();
    }

    @JSMethod(uiThread = true)
    public void closeFansRightsLayer() {
        mApi.closeFansRightsLayer();
    }

    @JSMethod(uiThread = true)
    public void showSharePanel() {
        mApi.showSharePanel();
    }

    @JSMethod(uiThread = true)
    public void showGoodsPackage() {
        mApi.showGoodsPackage();
    }

    @JSMethod(uiThread = true)
    public void addFavor() {
        mApi.addFavor();
    }

    @JSMethod(uiThread = true)
    public void playAudio(Map<String, String> param) {
        mApi.playAudio(param);
    }

    @JSMethod(uiThread = true)
    public void updateLifeNumber(Map<String, String> param) {
        mApi.updateLifeNumber(param);
    }

    @JSMethod(uiThread = true)
    public void updateUnlimitNumber(Map<String, String> param) {
        mApi.updateUnlimitNumber(param);
    }

    /**
     * The call needs a container and an eventType entry. If the container, the map or the entry is
     * missing, it does nothing and the page gets no error. The subscription is stored on the
     * container that holds this view.
     */
    @JSMethod(uiThread = true)
    public void registerEvent(Map<String, String> param) {
        AbsContainer container = getContainer();
        if (container != null && param != null && param.get("eventType") != null) {
            container.registerEvent(param.get("eventType"));
        }
    }

    @JSMethod(uiThread = true)
    public void unRegisterEvent(Map<String, String> param) {
        // Applies the same checks as registerEvent, so removing an event type can only affect the
        // container found for this view.
        AbsContainer container = getContainer();
        if (container != null && param != null && param.get("eventType") != null) {
            container.unRegisterEvent(param.get("eventType"));
        }
    }

    /**
     * Unlike registerEvent, posting goes through mApi and does not look up a container.
     */
    @JSMethod(uiThread = true)
    public void postEvent(Map<String, String> param) {
        mApi.postEvent(param);
    }

    /**
     * Takes no callback, so this method returns no frame data to the page.
     */
    @JSMethod(uiThread = true)
    public void getWebViewFrame() {
        mApi.getWebViewFrame();
    }

    @JSMethod(uiThread = true)
    public void setWebViewFrame(Map<String, String> param) {
        mApi.setWebViewFrame(param);
    }

    /**
     * The whole parameter string travels in the extra "name", while openWeexInteractive puts the
     * name and the URL in separate extras. Only receivers registered with LocalBroadcastManager in
     * this process get these intents.
     */
    @WXModuleAnno
    public void openNativeInteractive(String urlParams) {
        Intent intent = new Intent(ACTION_TO_NATIVE);
        intent.putExtra("name", urlParams);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }

    @WXModuleAnno
    public void openWeexInteractive(String name, String urlParams) {
        Intent intent = new Intent(ACTION_TO_WEEX);
        intent.putExtra("name", name);
        intent.putExtra("url", urlParams);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }

    /**
     * Sends a broadcast with no extras.
     */
    @WXModuleAnno
    public void liveLink() {
        Intent intent = new Intent(ACTION_LINK_LIVE);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }

    /**
     * The item map is serialized with fastjson and sent in the extra "params"; a null map sends
     * nothing.
     */
    @WXModuleAnno
    public void startEditItem(Map<String, String> itemInfo) {
        if (itemInfo != null) {
            Intent intent = new Intent(ACTION_EDIT_ITEM);
            intent.putExtra("params", JSON.toJSONString(itemInfo));
            LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
        }
    }

    /**
     * Sends a broadcast with no extras.
     */
    @WXModuleAnno
    public void pubAnnouncement() {
        Intent intent = new Intent(ACTION_PUBLISH_NOTICE);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }

    @WXModuleAnno
    public void openWeex(String url, HashMap<String, String> mParams) {
        // A null or empty URL is ignored. The call also does nothing unless the instance is a
        // PelreRixWeexInstance with a container.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mWXSDKInstance instanceof PelreRixWeexInstance) {
            PelreRixWeexInstance weexInstance = (PelreRixWeexInstance) mWXSDKInstance;
            if (weexInstance.getPelreRixWeexContainer() != null) {
                // The URL and the parameter map are passed unchanged to the instance's own
                // container.
                weexInstance.getPelreRixWeexContainer().openWeex(url, mParams);
            }
        }

    }

    @WXModuleAnno
    public void shareItem(Map<String, String> params) {
        // Sends ACTION_ADD_ITEM with no extras; the params map is not read.
        Intent intent = new Intent(ACTION_ADD_ITEM);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }

    @WXModuleAnno
    public void goToDetail(long itemId, String action) {

    }

    /**
     * Answered by the registered Weex module adapter, which receives the instance and the callback
     * id. If no adapter is registered, the callback is never called.
     */
    @WXModuleAnno
    public void getAnchorInfo(String callback) {
        IWeexModuleAdapter weexAdapter = GardeLixAdapters.getWeexModuleAdapter();
        if (weexAdapter != null) {
            weexAdapter.getAnchorInfo(mWXSDKInstance, callback);
        }
    }

    @WXModuleAnno
    public void goToCommonDetail(Map<String, String> data) {
        return;
    }

    /**
     * Callback variant of getUserLoginInfo that goes through the adapter rather than mApi. If no
     * adapter is registered, no callback is made.
     */
    @JSMethod(uiThread = true)
    public void getUserLoginInfo(String callback) {
        IWeexModuleAdapter weexAdapter = GardeLixAdapters.getWeexModuleAdapter();
        if (weexAdapter != null) {
            weexAdapter.getUserLoginInfo(mWXSDKInstance, callback);
        }
    }

    @WXModuleAnno
    public void goToSlice(String url) {

    }
}
