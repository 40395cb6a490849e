/*
 * Exposes native functions to scripts running in a Weex instance through WXModuleAnno and b_2
 * annotated methods. Most calls are forwarded to mApi. Getters that take a callback parse a
 * non-empty JSON string from mApi into a map and pass it, or null, to k.d().a with the instance id
 * and callback. Container calls first locate the hosting BaseContainer2 through getContainer,
 * which walks up from the instance's container view to a DWPenetrateFrameLayout and asks
 * ContainerManager for it. Other calls send process-local broadcasts with the ACTION_ constants,
 * reach the instance's action listener, or use the WeexEventListener from
 * NetworkService.getAnchor.
 */
package com.taobao.gardelix.framework.mediaplatform.container.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.taobao.gardelix.framework.data.JsonUtils2;
import com.taobao.gardelix.framework.mediaplatform.FastCutHeaderConfig;
import com.taobao.gardelix.framework.mediaplatform.MediaPlatformPlugin;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.gardelix.framework.services.NetworkService;
import com.taobao.gardelix.framework.services.model.WeexEventListener;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.DWPenetrateFrameLayout;
import com.taobao.gardelix.framework.weex.PelreRixWXSDKInstance;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;
import com.taobao.weex.k;

import java.util.HashMap;
import java.util.Map;

/**
 * Weex 功能模块
 */
public class PelreRixWeexModule extends WXModule {
    /**
     * Sent through LocalBroadcastManager, so only receivers registered with that manager in this
     * process see them; TO_NATIVE carries "name", TO_WEEX "name" and "url", EDIT_ITEM a JSON
     * "params" string, and the rest no extras.
     */
    public static final String ACTION_TO_NATIVE = "com.taobao.taolive.ui.weex.toNative";
    public static final String ACTION_TO_WEEX = "com.taobao.taolive.ui.weex.toWeex";
    public static final String ACTION_LINK_LIVE = "com.taobao.taolive.ui.weex.LinkLive";
    public static final String ACTION_EDIT_ITEM = "com.taobao.taolive.ui.weex.EditItem";
    public static final String ACTION_PUBLISH_NOTICE = "com.taobao.taolive.ui.weex.PublishNotice";
    public static final String ACTION_ADD_ITEM = "com.taobao.taolive.ui.weex.AddItem";
    /**
     * Each module instance creates its own FastCutHeaderConfig, held through the
     * MediaPlatformPlugin type; the data and action methods below delegate to it.
     */
    private MediaPlatformPlugin mApi = new FastCutHeaderConfig();
    private static final String TAG = "PelreRixWeexModule";

    @WXModuleAnno
    public void closeAction() {
        // Only a PelreRixWXSDKInstance carries an action listener, so any other instance type
        // ignores the call.
        if (!(mWXSDKInstance instanceof PelreRixWXSDKInstance)) {
            return;
        }

        // A PelreRixWXSDKInstance with no action listener is also a silent no-op.
        if (((PelreRixWXSDKInstance) mWXSDKInstance).getActionListener() != null) {

            ((PelreRixWXSDKInstance) mWXSDKInstance).getActionListener().closeAction();
        }
    }

    @WXModuleAnno
    public void openWeex(String url, HashMap<String, String> args) {
        // A null or empty url returns before the instance check, so the listener never sees one;
        // args is passed on without any check and may be null.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!(mWXSDKInstance instanceof PelreRixWXSDKInstance)) {
            return;
        }

