/*
 * Bridges action calls from an H5 page to the live-room features behind ILiveApi, answering each
 * call through a callback proxy. execute is one long if/else chain on the action name: most
 * branches parse params into a string map when needed, call one mApi method, then reply success
 * (with a string payload for getters) or error, and return the same outcome as a boolean. Actions
 * that act on the page's own layer first resolve its BaseContainer2 by looking up the web view's
 * parent DWPenetrateFrameLayout in ContainerManager. mWebView and mContext are inherited from the
 * bridge base class and must be set before execute runs. An action name that matches no branch
 * returns false without a reply.
 */
package com.taobao.gardelix.framework.mediaplatform.container.h5;

import android.content.Intent;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.mediaplatform.ILiveApi;
import com.taobao.gardelix.framework.mediaplatform.LiveApiImpl;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.alilive.framework.mediaplatform.container.h5.PelreRixWebView;
import com.taobao.gardelix.framework.mediaplatform.service.monitor.PelreRixWVCallbackContextProxy;
import com.taobao.gardelix.framework.utils.JsonUtils;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.DWPenetrateFrameLayout;
import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

/**
 * A bridge plugin whose state is one LiveApiImpl; the web view and context it works with come from
 * the inherited fields mWebView and mContext.
 */
public class PelreRixWVPlugin extends WVApiPlugin {
    /**
     * Each plugin instance owns its own LiveApiImpl, and nearly every action delegates its real
     * work to it, so this class only adapts params and results.
     */
    private ILiveApi mApi = new LiveApiImpl();

