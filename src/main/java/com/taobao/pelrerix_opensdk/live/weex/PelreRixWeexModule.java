/*
 * Connects JavaScript running in a Weex page to the native live room. Most methods hand their
 * arguments, the host context or the enclosing container to the MediaPlatformPlugin in mApi. The
 * data getters take a JSON string from mApi and return it to the JS callback id as a map, or
 * return null when the string is empty. Other methods send process-local broadcasts built from the
 * ACTION_ constants, drive the dynamic instance of a PelreRixWeexInstance, or pass a JSCallback to
 * a host context that implements JsMediaHandler. getContainer finds the container by walking up
 * the view tree to a DWPenetrateFrameLayout.
 */
package com.taobao.pelrerix_opensdk.live.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.valtebex.framework.event.bus.EventCenter;
import com.taobao.gardelix.framework.data.JsonUtils2;
import com.taobao.gardelix.framework.mediaplatform.JsMediaHandler;
import com.taobao.gardelix.framework.mediaplatform.MediaPlatformPlugin;
import com.taobao.gardelix.framework.mediaplatform.MediaPlatformPluginImpl;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.gardelix.framework.services.NetworkService;
import com.taobao.gardelix.framework.services.model.WeexEventListener;
import com.taobao.gardelix.framework.view.DWPenetrateFrameLayout;
import com.taobao.gardelix.framework.weex.PelreRixWeexInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.HashMap;
import java.util.Map;

/**
 * Weex module exposing live-room actions to JS bundles. Most methods forward straight to the
 * MediaPlatformPlugin held in mApi; the rest send local broadcasts or drive the owning
 * PelreRixWeexInstance.
 */
public class PelreRixWeexModule extends WXModule {
    /**
     * Actions for the local broadcasts this module sends; only receivers registered with
     * LocalBroadcastManager in the same process get them. TO_NATIVE carries the extra "name", and
     * TO_WEEX carries "name" and "url".
     */
    public static final String ACTION_TO_NATIVE = "com.taobao.taolive.ui.weex.toNative";
    public static final String ACTION_TO_WEEX = "com.taobao.taolive.ui.weex.toWeex";
    public static final String ACTION_LINK_LIVE = "com.taobao.taolive.ui.weex.LinkLive";
    public static final String ACTION_EDIT_ITEM = "com.taobao.taolive.ui.weex.EditItem";
    public static final String ACTION_PUBLISH_NOTICE = "com.taobao.taolive.ui.weex.PublishNotice";
    public static final String ACTION_ADD_ITEM = "com.taobao.taolive.ui.weex.AddItem";


    private static final String TAG = PelreRixWeexModule.class.getSimpleName();
    /**
     * One plugin instance per module object, shared by every forwarding method, so any state the
     * plugin keeps lasts as long as this module.
     */
    private MediaPlatformPlugin mApi = new MediaPlatformPluginImpl();


    @WXModuleAnno
    public void goToCommonDetail(Map<String, String> item) {

        // With a non-Activity context, such as an application context, the call returns before
        // reading the map.
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            return;
        }

        String id = item.get("itemId");
        String url = item.get("itemUrl");
        String h5Url = item.get("itemH5TaokeUrl");
        String isCpc = item.get("isCpc");
        String anchorId = item.get("anchorId");
        String liveId = item.get("liveId");
        String adgrid = item.get("adgrid");
        String refpid = item.get("refpid");

