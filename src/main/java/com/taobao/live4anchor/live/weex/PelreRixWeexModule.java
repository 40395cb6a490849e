/*
 * Bridges Weex JavaScript calls to native live-room features for the anchor app. Many methods
 * forward to the shared mApi. Query methods turn the JSON string mApi returns into a map and
 * answer through WXSDKManager.callback, using this instance's id. Methods that act on a layer
 * first find the owning AbsContainer with getContainer, which walks up from the Weex view to a
 * DWPenetrateFrameLayout. Other methods send in-process broadcasts, or hand off to the instance's
 * own container, to the registered module adapter or to the hosting ArtcLiveActivity.
 */
package com.taobao.live4anchor.live.weex;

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
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.aliliveframework.mediaplatform.ILiveApi;
import com.taobao.gardelix.aliliveframework.mediaplatform.LiveApiImpl;
import com.taobao.gardelix.aliliveframework.mediaplatform.container.AbsContainer;
import com.taobao.gardelix.aliliveframework.mediaplatform.container.PelreRixContainerManager;
import com.taobao.gardelix.aliliveframework.utils.JsonUtils;
import com.taobao.gardelix.aliliveframework.view.DWPenetrateFrameLayout;
import com.taobao.gardelix.aliliveframework.weex.PelreRixWeexInstance;
import com.taobao.live4anchor.live.ArtcLiveActivity;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.HashMap;
import java.util.Map;

public class PelreRixWeexModule extends WXModule {
    /**
     * Takes the simple name of the framework class with the same name, so the value is
     * "PelreRixWeexModule" just as it would be for this class.
     */
    private static final String TAG = com.taobao.gardelix.aliliveframework.mediaplatform.container.weex.PelreRixWeexModule.class.getSimpleName();

    /**
     * Each module object makes its own LiveApiImpl, and the forwarding methods below all go
     * through this one field.
     */
    private ILiveApi mApi = new LiveApiImpl();

    @WXModuleAnno
    public void goToDetail(long itemId, String url) {
    }

    @WXModuleAnno
    public void goToCommonDetail(Map<String, String> options) {

    }

    @WXModuleAnno
    public void closeAction() {
        // Only a PelreRixWeexInstance carries a container, so on any other instance type, or when
        // the container is null, the call does nothing.
        if (mWXSDKInstance instanceof PelreRixWeexInstance) {
            PelreRixWeexInstance instance = (PelreRixWeexInstance) mWXSDKInstance;
            if (instance.getPelreRixWeexContainer() != null) {
                instance.getPelreRixWeexContainer().destroy();
            }
        }
    }

