/*
 * Handles JavaScript bridge calls from a page by matching the action name and delegating to an
 * ILiveApi, reporting each outcome through a TBLiveWVCallbackContextProxy that wraps the caller's
 * callback context. Actions fall into reads that return a string, commands that return a success
 * flag, and container-bound commands that first resolve the AbsContainer owning the calling web
 * view through getContainer. getContainer walks from the plugin's web view to its parent layout
 * and asks PelreRixContainerManager for the matching container. execute returns false for an
 * action it does not match, and sends no callback for it.
 */
package com.taobao.alilive.aliliveframework.mediaplatform.container.h5;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.taobao.alilive.aliliveframework.mediaplatform.ILiveApi;
import com.taobao.alilive.aliliveframework.mediaplatform.LiveApiImpl;
import com.taobao.alilive.aliliveframework.mediaplatform.container.AbsContainer;
import com.taobao.alilive.aliliveframework.mediaplatform.container.PelreRixContainerManager;
import com.taobao.alilive.aliliveframework.mediaplatform.service.monitor.TBLiveWVCallbackContextProxy;
import com.taobao.gardelix.aliliveframework.utils.JsonUtils;
import com.taobao.alilive.aliliveframework.view.DWPenetrateFrameLayout;

import java.util.Map;

public class PelreRixWVPlugin extends WVApiPlugin {
    /**
     * One LiveApiImpl per plugin instance serves every action.
     */
    private ILiveApi mApi = new LiveApiImpl();