        if (((PelreRixWXSDKInstance) mWXSDKInstance).getActionListener() != null) {
            ((PelreRixWXSDKInstance) mWXSDKInstance).getActionListener().openWeex(url, args);
        }
    }


    @WXModuleAnno
    public void getLiveDetailData(String callback) {
        // A non-empty result is parsed from JSON into a map; a null or empty one sends a null map
        // instead, so k.d().a is called with the instance id and callback in both branches.
        String result = mApi.getPluginId();
        if (!TextUtils.isEmpty(result)) {
            k.d().a(mWXSDKInstance.getInstanceId(), callback, JsonUtils2.parseJsonToMap(result));
        } else {
            k.d().a(mWXSDKInstance.getInstanceId(), callback, (Map<String, Object>) null);
        }
    }

    @WXModuleAnno
    public void getFansLevelInfo(String callback){
        // Same empty check and dispatch as getLiveDetailData, with the string taken from
        // mApi.getPluginType.
        String result = mApi.getPluginType();
        if (!TextUtils.isEmpty(result)) {
            k.d().a(mWXSDKInstance.getInstanceId(), callback, JsonUtils2.parseJsonToMap(result));
        } else {
            k.d().a(mWXSDKInstance.getInstanceId(), callback, (Map<String, Object>) null);
        }
}

    @com.taobao.weex.a.b_2(a = false)
    public String getUserLoginInfo() {
        // Returns mApi's string straight to the caller; the getUserLoginInfo overload further down
        // takes a callback id and goes through the anchor listener instead.
        return mApi.getPluginState();
    }

    @com.taobao.weex.a.b_2(a = false)
    public String isLandscape() {
        // Answers "true" only for an Activity whose requested orientation is exactly
        // SCREEN_ORIENTATION_LANDSCAPE; sensor or reverse landscape, unspecified, or a
        // non-Activity context all give "false".
        Context context = mWXSDKInstance.getContext();
        if (context != null && context instanceof Activity) {
            int orientation = ((Activity) context).getRequestedOrientation();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                return "true";
            }
        }

        return "false";
    }

    // Walks up the view hierarchy to the enclosing penetrate layout and looks up its container
    private BaseContainer2 getContainer() {
        View view = mWXSDKInstance.getContainerView();
        // The loop ends on a DWPenetrateFrameLayout or returns null once the walk passes the root,
        // whose parent is not a View; for container view, FrameLayout, DWPenetrateFrameLayout it
        // stops after two steps.
        while (view == null || !(view instanceof DWPenetrateFrameLayout)) {
            if (view == null) {
                return null;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }

        // Lookup may also yield null; the container-based methods hand the result straight to
        // mApi, while registerEvent and unRegisterEvent check it first.
        return ContainerManager.getInstance().findContainerByLayout((DWPenetrateFrameLayout) view);
    }

    @com.taobao.weex.a.b_2(a = true)
    public void getActivityBizData(String callback) {
        // Same dispatch as getLiveDetailData, with the string taken from mApi.getPluginName.
        String result = mApi.getPluginName();
        if (!TextUtils.isEmpty(result)) {
            k.d().a(mWXSDKInstance.getInstanceId(), callback, JsonUtils2.parseJsonToMap(result));
        } else {
            k.d().a(mWXSDKInstance.getInstanceId(), callback, (Map<String, Object>) null);
        }
    }

    @com.taobao.weex.a.b_2(a = true)
    public void getMediaPlayerVideoUrl(String callback) {
        // Same dispatch as getLiveDetailData, with the string from mApi.getMediaPlayerVideoUrl.
        String result = mApi.getMediaPlayerVideoUrl();
        if (!TextUtils.isEmpty(result)) {
            k.d().a(mWXSDKInstance.getInstanceId(), callback, JsonUtils2.parseJsonToMap(result));
        } else {
            k.d().a(mWXSDKInstance.getInstanceId(), callback, (Map<String, Object>) null);
        }
    }

    @com.taobao.weex.a.b_2(a = true)
    public void follow(Map<String, String> object) {

    }

    @com.taobao.weex.a.b_2(a = true)
    public void openWebViewLayer(Map<String,String> params) {
        // openWebViewLayer, closeWebViewLayer, hideWebViewLayer, bringToFront, setPenetrateAlpha,
        // updateDrawingCache and renderSuccess each pass the located container, and params where
        // given, to a single mApi call.
        mApi.attachContainerWithParams(getContainer(), params);
    }

    @com.taobao.weex.a.b_2(a = true)
    public void closeWebViewLayer() {
        mApi.attachContainer(getContainer());
    }

    @com.taobao.weex.a.b_2(a = true)
    public void hideWebViewLayer() {
        mApi.detachContainer(getContainer());
    }

    @com.taobao.weex.a.b_2(a = true)
    public void bringToFront() {
        mApi.startContainer(getContainer());
    }

    @com.taobao.weex.a.b_2(a = true)
    public void getWebViewFrame() {
    }

    @com.taobao.weex.a.b_2(a = true)
    public void setPenetrateAlpha(Map<String,String> params) {
        mApi.detachContainerWithParams(getContainer(), params);
    }


    @com.taobao.weex.a.b_2(a = true)
    public void updateDrawingCache() {
        mApi.isVisibleIn(getContainer());
    }

    @com.taobao.weex.a.b_2(a = false)
    public void getVirtualBarHeight(String callback) {
        // Same dispatch as getLiveDetailData; mApi.getPluginNameFor receives the instance's
        // context.
        String result = mApi.getPluginNameFor(mWXSDKInstance.getContext());
        if (!TextUtils.isEmpty(result)) {
            k.d().a(mWXSDKInstance.getInstanceId(), callback, JsonUtils2.parseJsonToMap(result));
        } else {
            k.d().a(mWXSDKInstance.getInstanceId(), callback, (Map<String, Object>) null);
        }
    }

    @com.taobao.weex.a.b_2(a = true)
    public void navToURL(Map<String,String> params) {
        // The script's map goes to applyParams unchanged, with no null or key checks here.
        mApi.applyParams(params);
    }

    @com.taobao.weex.a.b_2(a = true)
    public void renderSuccess() {
        mApi.isActiveIn(getContainer());
    }

    @com.taobao.weex.a.b_2(a = true)
    public void switchToLandscape() {
        // switchToLandscape, switchToPortrait, closeRoom, pauseVideo, resumeVideo and closeEditor
        // each make one no-argument mApi call and return nothing to the script.
        mApi.isEnabled();
    }

    @com.taobao.weex.a.b_2(a = true)
    public void switchToPortrait() {
        mApi.isActive();
    }

    @com.taobao.weex.a.b_2(a = true)
    public void getScreenOrientation(String callback) {
        // Same dispatch as getLiveDetailData; mApi.getPluginTypeFor receives the instance's
        // context.
        String result = mApi.getPluginTypeFor(mWXSDKInstance.getContext());
        if (!TextUtils.isEmpty(result)) {
            k.d().a(mWXSDKInstance.getInstanceId(), callback, JsonUtils2.parseJsonToMap(result));
        } else {
            k.d().a(mWXSDKInstance.getInstanceId(), callback, (Map<String, Object>) null);
        }
    }

    @com.taobao.weex.a.b_2(a = true)
    public void switchRoom(Map<String,String> params) {
        mApi.switchRoom(params);
    }

    @com.taobao.weex.a.b_2(a = true)
    public void closeRoom() {
        mApi.isReady();
    }

    @com.taobao.weex.a.b_2(a = true)
    public void startVideo(Map<String,String> params) {
        mApi.startParams(params);
    }

    @com.taobao.weex.a.b_2(a = true)
    public void pauseVideo() {
        mApi.isSupported();
    }

    @com.taobao.weex.a.b_2(a = true)
    public void resumeVideo() {
        mApi.isLoaded();
    }

    @com.taobao.weex.a.b_2(a = true)
    public void showWidget(Map<String,String> params) {
        mApi.isEnabledWith(params);
    }

    @com.taobao.weex.a.b_2(a = true)
    public void hideWidget(Map<String,String> params) {
        mApi.isActiveWith(params);
    }

    @com.taobao.weex.a.b_2(a = true)
    public void invokeEditor(Map<String,String> params) {
        mApi.isReadyWith(params);
    }

    @com.taobao.weex.a.b_2(a = true)
    public void closeEditor() {
        mApi.isPaused();
    }

    @com.taobao.weex.a.b_2(a = true)
    public void updateFavorImage(Map<String,String> params) {
        mApi.isSupportedWith(params);
    }

    @com.taobao.weex.a.b_2(a = true)
    public void sendMessage(Map<String,String> params) {
        mApi.isLoadedWith(params);
    }

    @com.taobao.weex.a.b_2(a = true)
    public void getAppInfo(String callback) {
        // Same dispatch as getLiveDetailData; mApi.getPluginDescription receives the instance's
        // context.
        String result = mApi.getPluginDescription(mWXSDKInstance.getContext());
        if (!TextUtils.isEmpty(result)) {
            k.d().a(mWXSDKInstance.getInstanceId(), callback, JsonUtils2.parseJsonToMap(result));
        }else {
            k.d().a(mWXSDKInstance.getInstanceId(), callback, (Map<String, Object>) null);
        }
    }

    @com.taobao.weex.a.b_2(a = true)
    public void commitAlarm(Map<String,String> params) {
        mApi.commitAlarm(params);
    }

    @com.taobao.weex.a.b_2(a = true)
    public void addCart(Map<String,String> params) {
        // addCart, gotoDetail and gotoShop forward the instance's context together with the
        // script's params map.
        mApi.openWithParams(mWXSDKInstance.getContext(), params);
    }

    @com.taobao.weex.a.b_2(a = true)
    public void gotoDetail(Map<String,String> params) {
        mApi.closeWithParams(mWXSDKInstance.getContext(), params);
    }

    @com.taobao.weex.a.b_2(a = true)
    public void gotoShop(Map<String,String> params) {
        mApi.startWithParams(mWXSDKInstance.getContext(), params);
    }

    @com.taobao.weex.a.b_2(a = true)
    public void enableUpDownSwitch(Map<String,String> params) {
        mApi.isStateWith(params);
    }

    @com.taobao.weex.a.b_2(a = true)
    public void isFollow(Map<String,String> params, String callback) {
        // Same dispatch as getLiveDetailData, except that the script's params are passed to
        // mApi.getPluginResult to produce the string.
        String result = mApi.getPluginResult(params);
        if (!TextUtils.isEmpty(result)) {
            k.d().a(mWXSDKInstance.getInstanceId(), callback, JsonUtils2.parseJsonToMap(result));
        } else {
            k.d().a(mWXSDKInstance.getInstanceId(), callback, (Map<String, Object>) null);
        }
    }

    @com.taobao.weex.a.b_2(a = true)
    public void openFansRightsLayer() {
        mApi.openFansRightsLayer();
    }

    @com.taobao.weex.a.b_2(a = true)
    public void closeFansRightsLayer() {
        mApi.closeFansRightsLayer();
    }

    @com.taobao.weex.a.b_2(a = true)
    public void showSharePanel() {
        mApi.showSharePanel();
    }

    @com.taobao.weex.a.b_2(a = true)
    public void showGoodsPackage() {
        mApi.showGoodsPackage();
    }

    @com.taobao.weex.a.b_2(a = true)
    public void addFavor() {
        mApi.addFavor();
    }

    @com.taobao.weex.a.b_2(a = true)
    public void updateLifeNumber(Map<String,String> params) {
        mApi.updateLifeNumber(params);
    }

    @com.taobao.weex.a.b_2(a = true)
    public void updateUnlimitNumber(Map<String,String> params) {
        mApi.updateUnlimitNumber(params);
    }

    @com.taobao.weex.a.b_2(a = true)
    public void registerEvent(Map<String,String> params) {
        BaseContainer2 container = getContainer();
        // Requires a located container, a params map and a non-null "eventType" value; missing any
        // of them makes the call a no-op, and unRegisterEvent applies the same guard.
        if (container != null && params != null && params.get("eventType") != null) {
            container.registerEvent(params.get("eventType"));
        }
    }

    @com.taobao.weex.a.b_2(a = true)
    public void unRegisterEvent(Map<String,String> params) {
        BaseContainer2 container = getContainer();
        if (container != null && params != null && params.get("eventType") != null) {
            container.unRegisterEvent(params.get("eventType"));
        }
    }

    @com.taobao.weex.a.b_2(a = true)
    public void postEvent(Map<String,String> params) {
        mApi.postEvent(params);
    }

    @com.taobao.weex.a.b_2(a = true)
    public void setWebViewFrame(Map<String,String> params) {
        mApi.setWebViewFrame(params);
    }

    @WXModuleAnno
    public void openNativeInteractive(String tabName) {
        // The broadcast is built on the instance's context; a null tabName is put into the extra
        // as is.
        Intent intent = new Intent(ACTION_TO_NATIVE);
        intent.putExtra("name", tabName);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }

    @WXModuleAnno
    public void openWeexInteractive(String tabName, String url) {
        Intent intent = new Intent(ACTION_TO_WEEX);
        intent.putExtra("name", tabName);
        intent.putExtra("url", url);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }

    @WXModuleAnno
    public void liveLink() {
        Intent intent = new Intent(ACTION_LINK_LIVE);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }

    @WXModuleAnno
    public void startEditItem(Map<String, String> url) {
        if (url == null) {
            return;
        }
        // The map is serialized with fastjson so the extra is a single String, e.g. {itemId=12}
        // becomes {"itemId":"12"}; a null map returns before any broadcast.
        String currentUrl = JSON.toJSONString(url);
        Intent intent = new Intent(ACTION_EDIT_ITEM);
        intent.putExtra("params", currentUrl);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }

    @WXModuleAnno
    public void pubAnnouncement() {
        Intent intent = new Intent(ACTION_PUBLISH_NOTICE);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }


    @WXModuleAnno
    public void goToDetail(long itemId, String scm) {

    }

    @WXModuleAnno
    public void goToSlice(String itemIdList) {

    }


    @WXModuleAnno
    public void goToCommonDetail(Map<String, String> params) {
    }

    @WXModuleAnno
    public void shareItem(Map<String, String> url) {
        // The url map is not added to the intent; receivers get only the ACTION_ADD_ITEM action.
        Intent intent = new Intent(ACTION_ADD_ITEM);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }


    @WXModuleAnno
    public void getAnchorInfo(String callback) {
        // When NetworkService.getAnchor returns null nothing is done with the callback id;
        // otherwise the listener's onWeexRendered receives the instance and callback.
        WeexEventListener instance = NetworkService.getAnchor();
        if (instance != null) {
            instance.onWeexRendered(mWXSDKInstance, callback);
        }
    }

    @com.taobao.weex.a.b_2(a = true)
    public void getUserLoginInfo(String callback) {
        // Same anchor lookup as getAnchorInfo, but the listener's getUserLoginInfo receives the
        // instance and callback id.
        WeexEventListener instance = NetworkService.getAnchor();
        if (instance != null) {
            instance.getUserLoginInfo(mWXSDKInstance, callback);
        }
    }

    @com.taobao.weex.a.b_2(a = true)
    public void playAudio(Map<String, String> audioMap) {

    }
}