    /**
     * Returns true when the action was handled and succeeded, and false on failure or an unknown
     * action; for most actions the JS side learns the result only through the proxy reply.
     */
    @Override
    public boolean execute(String action, final String params, WVCallBackContext wvCallBackContext) {
        // The proxy wraps the action, raw params and callback, so replies made through it carry
        // the context of this call; it is built up front because almost every branch below replies
        // through it.
        final PelreRixWVCallbackContextProxy proxy = new PelreRixWVCallbackContextProxy(action, params, wvCallBackContext);

        // This action replies on the raw callback rather than the proxy, with the payload
        // {"success":"true"} holding a string value; with a null callback no later branch matches
        // this name, so execute falls through and returns false.
        if ("isTaobaoLiveApp".equals(action) && wvCallBackContext != null) {
            JSONObject data = new JSONObject();
            data.put("success", "true");
            wvCallBackContext.success(data.toJSONString());
            return true;
        } else if ("getLiveDetailData".equals(action)) {
            // String getters treat both null and "" as failure, so a getter that returns an empty
            // string reaches JS as an error rather than an empty success.
            String ret = mApi.getLiveDetailData();
            if (!TextUtils.isEmpty(ret)) {
                proxy.success(ret);
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("getActivityBizData".equals(action)) {
            String ret = mApi.getActivityBizData();
            if (!TextUtils.isEmpty(ret)) {
                proxy.success(ret);
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("getFansLevelInfo".equals(action)) {
            String ret = mApi.getFansLevelInfo();
            if (!TextUtils.isEmpty(ret)) {
                proxy.success(ret);
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("openWebViewLayer".equals(action)) {
            // Empty params skip the API call entirely and go to the shared error reply below, as
            // does a false result from openWebViewLayer.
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
            if (mApi.bringToFront(getContainer())) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("closeWebViewLayer".equals(action)) {
            // Unlike its neighbours, this action resolves the container through getUcContainer,
            // which casts the web view to WVUCWebView instead of PelreRixWebView; the layout
            // lookup is otherwise the same.
            if (mApi.closeWebViewLayer(getUcContainer())) {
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
        } else if ("setDisallowInterceptTouchEvent".equals(action)) {
            // Handled by the web view itself, not mApi: mWebView is cast to PelreRixWebView and
            // given the parsed params map.
            if (((PelreRixWebView)mWebView).setDisallowInterceptTouchEvent(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("setPenetrateAlpha".equals(action)) {
            if (mApi.setPenetrateAlpha(getContainer(), JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("isLandscape".equals(action)) {
            // Context-dependent queries such as orientation and bar height pass mContext, and the
            // returned string is sent back as the success payload.
            String result = mApi.isLandscape(mContext);
            if (!TextUtils.isEmpty(result)) {
                proxy.success(result);
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("updateDrawingCache".equals(action)) {
            if (mApi.updateDrawingCache(getContainer())) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("getVirtualBarHeight".equals(action)) {
            String height = mApi.getVirtualBarHeight(mContext);
            if (!TextUtils.isEmpty(height)) {
                proxy.success(height);
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("navToURL".equals(action)) {
            // params is parsed before it is checked for null; a non-null params whose map lacks
            // "url", or holds an empty one, gets an error reply.
            Map<String, String> map = JsonUtils.convertToMap(params);
            if (params == null) {
                proxy.error();
                return false;
            }
            String url = map.get("url");
            if (TextUtils.isEmpty(url)) {
                proxy.error();
                return false;
            }

            // A url starting with this prefix is not navigated: it is put whole under the "action"
            // extra of an Intent and posted on the event center as
            // "gardelix_anchor_tool_open_action", and execute returns true without replying
            // through the proxy. Any other url goes to mApi.navToURL with the full map.
            if (url.startsWith("tblivehost://openWebViewLayer")) {
                Intent intent = new Intent();
                intent.putExtra("action", url);
                PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_tool_open_action", intent);
                return true;
            }

            if (mApi.navToURL(map)) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("renderSuccess".equals(action)) {
            // Here a missing container is caught before calling mApi, and the error reply carries
            // the message "container is null".
            final BaseContainer2 container = getContainer();
            if (container == null) {
                proxy.error("container is null");
                return false;
            }
            if (mApi.renderSuccess(container)) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("switchToLandscape".equals(action)) {
            if (mApi.switchToLandscape()) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("switchToPortrait".equals(action)) {
            if (mApi.switchToPortrait()) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("getScreenOrientation".equals(action)) {
            String ret = mApi.getScreenOrientation(mContext);
            if (!TextUtils.isEmpty(ret)) {
                proxy.success(ret);
                return true;

            } else {
                proxy.error();
                return false;
            }
        } else if ("switchRoom".equals(action)) {
            if (mApi.switchRoom(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("closeRoom".equals(action)) {
            if (mApi.closeRoom()) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("startVideo".equals(action) || "pauseVideo".equals(action) || "resumeVideo".equals(action)) {
            boolean ret = false;
            if ("startVideo".equals(action)) {
                Map<String, String> map = JsonUtils.convertToMap(params);
                ret = mApi.startVideo(map);
            } else if ("pauseVideo".equals(action)) {
                ret = mApi.pauseVideo();
            } else if ("resumeVideo".equals(action)) {
                ret = mApi.resumeVideo();
            }
            if (ret) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("getMediaPlayerVideoUrl".equals(action)) {
            String ret = mApi.getMediaPlayerVideoUrl();
            if (!TextUtils.isEmpty(ret)) {
                proxy.success(ret);
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("showWidget".equals(action)) {
            if (mApi.showWidget(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            } else {
                return false;
            }
        } else if ("hideWidget".equals(action)) {
            if (mApi.hideWidget(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            } else {
                return false;
            }
        } else if ("invokeEditor".equals(action)) {
            if (mApi.invokeEditor(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("closeEditor".equals(action)) {
            if (mApi.closeEditor()) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return true;
            }
        } else if ("updateFavorImage".equals(action)) {
            if (mApi.updateFavorImage(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return true;
            }
        } else if ("commitAlarm".equals(action)) {
            if (mApi.commitAlarm(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("enableUpDownSwitch".equals(action)) {
            if (mApi.enableUpDownSwitch(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            } else {
                proxy.error();
                return false;
            }
        } else if ("sendMessage".equals(action)) {
            if (mApi.sendMessage(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("getAppInfo".equals(action)) {
            String info = mApi.getAppInfo(mContext);
            if (!TextUtils.isEmpty(info)) {
                proxy.success(info);
                return true;
            }
            proxy.error();
            return false;
        } else if ("getUserLoginInfo".equals(action)) {
            String info = mApi.getUserLoginInfo();
            if (!TextUtils.isEmpty(info)) {
                proxy.success(info);
                return true;
            }
            proxy.error();
            return false;
        } else if ("addCart".equals(action)) {
            // These shopping and navigation actions need mContext, which is passed along with the
            // parsed params map.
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
            }
            proxy.error();
            return false;
        } else if ("gotoShop".equals(action)) {
            if (mApi.gotoShop(mContext, JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("follow".equals(action)) {
            if (mApi.follow(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("isFollow".endsWith(action)) {
            // Only null counts as failure here, so an empty string from isFollow is still sent as
            // a success payload.
            String ret = mApi.isFollow(JsonUtils.convertToMap(params));
            if (ret != null) {
                proxy.success(ret);
                return true;
            }
            proxy.error();
            return false;
        } else if ("openFansRightsLayer".equals(action)) {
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
            if (mApi.showSharePanel()) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("showGoodsPackage".equals(action)) {
            if (mApi.showGoodsPackage()) {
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
        } else if ("addFavor".equals(action)) {
            if (mApi.addFavor()) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("playAudio".equals(action)) {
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
            // Registration needs a container but not a usable params map: with a null map nothing
            // is added yet the reply is still success. The "eventType" value is passed as read, so
            // a missing key passes null to addObservedEvent.
            final BaseContainer2 container = getContainer();
            if (container != null) {
                Map<String, String> map = JsonUtils.convertToMap(params);
                if (map != null) {
                    container.addObservedEvent(map.get("eventType"));
                }
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("unRegisterEvent".equals(action)) {
            // Mirror of registerEvent: the "eventType" from params is removed from the container's
            // observed events, and a null map still gives success as long as the container exists.
            final BaseContainer2 container = getContainer();
            if (container != null) {
                Map<String, String> map = JsonUtils.convertToMap(params);
                if (map != null) {
                    container.removeObservedEvent(map.get("eventType"));
                }
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("postEvent".equals(action)) {
            if (mApi.postEvent(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("materialEvent".equals(action)) {
            // Forwards to the same mApi.postEvent as the postEvent action, so the two action names
            // behave the same.
            if (mApi.postEvent(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("getWebViewFrame".equals(action)) {
            // The frame comes back from mApi as a string and is sent unchanged as the success
            // payload; null or "" gives an error.
            String position = mApi.getWebViewFrame();
            if (!TextUtils.isEmpty(position)) {
                proxy.success(position);
                return true;
            }
            proxy.error();
            return false;
        } else if ("setWebViewFrame".equals(action)) {
            if (mApi.setWebViewFrame(JsonUtils.convertToMap(params))) {
                proxy.success();
                return true;
            }
            proxy.error();
            return false;
        } else if ("getLiveSnapshot".equals(action)) {
            // execute returns whatever getLiveSnapshot returns at once, while the reply comes
            // later, when the API calls invoke on the JSCallback; the result object is serialized
            // with fastjson before it is sent.
            return mApi.getLiveSnapshot(mContext, JsonUtils.convertToMap(params), new JSCallback() {
                @Override
                public void invoke(Object o) {
                    String ret = JSON.toJSONString(o);
                    if (ret != null) {
                        proxy.success(ret);
                    } else {
                        proxy.error();
                    }
                }

                // Only invoke replies; a result delivered through invokeAndKeepAlive is dropped,
                // so the JS caller gets nothing from that path.
                @Override
                public void invokeAndKeepAlive(Object o) {
                }
            });
        }
        // Reached by an unrecognised action, and by isTaobaoLiveApp when its callback is null; no
        // reply is sent through the proxy.
        return false;
    }

    /**
     * Finds the container that owns this web view's layer for closeWebViewLayer; mWebView must be
     * a WVUCWebView or the cast throws.
     */
    private BaseContainer2 getUcContainer() {
        WVUCWebView webView = (WVUCWebView) mWebView;
        ViewGroup vg = (ViewGroup) webView.getParent();
        // Only a DWPenetrateFrameLayout parent can be mapped to a container; a detached web view
        // or any other parent type gives null.
        if (vg != null && vg instanceof DWPenetrateFrameLayout) {
            return ContainerManager.getInstance().findContainerByLayout((DWPenetrateFrameLayout) vg);
        }
        return null;
    }

    /**
     * Same lookup as getUcContainer but casting mWebView to PelreRixWebView; callers either check
     * the null result themselves (renderSuccess, registerEvent, unRegisterEvent) or pass it
     * straight to mApi.
     */
    private BaseContainer2 getContainer() {
        PelreRixWebView webView = (PelreRixWebView) mWebView;
        ViewGroup vg = (ViewGroup) webView.getParent();
        if (vg != null && vg instanceof DWPenetrateFrameLayout) {
            return ContainerManager.getInstance().findContainerByLayout((DWPenetrateFrameLayout) vg);
        }
        return null;
    }

}