    @Override
    public boolean execute(String action, String paramsStr, WVCallBackContext pelreRixWVCallbackContext) {
        // The proxy wraps the page's callback context together with action and paramsStr; every
        // reply below goes through it rather than through the raw context.
        TBLiveWVCallbackContextProxy onMonitorCallback = new TBLiveWVCallbackContextProxy(action, paramsStr, pelreRixWVCallbackContext);
        // result is the return value of execute; most branches set it only when they report
        // success.
        boolean result = false;
        String actionResultStr = null;
        // String reads count as success only when the value is non-empty: an empty or null
        // getLiveDetailData result is sent as error() and execute returns false.
        if ("getLiveDetailData".equals(action)) {
            actionResultStr = mApi.getLiveDetailData();
            if (!TextUtils.isEmpty(actionResultStr)) {
                onMonitorCallback.success(actionResultStr);
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("getActivityBizData".equals(action)) {
            actionResultStr = mApi.getActivityBizData();
            if (!TextUtils.isEmpty(actionResultStr)) {
                onMonitorCallback.success(actionResultStr);
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("getFansLevelInfo".equals(action)) {
            actionResultStr = mApi.getFansLevelInfo();
            if (!TextUtils.isEmpty(actionResultStr)) {
                onMonitorCallback.success(actionResultStr);
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("openWebViewLayer".equals(action)) {
            // openWebViewLayer needs non-empty params; an empty paramsStr or a false result from
            // the API falls through to error() and returns false, while success returns true at
            // once.
            boolean isStartSuccess = false;
            if (!TextUtils.isEmpty(paramsStr)) {
                // The params map and the container resolved from this web view are both passed on;
                // the API's boolean alone decides the reply.
                Map<String, String> params = JsonUtils.convertToMap(paramsStr);
                isStartSuccess = mApi.openWebViewLayer(getContainer(), params);
                if (isStartSuccess) {
                    onMonitorCallback.success();
                    return true;
                }
            }
            onMonitorCallback.error();
        } else if ("bringToFront".equals(action)) {
            // bringToFront, closeWebViewLayer and hideWebViewLayer take no params and act on the
            // container that owns the calling web view, which is null when getContainer finds
            // none.
            boolean isBring2Front = mApi.bringToFront(getContainer());
            if (isBring2Front) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("closeWebViewLayer".equals(action)) {
            boolean isCloseSuccess = mApi.closeWebViewLayer(getContainer());
            if (isCloseSuccess) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("hideWebViewLayer".equals(action)) {
            boolean isHideSuccess = mApi.hideWebViewLayer(getContainer());
            if (isHideSuccess) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("setPenetrateAlpha".equals(action)) {
            // paramsStr is turned into a string map by JsonUtils and handed to the API.
            boolean isSetAlphaSuccess = mApi.setPenetrateAlpha(getContainer(), JsonUtils.convertToMap(paramsStr));
            if (isSetAlphaSuccess) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("isLandscape".equals(action)) {
            // Context-based reads use the plugin's mContext rather than the container.
            String isLandscape = mApi.isLandscape(mContext);
            if (!TextUtils.isEmpty(isLandscape)) {
                onMonitorCallback.success(isLandscape);
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("updateDrawingCache".equals(action)) {
            boolean isUpdateSuccess = mApi.updateDrawingCache(getContainer());
            if (isUpdateSuccess) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("getVirtualBarHeight".equals(action)) {
            // The height comes back as a string, so only an empty value fails; for example "0" is
            // non-empty and is sent as a success value.
            String height = mApi.getVirtualBarHeight(mContext);
            if (!TextUtils.isEmpty(height)) {
                onMonitorCallback.success(height);
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("navToURL".equals(action)) {
            boolean isSetAlphaSuccess = mApi.navToURL(JsonUtils.convertToMap(paramsStr));
            if (isSetAlphaSuccess) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("renderSuccess".equals(action)) {
            // Here the container is checked before the API call: with no owning container it sends
            // error("container is null") and returns false.
            AbsContainer container = getContainer();
            if (container == null) {
                onMonitorCallback.error("container is null");
                return result;
            }
            boolean isRenderSuccess = mApi.renderSuccess(container);
            if (isRenderSuccess) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("switchToLandscape".equals(action)) {
            // The orientation switches take no params and report only the API's boolean.
            boolean isSwitchToLandscape = mApi.switchToLandscape();
            if (isSwitchToLandscape) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("switchToPortrait".equals(action)) {
            boolean isSwitchToPortrait = mApi.switchToPortrait();
            if (isSwitchToPortrait) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("getScreenOrientation".equals(action)) {
            // Like isLandscape, getScreenOrientation is answered from mContext and sent as the
            // success value when non-empty.
            String screenOrientation = mApi.getScreenOrientation(mContext);
            if (!TextUtils.isEmpty(screenOrientation)) {
                onMonitorCallback.success(screenOrientation);
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("switchRoom".equals(action)) {
            // switchRoom passes the params map; closeRoom below takes none.
            boolean isSwitchRoomSuccess = mApi.switchRoom(JsonUtils.convertToMap(paramsStr));
            if (isSwitchRoomSuccess) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("closeRoom".equals(action)) {
            boolean isCloseRoomSuccess = mApi.closeRoom();
            if (isCloseRoomSuccess) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("startVideo".equals(action)
                || "pauseVideo".equals(action)
                || "resumeVideo".equals(action)) {
            // The three video actions share one flag; only startVideo reads paramsStr.
            boolean isCloseRoomSuccess = false;
            if ("startVideo".equals(action)) {
                Map<String, String> params = JsonUtils.convertToMap(paramsStr);
                isCloseRoomSuccess = mApi.startVideo(params);
            } else if ("pauseVideo".equals(action)) {
                isCloseRoomSuccess = mApi.pauseVideo();
            } else if ("resumeVideo".equals(action)) {
                isCloseRoomSuccess = mApi.resumeVideo();
            }
            if (isCloseRoomSuccess) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("getMediaPlayerVideoUrl".equals(action)) {
            String mediaPlayerVideoUrl = mApi.getMediaPlayerVideoUrl();
            if (!TextUtils.isEmpty(mediaPlayerVideoUrl)) {
                onMonitorCallback.success(mediaPlayerVideoUrl);
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("showWidget".equals(action)) {
            boolean isShowWidgetSuccess = mApi.showWidget(JsonUtils.convertToMap(paramsStr));
            if (isShowWidgetSuccess) {
                onMonitorCallback.success();
                result = true;
            }
        } else if ("hideWidget".equals(action)) {
            boolean isHideWidgetSuccess = mApi.hideWidget(JsonUtils.convertToMap(paramsStr));
            if (isHideWidgetSuccess) {
                onMonitorCallback.success();
                result = true;
            }
        } else if ("invokeEditor".equals(action)) {
            boolean invokeEditor = mApi.invokeEditor(JsonUtils.convertToMap(paramsStr));
            if (invokeEditor) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("closeEditor".equals(action)) {
            // closeEditor reports success or error by the API result, but execute returns true in
            // both cases; updateFavorImage below does the same.
            boolean closeEditor = mApi.closeEditor();
            if (closeEditor) {
                onMonitorCallback.success();
            } else {
                onMonitorCallback.error();
            }
            result = true;

        } else if ("updateFavorImage".equals(action)) {
            boolean updateFavorImage = mApi.updateFavorImage(JsonUtils.convertToMap(paramsStr));
            if (updateFavorImage) {
                onMonitorCallback.success();
            } else {
                onMonitorCallback.error();
            }
            result = true;
        } else if ("commitAlarm".equals(action)) {
            // commitAlarm, enableUpDownSwitch and sendMessage each forward the params map and
            // report the API's boolean.
            boolean commitAlarm = mApi.commitAlarm(JsonUtils.convertToMap(paramsStr));
            if (commitAlarm) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("enableUpDownSwitch".equals(action)) {
            boolean enableUpDownSwitch = mApi.enableUpDownSwitch(JsonUtils.convertToMap(paramsStr));
            if (enableUpDownSwitch) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("sendMessage".equals(action)) {
            boolean sendMessage = mApi.sendMessage(JsonUtils.convertToMap(paramsStr));
            if (sendMessage) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("getAppInfo".equals(action)) {
            // getAppInfo and getUserLoginInfo send their strings back only when non-empty.
            String appInfo = mApi.getAppInfo(mContext);
            if (!TextUtils.isEmpty(appInfo)) {
                onMonitorCallback.success(appInfo);
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("getUserLoginInfo".equals(action)) {
            String userLoginInfo = mApi.getUserLoginInfo();
            if (!TextUtils.isEmpty(userLoginInfo)) {
                onMonitorCallback.success(userLoginInfo);
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("addCart".equals(action)) {
            // The cart, detail and shop actions pass mContext along with the params map.
            boolean success = mApi.addCart(mContext, JsonUtils.convertToMap(paramsStr));
            if (success) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("gotoDetail".equals(action)) {
            boolean success = mApi.gotoDetail(mContext, JsonUtils.convertToMap(paramsStr));
            if (success) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }

        } else if ("gotoShop".equals(action)) {
            boolean success = mApi.gotoShop(mContext, JsonUtils.convertToMap(paramsStr));
            if (success) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("follow".equals(action)) {
            boolean success = mApi.follow(JsonUtils.convertToMap(paramsStr));
            if (success) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("isFollow".endsWith(action)) {
            String follow = mApi.isFollow(JsonUtils.convertToMap(paramsStr));
            // Only null counts as failure here, so an empty string is still sent to the page as a
            // success value.
            if (follow != null) {
                onMonitorCallback.success(follow);
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("openFansRightsLayer".equals(action)) {
            // The fans-rights, share, goods and favor actions take no params; their boolean alone
            // sets the reply.
            boolean status = mApi.openFansRightsLayer();
            if (status) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("closeFansRightsLayer".equals(action)) {
            boolean status = mApi.closeFansRightsLayer();
            if (status) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("showSharePanel".equals(action)) {
            boolean status = mApi.showSharePanel();
            if (status) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("showGoodsPackage".equals(action)) {
            boolean status = mApi.showGoodsPackage();
            if (status) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("addFavor".equals(action)) {
            boolean status = mApi.addFavor();
            if (status) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("playAudio".equals(action)) {
            // playAudio and the two number updates forward the params map and report the boolean
            // result.
            boolean status = mApi.playAudio(JsonUtils.convertToMap(paramsStr));
            if (status) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("updateLifeNumber".equals(action)) {
            boolean status = mApi.updateLifeNumber(JsonUtils.convertToMap(paramsStr));
            if (status) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("updateUnlimitNumber".equals(action)) {
            boolean status = mApi.updateUnlimitNumber(JsonUtils.convertToMap(paramsStr));
            if (status) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("registerEvent".equals(action)) {
            // registerEvent reports success whenever the container exists, even if paramsStr
            // yields no map; given {"eventType":"x"} it calls container.registerEvent("x").
            AbsContainer container = getContainer();
            if (container != null) {
                Map<String, String> map = JsonUtils.convertToMap(paramsStr);
                if (map != null) {
                    container.registerEvent(map.get("eventType"));
                }
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("unRegisterEvent".equals(action)) {
            AbsContainer container = getContainer();
            if (container != null) {
                // As in registerEvent, a missing eventType key passes null on to unRegisterEvent.
                Map<String, String> map = JsonUtils.convertToMap(paramsStr);
                if (map != null) {
                    container.unRegisterEvent(map.get("eventType"));
                }
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        } else if ("postEvent".equals(action)) {
            // postEvent goes through the API, while registerEvent and unRegisterEvent above call
            // the container directly.
            boolean status = mApi.postEvent(JsonUtils.convertToMap(paramsStr));
            if (status) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        }else if ("getWebViewFrame".equals(action)) {
            // The frame string is passed to the page unchanged when non-empty.
            String position= mApi.getWebViewFrame();
            if (!TextUtils.isEmpty(position)) {
                onMonitorCallback.success(position);
                result = true;
            } else {
                onMonitorCallback.error();
            }
        }else if ("setWebViewFrame".equals(action)) {
            boolean status =  mApi.setWebViewFrame(JsonUtils.convertToMap(paramsStr));
            if (status) {
                onMonitorCallback.success();
                result = true;
            } else {
                onMonitorCallback.error();
            }
        }
        // This returns false for any action no branch matched, and no callback has been sent for
        // it.
        return result;
    }

    private AbsContainer getContainer() {
        // The plugin's mWebView is cast to PelreRixWebView, and its direct parent is the only view
        // inspected.
        PelreRixWebView webView = ((PelreRixWebView) mWebView);
        // A web view that is not attached has a null parent, which the check below handles.
        ViewGroup parent = (ViewGroup) webView.getParent();
        DWPenetrateFrameLayout dwPenetrateFrameLayout = null;
        AbsContainer container = null;
        // A container is looked up only when the direct parent is a DWPenetrateFrameLayout; no
        // parent, another parent type, or no manager entry for that layout each yield null.
        if (parent != null && parent instanceof DWPenetrateFrameLayout) {
            dwPenetrateFrameLayout = (DWPenetrateFrameLayout) parent;
            // The lookup is keyed by the parent layout, the same kind of key ExternalH5Container
            // passes to removeContainer.
            container = PelreRixContainerManager.getInstance().findContainer(dwPenetrateFrameLayout);
        }
        return container;
    }

}
