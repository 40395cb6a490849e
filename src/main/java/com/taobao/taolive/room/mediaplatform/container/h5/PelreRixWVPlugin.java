/*
 * Bridges calls from H5 pages in a WindVane web view to the native live room. `execute` matches
 * the action name against a fixed chain of string comparisons. It then forwards the parsed JSON
 * parameters to one of several places: the `ILiveApi` held in `mApi`, the singleton
 * interactive-component manager, the event bus, or the `AbsContainer` that hosts this web view,
 * which `getContainer` finds from the web view's parent. Each reply goes through a
 * `PelreRixWVCallbackContextProxy` that wraps the page's callback, either at once or later from
 * network and cache listeners. The boolean returned to WindVane reports whether the action was
 * taken up.
 */
package com.taobao.taolive.room.mediaplatform.container.h5;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.interactive.cache.InteractiveCacheListener;
import com.taobao.taolive.room.business.account.PelreRixFollowBusiness;
import com.taobao.taolive.room.business.mess.LiveDetailMessInfo;
import com.taobao.taolive.room.business.mess.LiveDetailMessinfoResponse;
import com.taobao.taolive.room.business.mess.LiveDetailMessinfoResponseData;
import com.taobao.taolive.room.mediaplatform.ILiveApi;
import com.taobao.taolive.room.mediaplatform.LiveApiImpl;
import com.taobao.taolive.room.mediaplatform.container.AbsContainer;
import com.taobao.taolive.room.mediaplatform.container.PelreRixContainerManager;
import com.taobao.taolive.room.mediaplatform.container.PelreRixInteractiveComponentManager;
import com.taobao.taolive.room.mediaplatform.service.monitor.PelreRixWVCallbackContextProxy;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.input.InputFrame;
import com.taobao.taolive.room.utils.JsonUtils;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.business.ABDyeNetworkListener;
import com.taobao.taolive.sdk.stability.XJSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Plugin instance that WindVane drives through `execute`; the web view and context it works on
 * come from the inherited `mWebView` and `mContext` fields.
 */
public class PelreRixWVPlugin extends WVApiPlugin {

    /**
     * Native API that most actions delegate to; it is created once in the constructor and reused
     * for every call on this plugin instance.
     */
    private ILiveApi mApi;

    /**
     * A `LiveApiImpl` is built here, so `mApi` is non-null from construction on unless something
     * reassigns it.
     */
    public PelreRixWVPlugin() {
        mApi = new LiveApiImpl();
    }