    @WXModuleAnno
    public void getLiveDetailData(String callback) {
        String liveDetailData = mApi.getLiveDetailData();
        // TextUtils.isEmpty is true for both null and "", so either one still produces a reply to
        // JS, with null data, and the JS side is never left waiting. A non-empty string is parsed
        // as JSON into a map before it is sent.
        if (!TextUtils.isEmpty(liveDetailData)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, JsonUtils.jsonToMap(liveDetailData));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, null);
        }
    }

    @WXModuleAnno
    public void getFansLevelInfo(String callback) {
        // Same reply rule as getLiveDetailData: a non-empty JSON string becomes a map, and an
        // empty result is answered with null.
        String fansLevelInfo = mApi.getFansLevelInfo();
        if (!TextUtils.isEmpty(fansLevelInfo)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, JsonUtils.jsonToMap(fansLevelInfo));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, null);
        }
    }

    //-----------------API START----------------------
    @JSMethod(uiThread = false)
    public String getUserLoginInfo() {
        // Because uiThread is false, the string goes back to JS as the direct return value, with
        // no callback, and the call runs off the main thread.
        return mApi.getUserLoginInfo();
    }

    @JSMethod(uiThread = false)
    public String isLandscape() {
        Context context = mWXSDKInstance.getContext();
        // The answer is the string "true" or "false", not a boolean. A context that is not an
        // Activity gives "false".
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            // Only the exact constant SCREEN_ORIENTATION_LANDSCAPE counts as landscape. A
            // requested value of sensorLandscape, reverseLandscape or unspecified returns "false",
            // even when the screen is turned sideways.
            int orientation = activity.getRequestedOrientation();
            return (orientation == ActivityInfo
                .SCREEN_ORIENTATION_LANDSCAPE) ? "true" : "false";
        } else {
            return "false";
        }
    }

    @WXModuleAnno
    public void goToSlice(String url) {
    }

    //向上查找父视图，直到找到DWPenetrateFrameLayout为止
    private AbsContainer getContainer() {
        // The walk starts at the container view itself, so that view can be the match. If
        // getContainerView returns null, the loop is skipped.
        View parent = mWXSDKInstance.getContainerView();
        while (parent != null) {
            if (parent instanceof DWPenetrateFrameLayout) {
                break;
            }
            // A parent that is not a View ends the walk with no match.
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        // Null comes back when no ancestor is a DWPenetrateFrameLayout. The layer methods below
        // pass whatever this returns straight to mApi.
        if (parent == null) {
            return null;
        }
        // The manager looks the container up by its layout object and may itself return null if
        // the layout has no registered container.
        PelreRixContainerManager containerManager = PelreRixContainerManager.getInstance();
        return containerManager.findContainer((DWPenetrateFrameLayout) parent);
    }

    @JSMethod(uiThread = true)
    public void getActivityBizData(String callback) {
        // Same reply rule as getLiveDetailData, but this one runs on the UI thread.
        String activityBizData = mApi.getActivityBizData();
        if (!TextUtils.isEmpty(activityBizData)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, JsonUtils.jsonToMap(activityBizData));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, null);
        }
    }

    @JSMethod(uiThread = true)
    public void getMediaPlayerVideoUrl(String callback) {
        // The URL result also goes through jsonToMap, so it reaches JS as a parsed map, not as a
        // plain string.
        String url = mApi.getMediaPlayerVideoUrl();
        if (!TextUtils.isEmpty(url)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, JsonUtils.jsonToMap(url));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, null);
        }
    }

    @JSMethod(uiThread = true)
    public void openWebViewLayer(Map<String, String> options) {
        // The options map from JS is passed on unchanged, together with the container found for
        // this view, which may be null.
        mApi.openWebViewLayer(getContainer(), options);
    }

    @JSMethod(uiThread = true)
    public void closeWebViewLayer() {
        // The close event goes out before the container lookup, so it is posted even when no
        // container is found.
        PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_weex_close");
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
    public void setPenetrateAlpha(Map<String, String> options) {
        mApi.setPenetrateAlpha(getContainer(), options);
    }

    @JSMethod(uiThread = true)
    public void updateDrawingCache() {
        mApi.updateDrawingCache(getContainer());
    }

    @JSMethod(uiThread = false)
    public void getVirtualBarHeight(String callback) {
        // Runs off the UI thread, and mApi receives the instance's context to work out the height.
        // The reply rule is the same as for the other queries.
        String data = mApi.getVirtualBarHeight(mWXSDKInstance.getContext());

        if (!TextUtils.isEmpty(data)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, JsonUtils.jsonToMap(data));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, null);
        }
    }

    @JSMethod(uiThread = true)
    public void navToURL(Map<String, String> options) {
        mApi.navToURL(options);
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
        // Needs the instance's context. An empty result is answered with null, as in the other
        // queries.
        String data = mApi.getScreenOrientation(mWXSDKInstance.getContext());

        if (!TextUtils.isEmpty(data)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, JsonUtils.jsonToMap(data));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, null);
        }
    }

    @JSMethod(uiThread = true)
    public void switchRoom(Map<String, String> options) {
        mApi.switchRoom(options);
    }

    @JSMethod(uiThread = true)
    public void closeRoom() {
        mApi.closeRoom();
    }

    @JSMethod(uiThread = true)
    public void startVideo(Map<String, String> options) {
        mApi.startVideo(options);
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
    public void showWidget(Map<String, String> options) {
        mApi.showWidget(options);
    }

    @JSMethod(uiThread = true)
    public void hideWidget(Map<String, String> options) {
        mApi.hideWidget(options);
    }

    @JSMethod(uiThread = true)
    public void invokeEditor(Map<String, String> options) {
        mApi.invokeEditor(options);
    }

    @JSMethod(uiThread = true)
    public void closeEditor() {
        mApi.closeEditor();
    }

    @JSMethod(uiThread = true)
    public void updateFavorImage(Map<String, String> options) {
        mApi.updateFavorImage(options);
    }

    @JSMethod(uiThread = true)
    public void sendMessage(Map<String, String> options) {
        mApi.sendMessage(options);
    }

    @JSMethod(uiThread = true)
    public void getAppInfo(String callback) {
        // Same reply rule as the other queries, built from the instance's context.
        String data = mApi.getAppInfo(mWXSDKInstance.getContext());

        if (!TextUtils.isEmpty(data)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, JsonUtils.jsonToMap(data));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, null);
        }
    }

    @JSMethod(uiThread = true)
    public void commitAlarm(Map<String, String> options) {
        mApi.commitAlarm(options);
    }

    @JSMethod(uiThread = true)
    public void addCart(Map<String, String> options) {
        // addCart, gotoDetail and gotoShop get the instance's context, because they may need an
        // Activity-scoped context to act on. The other option-taking calls receive only the map.
        mApi.addCart(mWXSDKInstance.getContext(), options);
    }

    @JSMethod(uiThread = true)
    public void gotoDetail(Map<String, String> options) {
        mApi.gotoDetail(mWXSDKInstance.getContext(), options);
    }

    @JSMethod(uiThread = true)
    public void gotoShop(Map<String, String> options) {
        mApi.gotoShop(mWXSDKInstance.getContext(), options);
    }

    @JSMethod(uiThread = true)
    public void follow(Map<String, String> options) {
        mApi.follow(options);
    }

    @JSMethod(uiThread = true)
    public void enableUpDownSwitch(Map<String, String> options) {
        mApi.enableUpDownSwitch(options);
    }

    @JSMethod(uiThread = true)
    public void isFollow(Map<String, String> options, String callback) {
        // The options map is passed through to mApi, and its string answer goes back to JS through
        // the usual map-or-null callback.
        String data = mApi.isFollow(options);

        if (!TextUtils.isEmpty(data)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, JsonUtils.jsonToMap(data));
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
    public void playAudio(Map<String, String> options) {
        mApi.playAudio(options);
    }

    @JSMethod(uiThread = true)
    public void updateLifeNumber(Map<String, String> options) {
        mApi.updateLifeNumber(options);
    }

    @JSMethod(uiThread = true)
    public void updateUnlimitNumber(Map<String, String> options) {
        mApi.updateUnlimitNumber(options);
    }

    @JSMethod(uiThread = true)
    public void registerEvent(Map<String, String> options) {
        // Does nothing when there is no container, when options is null or when "eventType" is
        // missing. The event type string is passed on as given.
        AbsContainer container = getContainer();
        if (container != null) {
            if (options != null && options.get("eventType") != null) {
                container.registerEvent(options.get("eventType"));
            }
        }
    }

    @JSMethod(uiThread = true)
    public void unRegisterEvent(Map<String, String> options) {
        // To undo a registration, use the same "eventType" string that registerEvent received. A
        // missing container or key makes this a no-op.
        AbsContainer container = getContainer();
        if (container != null) {
            if (options != null && options.get("eventType") != null) {
                container.unRegisterEvent(options.get("eventType"));
            }
        }
    }

    @JSMethod(uiThread = true)
    public void postEvent(Map<String, String> options) {
        mApi.postEvent(options);
    }

    @JSMethod(uiThread = true)
    public void getWebViewFrame() {
        mApi.getWebViewFrame();
    }

    @JSMethod(uiThread = true)
    public void setWebViewFrame(Map<String, String> options) {
        mApi.setWebViewFrame(options);
    }

    //-----------------API END------------------------

    public static final String ACTION_TO_NATIVE = "com.taobao.taolive.ui.weex.toNative";
    /**
     * Receivers match on these exact action strings, so changing a value here stops delivery
     * unless every receiver registered for it is changed too.
     */
    public static final String ACTION_TO_WEEX = "com.taobao.taolive.ui.weex.toWeex";
    public static final String ACTION_LINK_LIVE = "com.taobao.taolive.ui.weex.LinkLive";
    public static final String ACTION_EDIT_ITEM = "com.taobao.taolive.ui.weex.EditItem";
    public static final String ACTION_PUBLISH_NOTICE = "com.taobao.taolive.ui.weex.PublishNotice";
    public static final String ACTION_ADD_ITEM = "com.taobao.taolive.ui.weex.AddItem";

    @WXModuleAnno
    public void openNativeInteractive(String type) {
        // LocalBroadcastManager delivers only inside this app process, and only to receivers
        // registered for ACTION_TO_NATIVE. The type reaches them in the "name" extra.
        Intent intent = new Intent(ACTION_TO_NATIVE);
        intent.putExtra("name", type);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }

    @WXModuleAnno
    public void openWeexInteractive(String type, String url) {
        // Carries both the type ("name") and the page address ("url") to receivers registered for
        // ACTION_TO_WEEX.
        Intent intent = new Intent(ACTION_TO_WEEX);
        intent.putExtra("name", type);
        intent.putExtra("url", url);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }

    @WXModuleAnno
    public void liveLink() {
        // The broadcast carries only the action, with no extras.
        Intent intent = new Intent(ACTION_LINK_LIVE);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }

    @WXModuleAnno
    public void startEditItem(Map<String, String> map) {
        // A null map sends nothing. Otherwise fastjson turns the whole map into one JSON string in
        // the "params" extra, so receivers must parse it back.
        if (map != null) {
            Intent intent = new Intent(ACTION_EDIT_ITEM);
            intent.putExtra("params", JSON.toJSONString(map));
            LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
        }
    }

    @WXModuleAnno
    public void pubAnnouncement() {
        // The broadcast carries only the action, with no extras.
        Intent intent = new Intent(ACTION_PUBLISH_NOTICE);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }

    @WXModuleAnno
    public void openWeex(String url, HashMap<String,String> options) {
        // An empty url, or an instance that is not a PelreRixWeexInstance, makes the call a no-op.
        if (!TextUtils.isEmpty(url) && mWXSDKInstance instanceof PelreRixWeexInstance) {
            PelreRixWeexInstance instance = (PelreRixWeexInstance) mWXSDKInstance;
            // Opening is left to the instance's container; a null container means nothing opens.
            if (instance.getPelreRixWeexContainer() != null) {
                instance.getPelreRixWeexContainer().openWeex(url, options);
            }
        }
    }

    @WXModuleAnno
    public void shareItem(Map<String, String> maps) {
        // The broadcast carries only the action, with no extras, so receivers of ACTION_ADD_ITEM
        // get no item data from this call.
        Intent intent = new Intent(ACTION_ADD_ITEM);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }

    @WXModuleAnno
    public void getAnchorInfo(String cb) {
        // When no adapter is registered, the call does nothing and cb is never answered.
        IWeexModuleAdapter adapter = GardeLixAdapters.getWeexModuleAdapter();
        if (adapter!=null)
            adapter.getAnchorInfo(mWXSDKInstance,cb);
    }

    @JSMethod
    public void getLiveSnapShot(String type, JSCallback callback) {
        // Works only when the Weex page is hosted in an ArtcLiveActivity. In any other host, the
        // callback is never invoked.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof ArtcLiveActivity) {
            ((ArtcLiveActivity) mWXSDKInstance.getContext()).getVideoFrame(callback);
        }
    }

    @JSMethod
    public void selectAlbum(JSCallback callback) {
        // Same host rule as getLiveSnapShot: the album request reaches ArtcLiveActivity only, and
        // otherwise the callback gets no answer.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof ArtcLiveActivity) {
            ((ArtcLiveActivity) mWXSDKInstance.getContext()).getAlbum(callback);
        }
    }

    @JSMethod
    public void sendShareItems(String itemIds, JSCallback callback) {
        // The item id string is passed on unchanged to ArtcLiveActivity, under the same host rule
        // as above.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof ArtcLiveActivity) {
            ((ArtcLiveActivity) mWXSDKInstance.getContext()).sendShareItems(itemIds, callback);
        }
    }
}