        // Only the H5 URL is passed on, under the key "url", through the same applyParams call
        // that navToURL uses.
        Map<String,String> map = new HashMap<>();
        map.put("url",h5Url);
        mApi.applyParams(map);

    }

    @WXModuleAnno
    public void closeAction() {
        // The dynamic instance exists only on PelreRixWeexInstance, so other instance types do
        // nothing.
        if (!(mWXSDKInstance instanceof PelreRixWeexInstance)) {
            return;
        }
        PelreRixWeexInstance wxInstance = (PelreRixWeexInstance) mWXSDKInstance;
        // A PelreRixWeexInstance whose dynamic instance has not been created, or has been cleared,
        // is left alone.
        if (wxInstance.getDynamicInstance() != null) {
            wxInstance.getDynamicInstance().destroy();
        }
    }

    @JSMethod(uiThread = true)
    public void renderSuccess() {
        // The container can be null when no DWPenetrateFrameLayout encloses this instance's view,
        // and it is passed on as it is.
        mApi.isActiveIn(getContainer());
    }

    @WXModuleAnno
    public void getLiveDetailData(final String jsCallback) {
        // The callback is addressed by instance id plus the callback id string from JS. A
        // non-empty plugin string is parsed into a map by JsonUtils2, while a null or empty string
        // produces a null result.
        String results = mApi.getPluginId();
        if (!TextUtils.isEmpty(results)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), jsCallback, JsonUtils2.parseJsonToMap(results));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), jsCallback, null);
        }
    }

    @WXModuleAnno
    public void getFansLevelInfo(final String jsCallback) {
        // Same callback pattern as getLiveDetailData, with the string taken from getPluginType.
        String result = mApi.getPluginType();
        if (!TextUtils.isEmpty(result)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), jsCallback, JsonUtils2.parseJsonToMap(result));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), jsCallback, null);
        }
    }

    @JSMethod(uiThread = false)
    public String getUserLoginInfo() {
        // Declared with uiThread false, so it runs off the UI thread and hands the plugin string
        // straight back to JS as a return value rather than through a callback.
        String result = mApi.getPluginState();
        return result;
    }

    @JSMethod(uiThread = false)
    public String isLandscape() {
        // Returns the strings "true" or "false", not a boolean. Only an exact
        // SCREEN_ORIENTATION_LANDSCAPE request counts, so sensor-landscape or reverse-landscape
        // requests give "false".
        Context context = mWXSDKInstance.getContext();
        if (context != null && (context instanceof Activity)
            && ((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return "true";
        } else {
            return "false";
        }
    }

    /**
     * Walks up from the instance's container view to the nearest DWPenetrateFrameLayout and asks
     * ContainerManager for the container that owns it. For example, with the chain view,
     * FrameLayout, DWPenetrateFrameLayout, the loop climbs twice and then stops. If no such layout
     * is found, the result is null.
     */
    private BaseContainer2 getContainer() {
        BaseContainer2 container = null;
        View layoutView = mWXSDKInstance.getContainerView();
        while (true) {
            if (layoutView == null || layoutView instanceof DWPenetrateFrameLayout) {
                break;
            }
            // The walk stops at the top of the hierarchy or at a detached view, because a root's
            // parent is not a View and a null parent fails instanceof.
            if (!(layoutView.getParent() instanceof View)) {
                break;
            }
            layoutView = (View) layoutView.getParent();
        }
        // Checked again because the loop can also end on a view of some other type.
        if (layoutView instanceof DWPenetrateFrameLayout) {
            DWPenetrateFrameLayout layout = (DWPenetrateFrameLayout) layoutView;
            container = ContainerManager.getInstance().findContainerByLayout(layout);
        }
        return container;
    }

    @JSMethod(uiThread = true)
    public void getActivityBizData(final String jsCallback) {
        // Same parse-or-null callback pattern, but it runs on the UI thread.
        String result = mApi.getPluginName();
        if (!TextUtils.isEmpty(result)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), jsCallback, JsonUtils2.parseJsonToMap(result));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), jsCallback, null);
        }
    }

    @JSMethod(uiThread = true)
    public void getMediaPlayerVideoUrl(final String jsCallback) {
        String result = mApi.getPluginUrl();
        if (!TextUtils.isEmpty(result)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), jsCallback, JsonUtils2.parseJsonToMap(result));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), jsCallback, null);
        }
    }

    @JSMethod(uiThread = true)
    public void openWebViewLayer(Map<String, String> params) {
        // The JS params map is handed over unchanged together with the container.
        mApi.attachContainerWithParams(getContainer(), params);
    }

    @JSMethod(uiThread = true)
    public void closeWebViewLayer() {
        // The event bus post happens before the plugin call, so subscribers to this event name are
        // notified first.
        EventCenter.getInstance().post("gardelix_anchor_weex_close");
        mApi.attachContainer(getContainer());
    }

    @JSMethod(uiThread = true)
    public void hideWebViewLayer() {
        mApi.detachContainer(getContainer());
    }

    @JSMethod(uiThread = true)
    public void bringToFront() {
        mApi.startContainer(getContainer());
    }

    @JSMethod(uiThread = true)
    public void setPenetrateAlpha(Map<String, String> params) {
        mApi.detachContainerWithParams(getContainer(), params);
    }

    @JSMethod(uiThread = true)
    public void getWebViewFrame() {

    }

    @JSMethod(uiThread = true)
    public void updateDrawingCache() {
        mApi.isVisibleIn(getContainer());
    }

    @JSMethod(uiThread = false)
    public void getVirtualBarHeight(final String jsCallback) {
        // Runs off the UI thread and gives the plugin the host context. The result returns through
        // the usual parse-or-null callback.
        String results = mApi.getPluginNameFor(mWXSDKInstance.getContext());
        if (!TextUtils.isEmpty(results)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), jsCallback, JsonUtils2.parseJsonToMap(results));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), jsCallback, null);
        }
    }

    @JSMethod(uiThread = true)
    public void navToURL(Map<String, String> params) {
        // Shares applyParams with goToCommonDetail.
        mApi.applyParams(params);
    }

    @WXModuleAnno
    public void openNativeInteractive(String name) {
        // The receiver gets only the string extra "name".
        Intent intent = new Intent(ACTION_TO_NATIVE);
        intent.putExtra("name", name);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }

    @WXModuleAnno
    public void openWeexInteractive(String name, String url) {
        Intent intent = new Intent(ACTION_TO_WEEX);
        intent.putExtra("name", name);
        intent.putExtra("url", url);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }

    @WXModuleAnno
    public void liveLink(){
        Intent intent = new Intent(ACTION_LINK_LIVE);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }

    @WXModuleAnno
    public void startEditItem(Map<String, String> params) {
        if (params == null) {
            return;
        }
        Intent intent = new Intent(ACTION_EDIT_ITEM);
        // fastjson serialises the whole map into a single String extra "params". A null map sends
        // no broadcast.
        intent.putExtra("params", JSON.toJSONString(params));
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }

    @WXModuleAnno
    public void pubAnnouncement(){
        Intent intent = new Intent(ACTION_PUBLISH_NOTICE);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }

    @WXModuleAnno
    public void goToSlice(String topic) {
    }

    @WXModuleAnno
    public void openWeex(String bundle, HashMap<String, String> params) {
        // A null or empty bundle is ignored. Rendering also needs a PelreRixWeexInstance that
        // already has a dynamic instance.
        if (TextUtils.isEmpty(bundle)) {
            return;
        }
        if (!(mWXSDKInstance instanceof PelreRixWeexInstance)) {
            return;
        }
        PelreRixWeexInstance wxInstance = (PelreRixWeexInstance) mWXSDKInstance;
        if (wxInstance.getDynamicInstance() != null) {
            wxInstance.getDynamicInstance().render(bundle, params);
        }
    }

    @WXModuleAnno
    public void goToDetail(long items, String url) {
    }

    @WXModuleAnno
    public void shareItem(Map<String, String> items) {
        Intent intent = new Intent(ACTION_ADD_ITEM);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }

    @WXModuleAnno
    public void getAnchorInfo(String anchorId){
        // When NetworkService.getAnchor returns null, nothing happens. Otherwise the listener
        // receives this instance and the anchor id.
        WeexEventListener weexEventListener = NetworkService.getAnchor();
        if(weexEventListener!=null){
            weexEventListener.onWeexRendered(mWXSDKInstance,anchorId);
        }
    }

    @JSMethod
    public void getLiveSnapShot(String content, JSCallback callback) {
        // The snapshot is requested from the host context only when it implements JsMediaHandler.
        // In any other case this method never invokes the callback.
        if (mWXSDKInstance == null) {
            return;
        }
        if (mWXSDKInstance.getContext() instanceof JsMediaHandler) {
            ((JsMediaHandler) mWXSDKInstance.getContext()).getVideoFrame(callback);
        }
    }

    @JSMethod
    public void selectAlbum(JSCallback callback) {
        if (mWXSDKInstance == null) {
            return;
        }
        // The album request takes the same JsMediaHandler route as getLiveSnapShot.
        if (mWXSDKInstance.getContext() instanceof JsMediaHandler) {
            ((JsMediaHandler) mWXSDKInstance.getContext()).getAlbum(callback);
        }
    }
    @JSMethod
    public void sendShareItems(String goodsItems, JSCallback callback) {
        if (mWXSDKInstance == null) {
            return;
        }
        // The goods string is passed along unparsed.
        if (mWXSDKInstance.getContext() instanceof JsMediaHandler) {
            ((JsMediaHandler) mWXSDKInstance.getContext()).sendShareItems(goodsItems, callback);
        }
    }

    @JSMethod(uiThread = true)
    public void follow(Map<String, String> params) {

    }

    @JSMethod(uiThread = true)
    public void playAudio(Map<String, String> params) {

    }

    @JSMethod(uiThread = true)
    public void isFollow(Map<String, String> params, final String jsCallback) {
        // The params decide the plugin result, which returns through the parse-or-null callback.
        String results = mApi.getPluginResult(params);
        if (!TextUtils.isEmpty(results)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), jsCallback, JsonUtils2.parseJsonToMap(results));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), jsCallback, null);
        }
    }

    @JSMethod(uiThread = true)
    public void openFansRightsLayer() {
        mApi.isRunning();
    }

    @JSMethod(uiThread = true)
    public void closeFansRightsLayer() {
        mApi.isFinished();
    }

    @JSMethod(uiThread = true)
    public void showSharePanel() {
        mApi.isRequired();
    }

    @JSMethod(uiThread = true)
    public void switchToLandscape() {
        mApi.isEnabled();
    }

    @JSMethod(uiThread = true)
    public void switchToPortrait() {
        mApi.isActive();
    }

    @JSMethod(uiThread = true)
    public void getScreenOrientation(final String jsCallback) {
        // The orientation data comes from the plugin, using the context, and not from the
        // requested orientation that isLandscape reads.
        String results = mApi.getPluginTypeFor(mWXSDKInstance.getContext());
        if (!TextUtils.isEmpty(results)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), jsCallback, JsonUtils2.parseJsonToMap(results));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), jsCallback, null);
        }
    }

    @JSMethod(uiThread = true)
    public void switchRoom(Map<String, String> params) {
        mApi.removeParams(params);
    }

    @JSMethod(uiThread = true)
    public void closeRoom() {
        mApi.isReady();
    }

    @JSMethod(uiThread = true)
    public void startVideo(Map<String, String> params) {
        mApi.startParams(params);
    }

    @JSMethod(uiThread = true)
    public void pauseVideo() {
        mApi.isSupported();
    }

    @JSMethod(uiThread = true)
    public void resumeVideo() {
        mApi.isLoaded();
    }

    @JSMethod(uiThread = true)
    public void showGoodsPackage() {
        mApi.isHidden();
    }

    @JSMethod(uiThread = true)
    public void showWidget(Map<String, String> params) {
        mApi.isEnabledWith(params);
    }

    @JSMethod(uiThread = true)
    public void hideWidget(Map<String, String> params) {
        mApi.isActiveWith(params);
    }

    @JSMethod(uiThread = true)
    public void invokeEditor(Map<String, String> params) {
        mApi.isReadyWith(params);
    }

    @JSMethod(uiThread = true)
    public void closeEditor() {
        mApi.isPaused();
    }


    @JSMethod(uiThread = true)
    public void addFavor() {
        mApi.isDisabled();
    }

    @JSMethod(uiThread = true)
    public void updateLifeNumber(Map<String, String> params) {
        mApi.isHiddenWith(params);
    }

    @JSMethod(uiThread = true)
    public void updateFavorImage(Map<String, String> params) {
        mApi.isSupportedWith(params);
    }

    @JSMethod(uiThread = true)
    public void updateUnlimitNumber(Map<String, String> params) {
        mApi.isDisabledWith(params);
    }

    @JSMethod(uiThread = true)
    public void sendMessage(Map<String, String> params) {
        mApi.isLoadedWith(params);
    }

    @JSMethod(uiThread = true)
    public void getAppInfo(final String jsCallback) {
        // Same parse-or-null callback, with the host context given to the plugin.
        String results = mApi.getPluginDescription(mWXSDKInstance.getContext());
        if (!TextUtils.isEmpty(results)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), jsCallback, JsonUtils2.parseJsonToMap(results));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), jsCallback, null);
        }
    }

    @JSMethod(uiThread = true)
    public void commitAlarm(Map<String, String> params) {
        mApi.isPausedWith(params);
    }

    @JSMethod(uiThread = true)
    public void addCart(Map<String, String> params) {
        // addCart, gotoDetail and gotoShop each give the plugin the host context together with the
        // params.
        mApi.openWithParams(mWXSDKInstance.getContext(), params);
    }

    @JSMethod(uiThread = true)
    public void gotoDetail(Map<String, String> params) {
        mApi.closeWithParams(mWXSDKInstance.getContext(), params);
    }

    @JSMethod(uiThread = true)
    public void gotoShop(Map<String, String> params) {
        mApi.startWithParams(mWXSDKInstance.getContext(), params);
    }

    @JSMethod(uiThread = true)
    public void enableUpDownSwitch(Map<String, String> params) {
        mApi.isStateWith(params);
    }

    @JSMethod(uiThread = true)
    public void setWebViewFrame(Map<String, String> params) {
        mApi.isCancelledWith(params);
    }

    @JSMethod(uiThread = true)
    public void registerEvent(Map<String, String> params) {
        BaseContainer2 container = getContainer();
        // Does nothing if there is no container, no params or no "eventType" key. Otherwise the
        // event type string is added to the container's observed events, and unRegisterEvent below
        // removes it the same way.
        if (container == null || params == null || params.get("eventType") == null) {
            return;
        }
        container.addObservedEvent(params.get("eventType"));
    }

    @JSMethod(uiThread = true)
    public void unRegisterEvent(Map<String, String> params) {
        BaseContainer2 container = getContainer();
        if (container == null || params == null || params.get("eventType") == null) {
            return;
        }
        container.removeObservedEvent(params.get("eventType"));
    }

    @JSMethod(uiThread = true)
    public void postEvent(Map<String, String> params) {
        // Unlike registerEvent, this does not look up the container; the params go straight to the
        // plugin.
        mApi.isExtraWith(params);
    }

}