    /**
     * Walks the action names in order and runs the first branch that matches. Each branch usually
     * turns `params` into a `String` map with `JsonUtils.convertToMap`, calls the native side, and
     * then replies through the proxy. Returning true means the action was taken, even when its
     * reply comes later from a listener. Most synchronous failures reply with an error and return
     * false.
     */
    @Override
    public boolean execute(String action, String params, final WVCallBackContext wvCallBackContext) {
        // All replies in this method go through this proxy rather than the raw callback context,
        // so the action name and params travel with every success or error it sends.
        final PelreRixWVCallbackContextProxy proxy = new PelreRixWVCallbackContextProxy(action, params, wvCallBackContext);
        // Reply shape is `{"result":<boolean>}`, read straight from `mApi.isStaticRender()`.
        if ("isStaticRender".equals(action)) {
            JSONObject object = new JSONObject();
            object.put("result", mApi.isStaticRender());
            proxy.success(object.toJSONString());
            return true;
        }
        // The raw params string is posted unparsed under the intimacy update event name, and
        // "true" is returned to the page whether or not anything handles the event.
        if ("updateIntimacyData".equals(action)) {
            // 更新亲密度
            EventBus2.getInstance().postEvent("com.taobao.taolive.room.component.intimacy.update", params);
            proxy.success("true");
            return true;
        }
        // Reports through `{"result":...}` whether the global switch for the interactive system
        // component is on.
        if ("enableNativeEntrance".equals(action)) {
            JSONObject object = new JSONObject();
            object.put("result", PelreRixGlobals.openInteractiveSystemComponent());
            proxy.success(object.toJSONString());
            return true;
        }

        // Asks the component manager to load a cached component by name and version. If
        // `installedComponent` returns false, the page gets an error at once carrying
        // `{"name","version"}`. Otherwise the answer arrives later through the listener below.
        if ("interactiveInstalledComponent".equals(action)) {
            Map<String, String> map = JsonUtils.convertToMap(params);
            if (map != null && !map.isEmpty()) {
                String name = map.get("name");
                String version = map.get("version");
                // The listener captures the `name` and `version` read from params, so the reply
                // can echo them back whichever thread calls it.
                if (!PelreRixInteractiveComponentManager.getInstance().installedComponent(name, version, new InteractiveCacheListener() {
                    @Override
                    public void readCacheFinish(String componentName, String data) {
                        // Success payload echoes the request and adds the cached `data`; e.g.
                        // `name` "a" and `version` "1" give
                        // `{"name":"a","version":"1","data":...}` serialized by `XJSON`.
                        final Map dic = new HashMap();
                        dic.put("name", name);
                        dic.put("version", version);
                        dic.put("data", data);

                        // The reply is posted to the main looper, so the page is answered on the
                        // main thread even when the cache read finishes on another thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                proxy.success(XJSON.toJSONString(dic));
                            }
                        });
                    }

                    @Override
                    public void readCacheError(String componentName) {
                        // The error payload has the same `name`/`version` pair but no `data`, and
                        // it is also posted to the main thread.
                        final Map dic = new HashMap();
                        dic.put("name", name);
                        dic.put("version", version);

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                proxy.error(XJSON.toJSONString(dic));
                            }
                        });
                    }
                })) {
                    // This error path runs synchronously on the calling thread, unlike the
                    // listener callbacks, which post to the main looper.
                    Map dic = new HashMap();
                    dic.put("name", name);
                    dic.put("version", version);
                    proxy.error(XJSON.toJSONString(dic));
                    return true;
                } else {
                    return true;
                }
            } else {
                // params 为空
                return true;
            }
        } else if ("componentOpened".equals(action)) {
            // The whole params map, not just `componentName`, goes to the manager, so any extra
            // keys the page sends reach `componentOpened`.
            Map<String, String> map = JsonUtils.convertToMap(params);
            if (map != null && !map.isEmpty()) {
                String componentName = map.get("componentName");
                PelreRixInteractiveComponentManager.getInstance().componentOpened(componentName, map);
                return true;
            } else {
                // params 为空
                return true;
            }
        } else if ("interactiveAllShowComponentWithParam".equals(action)) {
            // Show-all and hide-all pass the full map and need no component name; only an empty or
            // unparsable params string makes them do nothing.
            Map<String, String> map = JsonUtils.convertToMap(params);
            if (map != null && !map.isEmpty()) {
                PelreRixInteractiveComponentManager.getInstance().showComponents(map);
                return true;
            } else {
                // params 为空
                return true;
            }
        } else if ("interactiveAllHideComponentWithParam".equals(action)) {
            Map<String, String> map = JsonUtils.convertToMap(params);
            if (map != null && !map.isEmpty()) {
                PelreRixInteractiveComponentManager.getInstance().hideComponents(map);
                return true;
            } else {
                // params 为空
                return true;
            }
        } else if ("notShowComponentWithParams".equals(action)) {
            // `componentName` must be non-empty. The manager's boolean comes back as
            // `{"enable":<boolean>}`.
            Map<String, String> map = JsonUtils.convertToMap(params);
            if (map != null && !map.isEmpty()) {
                String componentName = map.get("componentName");
                if (!TextUtils.isEmpty(componentName)) {
                    boolean show = PelreRixInteractiveComponentManager.getInstance().notShowComponentWithParams(componentName);
                    JSONObject object = new JSONObject();
                    object.put("enable", show);
                    proxy.success(object.toJSONString());
                    return true;
                } else {
                    // componentName 为空
                    return true;
                }
            } else {
                // params 为空
                return true;
            }
        } else if ("interactiveAppearFloatingLayerWithParam".equals(action)) {
            // The floating-layer, init, show, hide and update branches all share one pattern:
            // parse params, require a non-empty `componentName`, and hand name plus full map to
            // the manager. None of them replies through the proxy.
            Map<String, String> map = JsonUtils.convertToMap(params);
            if (map != null && !map.isEmpty()) {
                String componentName = map.get("componentName");
                if (!TextUtils.isEmpty(componentName)) {
                    PelreRixInteractiveComponentManager.getInstance().appearFloatingLayer(componentName, map);
                    return true;
                } else {
                    // componentName 为空
                    return true;
                }
            } else {
                // params 为空
                return true;
            }
        } else if ("interactiveDisappearFloatingLayerWithParam".equals(action)) {
            Map<String, String> map = JsonUtils.convertToMap(params);
            if (map != null && !map.isEmpty()) {
                String componentName = map.get("componentName");
                if (!TextUtils.isEmpty(componentName)) {
                    PelreRixInteractiveComponentManager.getInstance().disappearFloatingLayer(componentName, map);
                    return true;
                } else {
                    // componentName 为空
                    return true;
                }
            } else {
                // params 为空
                return true;
            }
        } else if ("interactiveInitComponentWithParam".equals(action)) {
            Map<String, String> map = JsonUtils.convertToMap(params);
            if (map != null && !map.isEmpty()) {
                String componentName = map.get("componentName");
                if (!TextUtils.isEmpty(componentName)) {
                    PelreRixInteractiveComponentManager.getInstance().initComponent(componentName, map);
                    return true;
                } else {
                    // componentName 为空
                    return true;
                }
            } else {
                // params 为空
                return true;
            }
        } else if ("interactiveRenderFinishComponentWithParam".equals(action)) {
            // Render-finish reads the key `name`, not `componentName`. It notifies both the
            // component manager and `mApi`, in that order, with the same map.
            Map<String, String> map = JsonUtils.convertToMap(params);
            if (map != null && !map.isEmpty()) {
                String name = map.get("name");
                if (!TextUtils.isEmpty(name)) {
                    PelreRixInteractiveComponentManager.getInstance().renderFinishComponent(name, map);
                    mApi.interactiveRenderFinish(map);
                    return true;
                } else {
                    // name 为空
                    return true;
                }
            } else {
                // params 为空
                return true;
            }
        } else if ("interactiveShowComponentWithParam".equals(action)) {
            Map<String, String> map = JsonUtils.convertToMap(params);
            if (map != null && !map.isEmpty()) {
                String componentName = map.get("componentName");
                if (!TextUtils.isEmpty(componentName)) {
                    PelreRixInteractiveComponentManager.getInstance().showComponent(componentName, map);
                    return true;
                } else {
                    // componentName 为空
                    return true;
                }
            } else {
                // params 为空
                return true;
            }
        } else if ("interactiveHideComponentWithParam".equals(action)) {
            Map<String, String> map = JsonUtils.convertToMap(params);
            if (map != null && !map.isEmpty()) {
                String componentName = map.get("componentName");
                if (!TextUtils.isEmpty(componentName)) {
                    PelreRixInteractiveComponentManager.getInstance().hideComponent(componentName, map);
                    return true;
                } else {
                    // componentName 为空
                    return true;
                }
            } else {
                // params 为空
                return true;
            }
        } else if ("interactiveUpdateEntryComponentInfoWithParam".equals(action)) {
            Map<String, String> map = JsonUtils.convertToMap(params);
            if (map != null && !map.isEmpty()) {
                String componentName = map.get("componentName");
                if (!TextUtils.isEmpty(componentName)) {
                    PelreRixInteractiveComponentManager.getInstance().updateComponentInfo(componentName, map);
                    return true;
                } else {
                    // componentName 为空
                    return true;
                }
            } else {
                // params 为空
                return true;
            }
        } else if ("interactivePanelUpdate".equals(action)) {
            // `convertToMap` may return null for empty or invalid params; the result goes to
            // `interactivePanelUpdate` unchecked and true is returned with no reply.
            Map<String, String> map = JsonUtils.convertToMap(params);
            mApi.interactivePanelUpdate(map);
            return true;
        } else if ("getCurrentPosition".equals(action)) {
            // The playback position from `mApi` is sent as `{"position":<long>}`.
            long position = mApi.getCurrentPosition();
            JSONObject object = new JSONObject();
            object.put("position", position);
            proxy.success(object.toJSONString());
            return true;
        } else if ("getLiveDetailData".equals(action)) {
            // An empty or null string from `mApi` counts as failure here and in the other getters
            // that test `TextUtils.isEmpty`: the page gets an error and the method returns false.
            String data = mApi.getLiveDetailData();
            if (!TextUtils.isEmpty(data)) {
                proxy.success(data);
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("showNativeNotice".equals(action)) {
            JSONObject object = new JSONObject();
            object.put("enable", mApi.showNativeNotice());
            proxy.success(object.toJSONString());
            return true;
        } else if ("getActivityBizData".equals(action)) {
            // The activity data is fetched over the network, so true is returned before any reply.
            // Success needs the response to be a `LiveDetailMessinfoResponse` whose data has an
            // `activity`; that activity's `bizData` string is sent as is.
            LiveDetailMessInfo.getInstance().getMessInfo(new INetworkListener() {
                @Override
                public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo outData, Object o) {
                    if (outData instanceof LiveDetailMessinfoResponse) {
                        LiveDetailMessinfoResponseData data = ((LiveDetailMessinfoResponse) outData).getData();
                        if (data.activity != null) {
                            proxy.success(data.activity.bizData);
                            return;
                        }
                    }
                    // Reached when the response has another type or carries no activity; both
                    // cases give a bare error.
                    proxy.error();
                }

                @Override
                public void onError(int i, NetResponse netResponse, Object o) {
                    proxy.error();
                }

                @Override
                public void onSystemError(int i, NetResponse netResponse, Object o) {
                    proxy.error();
                }
            });
            return true;
        } else if ("getAlimamaData".equals(action)) {
            String data = mApi.getAlimamaData();
            if (!TextUtils.isEmpty(data)) {
                proxy.success(data);
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("setFansLevelInfo".equals(action)) {
            // Params must be non-empty before parsing, and the reply depends only on the boolean
            // from `setFansLevelInfo`.
            if (!TextUtils.isEmpty(params)) {
                Map<String, String> map = JsonUtils.convertToMap(params);
                if (mApi.setFansLevelInfo(map)) {
                    proxy.success();
                    return true;
                }
            }
            proxy.error();
            return false;
        } else if ("getFansLevelInfo".equals(action)) {
            String data = mApi.getFansLevelInfo();
            if (!TextUtils.isEmpty(data)) {
                proxy.success(data);
                return true;
            }
            proxy.error();
            return false;
        } else if ("openWebViewLayer".equals(action)) {
            // The web-view-layer branches hand `mApi` the container found from this web view's
            // parent, which is null when the web view has no parent or no container matches it.
            if (!TextUtils.isEmpty(params)) {
                Map<String, String> map = JsonUtils.convertToMap(params);
                if (mApi.openWebViewLayer(getContainer(), map)) {
                    proxy.success();
                    return true;
                }
            }
            proxy.error();
            return false;
        } else if ("bringToFront".equals(action)) {
            // `bringToFront`, `closeWebViewLayer` and `hideWebViewLayer` take no params; success
            // or error follows the boolean from `mApi` alone.
            if (mApi.bringToFront(getContainer())) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("closeWebViewLayer".equals(action)) {
            if (mApi.closeWebViewLayer(getContainer())) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("hideWebViewLayer".equals(action)) {
            if (mApi.hideWebViewLayer(getContainer())) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("setPenetrateAlpha".equals(action)) {
            // Params are parsed without a null check, so `setPenetrateAlpha` can receive a null
            // map.
            if (mApi.setPenetrateAlpha(getContainer(), JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("isLandscape".equals(action)) {
            // `isLandscape` returns a string rather than a boolean, and it is passed to the page
            // unchanged when non-empty.
            String data = mApi.isLandscape(mContext);
            if (!TextUtils.isEmpty(data)) {
                proxy.success(data);
                return true;
            }
            proxy.error();
            return false;
        } else if ("updateDrawingCache".equals(action)) {
            // Only the exact string "true" turns the cache update on:
            // `{"updateDrawingCache":"true"}` passes true, while "TRUE", a missing key or
            // unparsable params all pass false.
            Map<String, String> maps = JsonUtils.convertToMap(params);
            String updateDrawingCache = maps != null ? maps.get("updateDrawingCache") : null;
            if (mApi.updateDrawingCache(getContainer(), "true".equals(updateDrawingCache))) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("getVirtualBarHeight".equals(action)) {
            // The bar height string comes from `mApi` using the plugin context and is returned as
            // is.
            String data = mApi.getVirtualBarHeight(mContext);
            if (!TextUtils.isEmpty(data)) {
                proxy.success(data);
                return true;
            }
            proxy.error();
            return false;
        }
        // -----------------Native Api-------------------
        else if ("navToURL".equals(action)) {
            // Native navigation and room-control actions from here on follow one pattern: call
            // `mApi`, answer success and return true if it reports true, otherwise answer error
            // and return false.
            if (mApi.navToURL(mContext, JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("renderSuccess".equals(action)) {
            // Unlike the web-view-layer branches, render success checks the container first and
            // answers with the explicit message "container is null".
            AbsContainer container = getContainer();
            if (container == null) {
                proxy.error("container is null");
                return false;
            }

            if (mApi.renderSuccess(container)) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("switchToLandscape".equals(action)) {
            // The orientation switches take no params; their outcome is the boolean from `mApi`.
            if (mApi.switchToLandscape()) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("switchToPortrait".equals(action)) {
            if (mApi.switchToPortrait()) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("getScreenOrientation".equals(action)) {
            // The orientation is read through the context and passed through as a string.
            String data = mApi.getScreenOrientation(mContext);
            if (!TextUtils.isEmpty(data)) {
                proxy.success(data);
                return true;
            }
            proxy.error();
            return false;
        } else if ("switchRoom".equals(action)) {
            // Room switching gets the context plus the parsed params map.
            if (mApi.switchRoom(mContext, JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("closeRoom".equals(action)) {
            // `closeRoom` takes no params; success follows its boolean.
            if (mApi.closeRoom()) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("startVideo".equals(action) || "pauseVideo".equals(action) || "resumeVideo".equals(action) || "muteVideo".equals(action)) {
            boolean success;
            if ("startVideo".equals(action)) {
                Map<String, String> map = JsonUtils.convertToMap(params);
                success = mApi.startVideo(map);
            } else if ("pauseVideo".equals(action)) {
                success = mApi.pauseVideo();
            } else if ("resumeVideo".equals(action)) {
                success = mApi.resumeVideo();
            } else {
                Map<String, String> map = JsonUtils.convertToMap(params);
                success = mApi.muteVideo(map);
            }
            if (success) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("getMediaPlayerVideoUrl".equals(action)) {
            // The current player URL is returned as a raw string when non-empty.
            String data = mApi.getMediaPlayerVideoUrl();
            if (!TextUtils.isEmpty(data)) {
                proxy.success(data);
                return true;
            }
            proxy.error();
            return false;
        } else if ("showWidget".equals(action)) {
            // Widget show and hide reply only on success; a false result returns false with no
            // reply.
            if (mApi.showWidget(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            return false;
        } else if ("hideWidget".equals(action)) {
            if (mApi.hideWidget(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            return false;
        } else if ("invokeEditor".equals(action)) {
            // The editor actions differ in return value: a failed `invokeEditor` returns false,
            // while a failed `closeEditor` replies with an error and still returns true.
            if (mApi.invokeEditor(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("closeEditor".equals(action)) {
            if (mApi.closeEditor()) {
                proxy.success();
                return true;
            }
            proxy.error();
            return true;
        } else if ("updateFavorImage".equals(action)) {
            // A failed favor-image update also replies with an error but returns true.
            if (mApi.updateFavorImage(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return true;
        } else if ("commitAlarm".equals(action)) {
            // `commitAlarm`, `enableUpDownSwitch` and `sendMessage` each forward the parsed map
            // and mirror `mApi`'s boolean.
            if (mApi.commitAlarm(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("enableUpDownSwitch".equals(action)) {
            if (mApi.enableUpDownSwitch(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("sendMessage".equals(action)) {
            if (mApi.sendMessage(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("getAppInfo".equals(action)) {
            // App info is built from the context, user login info needs nothing; both send back a
            // string when non-empty.
            String data = mApi.getAppInfo(mContext);
            if (!TextUtils.isEmpty(data)) {
                proxy.success(data);
                return true;
            }
            proxy.error();
            return false;
        } else if ("getUserLoginInfo".equals(action)) {
            String data = mApi.getUserLoginInfo();
            if (!TextUtils.isEmpty(data)) {
                proxy.success(data);
                return true;
            }
            proxy.error();
            return false;
        } else if ("addCart".equals(action)) {
            // Cart, detail, shop and follow actions need the context for what `mApi` opens, plus
            // the parsed map.
            if (mApi.addCart(mContext, JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("gotoDetail".equals(action)) {
            if (mApi.gotoDetail(mContext, JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("gotoShop".equals(action)) {
            if (mApi.gotoShop(mContext, JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("follow".equals(action)) {
            if (mApi.follow(mContext, JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("isFollow".endsWith(action)) {
            // The follow state is queried asynchronously. True is returned straight away, and the
            // page later receives `{"result":<boolean>}` or a bare error from the callback.
            mApi.isFollow(JsonUtils.convertToMap(params), new PelreRixFollowBusiness.PelreRixFollowBusinessCallback() {
                @Override
                public void onSuccess(int Nativestate, NetResponse response, boolean isFollow) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("result", isFollow);
                        proxy.success(object.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        proxy.error();
                    }
                }

                @Override
                public void onError(int Nativestate, NetResponse response) {
                    proxy.error();
                }
            });
            return true;
        } else if ("openFansRightsLayer".equals(action)) {
            // The fans-rights layer actions take no params and mirror `mApi`'s boolean.
            if (mApi.openFansRightsLayer()) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("closeFansRightsLayer".equals(action)) {
            if (mApi.closeFansRightsLayer()) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("showSharePanel".equals(action)) {
            // The share panel and share config actions forward the parsed map unchanged.
            if (mApi.showSharePanel(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("addShareConfig".equals(action)) {
            if (mApi.addShareConfig(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("removeShareConfig".equals(action)) {
            if (mApi.removeShareConfig(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("showGoodsPackage".equals(action)) {
            // The goods and favor actions take no params and mirror `mApi`'s boolean.
            if (mApi.showGoodsPackage()) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("showGoodsList".equals(action)) {
            if (mApi.showGoodsList()) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("addFavor".equals(action)) {
            if (mApi.addFavor()) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("playAudio".equals(action)) {
            // Audio playback and the two number updates forward the map and mirror the result.
            if (mApi.playAudio(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("updateLifeNumber".equals(action)) {
            if (mApi.updateLifeNumber(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("updateUnlimitNumber".equals(action)) {
            if (mApi.updateUnlimitNumber(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("registerEvent".equals(action)) {
            // Registering a page event needs a container; the event name is read from the
            // `eventName` key. A missing container is the only failure reported.
            AbsContainer container = getContainer();
            if (container != null) {
                Map<String, String> map = JsonUtils.convertToMap(params);
                if (map != null) {
                    container.registerEvent(map.get("eventName"));
                }
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("unRegisterEvent".equals(action)) {
            // Unregistering mirrors registering: same container requirement, same `eventName` key.
            AbsContainer container = getContainer();
            if (container != null) {
                Map<String, String> map = JsonUtils.convertToMap(params);
                if (map != null) {
                    container.unRegisterEvent(map.get("eventName"));
                }
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("postEvent".equals(action)) {
            // Events the page posts go through `mApi` rather than the container.
            if (mApi.postEvent(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("getWebViewFrame".equals(action)) {
            // The frame getter answers with the string from `mApi`; the setter sends the parsed
            // map and mirrors the boolean.
            String result = mApi.getWebViewFrame();
            if (!TextUtils.isEmpty(result)) {
                proxy.success(result);
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("setWebViewFrame".equals(action)) {
            if (mApi.setWebViewFrame(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("openPresentListView".equals(action)) {
            // The present-list and showcase actions mirror `mApi`'s boolean.
            if (mApi.openPresentListView()) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("addGoodsShowCase".equals(action)) {
            if (mApi.addGoodsShowCase(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("getContainerBizData".equals(action)) {
            // Biz data comes from the hosting container. An error is sent when either the
            // container is missing or its data is empty.
            AbsContainer container = getContainer();
            if (container != null) {
                String data = container.getBizData();
                if (!TextUtils.isEmpty(data)) {
                    proxy.success(data);
                    return true;
                }
            }
            proxy.error();
            return false;
        } else if ("getWidgetFrame".equals(action)) {
            // The widget frame lookup gets both the parsed params and the context, and its string
            // answer is passed through.
            String data = mApi.getWidgetFrame(JsonUtils.convertToMap(params), mContext);
            if (!TextUtils.isEmpty(data)) {
                proxy.success(data);
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("subscribePowerMessage".equals(action)) {
            // The `msgType` text is turned into an int by `StringUtil.parserTypeInt` before
            // subscribing. A missing container or unparsable params gives an error.
            AbsContainer container = getContainer();
            if (container != null) {
                Map<String, String> map = JsonUtils.convertToMap(params);
                if (map != null) {
                    container.subscribePowerMessage(StringUtil.parserTypeInt(map.get("msgType")));
                    proxy.success();
                    return true;
                }
            }
            proxy.error();
            return false;
        } else if ("unSubscribePowerMessage".equals(action)) {
            // Unsubscribing uses the same `msgType` conversion and the same failure conditions as
            // subscribing.
            AbsContainer container = getContainer();
            if (container != null) {
                Map<String, String> map = JsonUtils.convertToMap(params);
                if (map != null) {
                    container.unSubscribePowerMessage(StringUtil.parserTypeInt(map.get("msgType")));
                    proxy.success();
                    return true;
                }
            }
            proxy.error();
            return false;
        } else if ("seekTo".equals(action)) {
            // Seeking and closing the goods list mirror `mApi`'s boolean.
            if (mApi.seekTo(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("closeGoodsListWeexView".equals(action)) {
            if (mApi.closeGoodsListWeexView()) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("openCommentInputBox".equals(action)) {
            // The comment input box opens with the parsed params and mirrors the result.
            if (mApi.openCommentInputBox(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("getTimeShiftStatus".equals(action)) {
            // The time-shift status from `mApi` is sent without any emptiness check, unlike the
            // getters above.
            proxy.success(mApi.getTimeShiftStatus());
            return true;
        } else if ("enableLeftRightSwitch".equals(action)) {
            // Success is reported without looking at anything `enableLeftRightSwitch` returns.
            mApi.enableLeftRightSwitch(JsonUtils.convertToMap(params));
            proxy.success();
            return true;
        } else if ("displayCutout".equals(action)) {
            // The cutout info from `mApi` is sent directly to the page.
            proxy.success(mApi.displayCutout(mContext));
            return true;
        } else if ("isSupportFunction".equals(action)) {
            // `support` is sent as the string "true" or "false", not a JSON boolean, e.g.
            // `{"support":"true"}`. Params must parse, and `function` names the feature checked.
            Map<String, String> map = JsonUtils.convertToMap(params);
            if (map != null) {
                JSONObject object = new JSONObject();
                object.put("support", Boolean.toString(mApi.isSupportFunction(map.get("function"))));
                proxy.success(object.toString());
            }

        }else if ("isPBMSG".equals(action)){
            // The flag is sent as a bare string, either "true" or "false".
            proxy.success(String.valueOf(mApi.isPBMSG()));
            return true;
        }else if (TextUtils.equals("isSupportLiveShop",action)){
            // Params only need to parse to a map here; no key is read, and the answer is the
            // `isSupportLiveShop` flag as a string.
            Map<String, String> map = JsonUtils.convertToMap(params);
            if (map != null) {
                JSONObject object = new JSONObject();
                object.put("support", Boolean.toString(mApi.isSupportLiveShop()));
                proxy.success(object.toString());
            }
        }else if (TextUtils.equals("openLiveShopLayer",action)){
            mApi.openLiveShopLayer();
            proxy.success();
            return true;
        }else if (TextUtils.equals("isHideTLiveBrand",action)){
            // Same shape as the live-shop check: `{"support":"true"}` or `{"support":"false"}`,
            // with params parsed but unused.
            Map<String, String> map = JsonUtils.convertToMap(params);
            if (map != null) {
                JSONObject object = new JSONObject();
                object.put("support", Boolean.toString(mApi.isHideTLiveBrand()));
                proxy.success(object.toString());
            }
        }else if (TextUtils.equals("getEntryOriginUrl",action)) {
            // Both `mApi` and the context are checked before reading the entry URL; either missing
            // gives an error.
            if (mApi == null || mContext == null) {
                proxy.error();
                return false;
            }
            JSONObject object = new JSONObject();
            // The URL is wrapped as `{"entryOriginUrl":...}`.
            object.put("entryOriginUrl", mApi.getEntryOriginUrl(mContext));
            proxy.success(object.toString());
            return true;
        }else if ("getWatermarkHeight".equals(action)) {
            // The watermark height is sent unchecked.
            proxy.success(mApi.getWatermarkHeight(mContext));
            return true;
        } else if (TextUtils.equals("getLiveRoomInfo", action)) {
            // The same guard as the entry URL. A null map from `getLiveRoomInfo` still counts as
            // success, with an empty reply instead of an error.
            if (mApi == null || mContext == null) {
                proxy.error();
                return false;
            }
            Map map = mApi.getLiveRoomInfo(mContext);
            if (map != null) {
                proxy.success(JSONObject.toJSONString(map));
            } else {
                proxy.success();
            }
            return true;
        } else if (TextUtils.equals("getMediaplatformList", action)) {
            // The mediaplatform list from `mApi` is sent as is.
            proxy.success(mApi.getMediaplatformList());
            return true;
        } else if (TextUtils.equals("getComponentList", action)) {
            // Fetches the component list over the network and relays the raw response body. True
            // is returned before the request finishes.
            mApi.getComponentList(new INetworkListener() {
                @Override
                public void onSuccess(int id, NetResponse response, NetBaseOutDo business, Object o) {
                    try {
                        // The body bytes are decoded with the platform default charset; with no
                        // body, the reply falls back to "{}".
                        byte[] bytes = response.getBytedata();
                        String json = "{}";
                        if (bytes != null) {
                            json = new String(bytes);
                        }
                        proxy.success(json);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(int id, NetResponse response, Object o) {
                    try {
                        byte[] bytes = response.getBytedata();
                        String json = "{}";
                        if (bytes != null) {
                            json = new String(bytes);
                        }
                        proxy.error(json);
                    } catch (Exception e) {
                    }
                }

                // System errors are handled the same way as business errors by delegating to
                // `onError`.
                @Override
                public void onSystemError(int id, NetResponse response, Object o) {
                    onError(id, response, o);
                }
            });
            return true;
        } else if (TextUtils.equals("requestMtop", action)) {
            // Here params become a map with `Object` values, so nested JSON values reach
            // `requestMtop` intact. The listener is wrapped in an `ABDyeNetworkListener` along
            // with the context.
            Map<String, Object> map = JsonUtils.jsonToMap(params);
            if (map != null) {
                ABDyeNetworkListener listener = new ABDyeNetworkListener(new INetworkListener() {
                    @Override
                    public void onSuccess(int id, NetResponse response, NetBaseOutDo business, Object o) {
                        // On success, the raw response bytes become the reply string, decoded with
                        // the default charset.
                        proxy.success(new String(response.getBytedata()));
                    }

                    @Override
                    public void onError(int id, NetResponse response, Object o) {
                        // Failures are reported as `{"errorCode":...,"errorMsg":...}` taken from
                        // the response's ret code and message.
                        JSONObject object = new JSONObject();
                        object.put("errorCode", response.getRetCode());
                        object.put("errorMsg", response.getRetMsg());
                        proxy.error(object.toJSONString());
                    }

                    @Override
                    public void onSystemError(int id, NetResponse response, Object o) {
                        // System errors use the same error shape as business errors.
                        JSONObject object = new JSONObject();
                        object.put("errorCode", response.getRetCode());
                        object.put("errorMsg", response.getRetMsg());
                        proxy.error(object.toJSONString());
                    }
                }, mContext);
                mApi.requestMtop(map, listener);
                return true;
            }
        } else if (TextUtils.equals("hasH5Container", action)) {
            // The H5-container switch is sent as `{"enable":<boolean>}`.
            JSONObject object = new JSONObject();
            object.put("enable", Boolean.valueOf(PelreRixGlobals.useH5Container()));
            proxy.success(object.toJSONString());
            return true;
        } else if (TextUtils.equals("setQuickPhrase", action)) {
            if (!TextUtils.isEmpty(params)) {
                // The whole params string is parsed by fastjson straight into an
                // `InputFrame.QuickPhrase` before it is handed to `mApi`.
                InputFrame.QuickPhrase quickPhrase = JSON.parseObject(params, InputFrame.QuickPhrase.class);
                mApi.setQuickPhrase(quickPhrase);
                proxy.success();
            }
        }else if(TextUtils.equals("streamPlay",action)){
            try {
                if (!TextUtils.isEmpty(params)) {
                    Map<String, String> map = JsonUtils.convertToMap(params);
                    // `status` must be a decimal integer. A missing or non-numeric value throws
                    // `NumberFormatException`, which the catch below only logs, so no reply is
                    // sent.
                    int type = Integer.parseInt(map.get("status"));
                    String url = map.get("buffer");
                    mApi.streamPlay(type,url);
                    proxy.success();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(TextUtils.equals("streamPlayerPlay",action)){
            try {
                // The stream player play, pause and stop actions each call `mApi` and then reply
                // with success. An exception from the call is logged and skips the reply.
                mApi.streamPlayerPlay();
                proxy.success();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(TextUtils.equals("streamPlayerPause",action)){
            try {
                mApi.streamPlayerPause();
                proxy.success();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(TextUtils.equals("streamPlayerStop",action)){
            try {
                mApi.streamPlayerStop();
                proxy.success();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(TextUtils.equals("getStreamPlayerAvailable",action)){
            try {
                boolean available = mApi.getStreamPlayerAvailable();
                // Availability is encoded as the string "1" or "0"; e.g. an available player gives
                // `{"enable":"1"}`.
                String result = available ? "1" : "0";
                JSONObject object = new JSONObject();
                object.put("enable", result );
                proxy.success(object.toJSONString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(TextUtils.equals("getFEResourceCache",action)){
            try {
            	// Reads `feResUrl` from params and asks `mApi` for cached content. `succ` is true
            	// only when that content is non-empty, and `data` carries the content itself.
            	Map<String, String> maps = JsonUtils.convertToMap(params);
            	String feResUrl = maps.get("feResUrl");
                String data = mApi.getFEResourceCache(mContext, feResUrl);
                JSONObject object = new JSONObject();
                object.put("succ", !TextUtils.isEmpty(data) );
                object.put("data", data );
                proxy.success(object.toJSONString());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(TextUtils.equals("feResourceDownloadSucc",action)){
            try {
            	// Passes the URL and downloaded `data` back to `mApi` and replies
            	// `{"succ":<boolean>}` with its result. A parsing failure is logged and returns
            	// false.
            	Map<String, String> maps = JsonUtils.convertToMap(params);
            	String feResUrl = maps.get("feResUrl");
            	String resData = maps.get("data");
                boolean succ = mApi.feResourceDownloadSucc(mContext, feResUrl, resData);
                JSONObject object = new JSONObject();
                object.put("succ", succ );
                proxy.success(object.toJSONString());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
	            return false;
            }
        }
        // Actions matched by no branch end here with false, as do matched branches that fall out
        // of their block without returning.
        return false;
    }

    /**
     * Finds the `AbsContainer` hosting this plugin's web view. It casts `mWebView` to
     * `PelreRixWebView`, takes the parent `ViewGroup`, and asks the container manager for that
     * parent's container. It returns null when the web view has no parent.
     */
    private AbsContainer getContainer() {
        ViewGroup parent = (ViewGroup) ((PelreRixWebView)mWebView).getParent();
        if (parent != null) {
            return PelreRixContainerManager.getInstance().findContainer(parent);
        }
        return null;
    }

}
