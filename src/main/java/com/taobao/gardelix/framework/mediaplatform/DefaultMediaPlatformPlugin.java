/*
 * Carries out the media platform's script calls against BaseContainer2 containers. Container calls
 * go through the singleton ContainerManager. Playback calls go through the media service that
 * ServiceManager returns. Widget, editor, favor-image and orientation calls go through this
 * plugin's own PelreRixUIService. Room-wide calls go through GlobalControls or
 * PelreRixEventCenter. Each method checks its own inputs, does one thing and answers true if it
 * acted; the queries answer a JSON string or null. addCart ends in applyParams, so a detail url
 * takes the same navigation path as navToURL. openWebViewLayer's onlyOneOpen check scans the
 * manager's container list through isOpen.
 */
package com.taobao.gardelix.framework.mediaplatform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.alilive.framework.mediaplatform.playback.VideoPlaybackPlugin;
import com.taobao.alilive.framework.mediaplatform.service.ServiceManager;
import com.taobao.gardelix.framework.adapter.GardeLixAdapters;
import com.taobao.gardelix.framework.adapter.login.ILogin;
import com.taobao.gardelix.framework.data.ValueParser;
import com.taobao.gardelix.framework.mediaplatform.service.ui.PelreRixUIService;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.DWPenetrateFrameLayout;
import com.taobao.weex.bridge.JSCallback;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The media platform's script API for the containers built on BaseContainer2 (weex and web layers
 * call it through WeexContainerBridge and the weex modules). Each method is one call of the live
 * API that LiveApiImpl carries out for AbsContainer, under the name the weex modules call it by
 * (attachContainerWithParams is openWebViewLayer, getPluginId is getLiveDetailData, ...), and does
 * what LiveApiImpl does with the BaseContainer2 manager and services. The calls that no caller or
 * sibling ties to a live API call answer false.
 */
public class DefaultMediaPlatformPlugin implements MediaPlatformPlugin {

    /**
     * Held per plugin instance, so showWidget, hideWidget, the editor calls, updateFavorImage and
     * the orientation queries all reach the same UI service object.
     */
    private final PelreRixUIService uiService = new PelreRixUIService();

    /**
     * Looks the service up on every call instead of caching it, so a service registered later is
     * still found. A null lookup stays null through the cast, and callers treat null as no
     * service.
     */
    private static VideoPlaybackPlugin mediaService() {
        return (VideoPlaybackPlugin) ServiceManager.getInstance().getService(ServiceManager.MEDIA_SERVICE);
    }

    /**
     * Builds a one-key JSON object string, e.g. json("isLandscape", true) gives
     * {"isLandscape":true}. On a JSONException, such as for a NaN or infinite number, the caller
     * gets null instead of a string.
     */
    private static String json(String key, Object value) {
        try {
            return new JSONObject().put(key, value).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    // addCart: the item's detail url is opened.
    @Override
    public boolean openWithParams(Context context, Map<String, String> params) {
        // Without both a context and params there is nothing to read, so the call answers false
        // before any parsing.
        if (context == null || params == null) {
            return false;
        }
        try {
            // params' "detail" is itself a JSON string holding itemUrl. A missing or malformed
            // detail throws here, and the empty catch below turns that into false.
            String itemUrl = JSON.parseObject(params.get("detail")).getString("itemUrl");
            if (!TextUtils.isEmpty(itemUrl)) {
                Map<String, String> nav = new HashMap<>();
                nav.put("url", itemUrl);
                // The result is whatever applyParams answers. Only "url" is put in the map, so the
                // disableSmallWindow flag is read from a missing key.
                return applyParams(nav);
            }
        } catch (Exception e) {
        }
        // Reached for an empty itemUrl as well as after a caught exception.
        return false;
    }

    // getLiveSnapshot: the page that pushes goods pictures answers through the callback.
    @Override
    public boolean openWithCallback(Context context, Map<String, String> params, JSCallback callback) {
        // Only a Context that implements IPushGoodPicListener can supply a frame. It gets the
        // script's callback to answer with, so true here means the request was handed on, not that
        // a frame was taken.
        if (context instanceof IPushGoodPicListener) {
            ((IPushGoodPicListener) context).getVideoFrame(callback);
            return true;
        }
        return false;
    }

    // gotoDetail: accepted from an Activity.
    @Override
    public boolean closeWithParams(Context context, Map<String, String> params) {
        // Nothing is opened. The result only reports whether the call came with params from an
        // Activity, e.g. an Application context gives false.
        return context instanceof Activity && params != null;
    }

    // closeWebViewLayer
    @Override
    public boolean attachContainer(BaseContainer2 container) {
        if (container == null) {
            return false;
        }
        // Closing a layer means removing its container from ContainerManager. true only says that
        // a non-null container was passed.
        ContainerManager.getInstance().removeContainer(container);
        return true;
    }

    // openWebViewLayer: opens params' url as a child layer of the container, once only when
    // onlyOneOpen is "true"; a layer that fails to render is removed.
    @Override
    public boolean attachContainerWithParams(BaseContainer2 container, Map<String, String> params) {
        // Both the parent container and the script params are needed, because the child is built
        // from the parent's context and params.
        if (container == null || params == null) {
            return false;
        }
        String url = params.get("url");
        // onlyOneOpen takes effect only when it is exactly "true". Then a url already found in any
        // managed container's params blocks a second open, e.g. opening the same url twice answers
        // true and then false.
        if (TextUtils.isEmpty(url) || ("true".equals(params.get("onlyOneOpen")) && isOpen(url))) {
            return false;
        }
        // The child gets a copy of the parent's params with url overridden, so the parent's map is
        // not changed. The url stored here is the value isOpen later matches.
        Map<String, String> childParams = new HashMap<>();
        if (container.getParams() != null) {
            childParams.putAll(container.getParams());
        }
        childParams.put("url", url);
        final ContainerManager manager = ContainerManager.getInstance();
        // renderType, the url, the parent and both param maps are passed to ContainerManager,
        // which builds the child. A null child answers false.
        final BaseContainer2 child = manager.createChildContainer(params.get("renderType"), url,
                container.getContext(), container, childParams, params, null);
        if (child == null) {
            return false;
        }
        // The listener is attached before updateRenderStatus is called, so an error reported
        // during that call still reaches it.
        child.setRenderListener(new BaseContainer2.RenderListener() {
            @Override
            public void renderSuccess(View view) {
            }

            @Override
            public void renderError(String msg) {
                // A child that fails to render is removed from the manager, the same step
                // closeWebViewLayer takes for a container.
                manager.removeContainer(child);
            }
        });
        // true means the child was created and asked to render. A later render error arrives
        // through the listener and does not change this answer.
        child.updateRenderStatus(url);
        return true;
    }

    /**
     * Scans every managed container's params for an equal url. Containers without params are
     * skipped, and a null list counts as nothing open.
     */
    private static boolean isOpen(String url) {
        List<BaseContainer2> containers = ContainerManager.getInstance().containers;
        if (containers != null) {
            for (BaseContainer2 c : containers) {
                if (c.getParams() != null && url.equals(c.getParams().get("url"))) {
                    return true;
                }
            }
        }
        return false;
    }

    // hideWebViewLayer: the frame holding the container is dismissed.
    @Override
    public boolean detachContainer(BaseContainer2 container) {
        if (container == null) {
            return false;
        }
        // The container's callback is the frame that holds it. A container without one is left as
        // it is, yet the call still answers true.
        if (container.getCallback() != null) {
            container.getCallback().dismiss();
        }
        return true;
    }

    // setPenetrateAlpha: alpha 0..1 of the touch pass-through.
    @Override
    public boolean detachContainerWithParams(BaseContainer2 container, Map<String, String> params) {
        // Only a DWPenetrateFrameLayout root passes touches through, so any other root answers
        // false. The alpha is a 0..1 fraction scaled to 0..255 and truncated, e.g. "0.5" gives
        // (int) 127.5 = 127.
        if (container == null || params == null || !(container.getRootLayout() instanceof DWPenetrateFrameLayout)) {
            return false;
        }
        ((DWPenetrateFrameLayout) container.getRootLayout()).setPenetrateAlpha((int) (ValueParser.parseFloat(params.get("alpha")) * 255));
        return true;
    }

    // gotoShop
    @Override
    public boolean startWithParams(Context context, Map<String, String> params) {
        // Like gotoDetail, this opens nothing. true only reports a context and a non-empty
        // shopUrl.
        return context != null && params != null && !TextUtils.isEmpty(params.get("shopUrl"));
    }

    // startVideo
    @Override
    public boolean startParams(Map<String, String> params) {
        // The service is fetched before params is checked. A missing service or null params
        // answers false, and otherwise the whole map is handed to startVideo.
        VideoPlaybackPlugin media = mediaService();
        if (params == null || media == null) {
            return false;
        }
        media.startVideo(params);
        return true;
    }

    // bringToFront
    @Override
    public boolean startContainer(BaseContainer2 container) {
        if (container == null) {
            return false;
        }
        // Reordering is left to the manager. true only reports that a container was passed.
        ContainerManager.getInstance().moveToFront(container);
        return true;
    }

    // switchToLandscape
    @Override
    public boolean isEnabled() {
        // The orientation switch needs no context and goes through GlobalControls. Like
        // switchToPortrait and closeRoom, it answers true unconditionally.
        GlobalControls.switchToLandscape();
        return true;
    }

    // showWidget
    @Override
    public boolean isEnabledWith(Map<String, String> params) {
        // An empty or missing widgetName answers false and nothing is shown.
        if (params == null || TextUtils.isEmpty(params.get("widgetName"))) {
            return false;
        }
        uiService.showWidget(params.get("widgetName"));
        return true;
    }

    // updateDrawingCache
    @Override
    public boolean isVisibleIn(BaseContainer2 container) {
        // Only the penetrate layout keeps a drawing cache to refresh. Any other root layout
        // answers false.
        if (container == null || !(container.getRootLayout() instanceof DWPenetrateFrameLayout)) {
            return false;
        }
        ((DWPenetrateFrameLayout) container.getRootLayout()).updateDrawingCache();
        return true;
    }

    // switchToPortrait
    @Override
    public boolean isActive() {
        GlobalControls.switchToPortrait();
        return true;
    }

    // hideWidget
    @Override
    public boolean isActiveWith(Map<String, String> params) {
        // Mirror of showWidget, with the same widgetName key and the same false for an empty name.
        if (params == null || TextUtils.isEmpty(params.get("widgetName"))) {
            return false;
        }
        uiService.hideWidget(params.get("widgetName"));
        return true;
    }

    // renderSuccess
    @Override
    public boolean isActiveIn(BaseContainer2 container) {
        if (container == null) {
            return false;
        }
        // The container's own notifyRenderSuccess does the work. This method only guards against
        // null.
        container.notifyRenderSuccess();
        return true;
    }

    // closeRoom
    @Override
    public boolean isReady() {
        GlobalControls.closeRoom();
        return true;
    }

    // invokeEditor
    @Override
    public boolean isReadyWith(Map<String, String> params) {
        // Any non-null map, even an empty one, is passed whole to invokeEditor, which reads the
        // keys itself.
        if (params == null) {
            return false;
        }
        uiService.invokeEditor(params);
        return true;
    }

    // pauseVideo
    @Override
    public boolean isSupported() {
        // Pause, like resume in isLoaded, needs a media service at call time and answers false
        // when none is registered.
        VideoPlaybackPlugin media = mediaService();
        if (media == null) {
            return false;
        }
        media.pauseVideo();
        return true;
    }

    // updateFavorImage
    @Override
    public boolean isSupportedWith(Map<String, String> params) {
        // The favor image is replaced only when a non-empty url is given.
        if (params == null || TextUtils.isEmpty(params.get("url"))) {
            return false;
        }
        uiService.updateFavorImage(params.get("url"));
        return true;
    }

    // resumeVideo
    @Override
    public boolean isLoaded() {
        VideoPlaybackPlugin media = mediaService();
        if (media == null) {
            return false;
        }
        media.resumeVideo();
        return true;
    }

    // sendMessage: the data service of these containers sends no room messages.
    @Override
    public boolean isLoadedWith(Map<String, String> params) {
        return false;
    }

    @Override
    public boolean isUrlMatch(Map<String, String> params) {
        return false;
    }

    // closeEditor
    @Override
    public boolean isPaused() {
        uiService.closeEditor();
        return true;
    }

    @Override
    public boolean isPausedWith(Map<String, String> params) {
        return false;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean isRunningWith(Map<String, String> params) {
        return false;
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public boolean isRequiredWith(Map<String, String> params) {
        return false;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean isHiddenWith(Map<String, String> params) {
        return false;
    }

    @Override
    public boolean isDisabled() {
        return false;
    }

    @Override
    public boolean isDisabledWith(Map<String, String> params) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isCancelledWith(Map<String, String> params) {
        return false;
    }

    // getActivityBizData, getLiveDetailData, getFansLevelInfo: the data service of these
    // containers (DataService) holds no room data, so the script gets a null map.
    @Override
    public String getPluginName() {
        return null;
    }

    // getAppInfo
    @Override
    public String getPluginDescription(Context context) {
        // Same result as LiveApiImpl.getAppInfo: null for a null context, otherwise PlatformUtils'
        // string.
        return context == null ? null : PlatformUtils.getAppInfo(context);
    }

    // isLandscape
    @Override
    public String getPluginIdFor(Context context) {
        // Wraps the UI service's answer, e.g. {"isLandscape":false}. A null context gives null
        // rather than a JSON object.
        return context == null ? null : json("isLandscape", uiService.isLandscape(context));
    }

    @Override
    public String getPluginId() {
        return null;
    }

    // getScreenOrientation
    @Override
    public String getPluginTypeFor(Context context) {
        // The orientation goes under "screenOrientation" in whatever form the UI service returns
        // it.
        return context == null ? null : json("screenOrientation", uiService.getScreenOrientation(context));
    }

    @Override
    public String getPluginType() {
        return null;
    }

    // getMediaPlayerVideoUrl: the media service (VideoPlaybackPlugin) keeps no url.
    @Override
    public String getPluginUrl() {
        return null;
    }

    // getUserLoginInfo: only a valid session is answered.
    @Override
    public String getPluginState() {
        // With no login adapter, as with a session that is not valid, the script gets null; it
        // never gets isLogin set to false.
        ILogin login = GardeLixAdapters.getLoginAdapter();
        if (login == null || !login.checkSessionValid()) {
            return null;
        }
        try {
            // userId and nick go in as the adapter returns them. org.json's put leaves out a key
            // whose value is null.
            JSONObject info = new JSONObject().put("userId", login.getUserId()).put("nick", login.getNick());
            // isLogin is the string "true", not a boolean. The result looks like
            // {"isLogin":"true","info":{"userId":…,"nick":…}}.
            return new JSONObject().put("isLogin", "true").put("info", info).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    // isFollow
    @Override
    public String getPluginResult(Map<String, String> params) {
        return null;
    }

    // getVirtualBarHeight
    @Override
    public String getPluginNameFor(Context context) {
        // Builds the same {"result": height} JSON that LiveApiImpl.getVirtualBarHeight builds
        // inline.
        return context == null ? null : json("result", PlatformUtils.getVirtualBarHeight(context));
    }

    // getWebViewFrame
    @Override
    public String getPluginExtra() {
        return null;
    }

    // enableUpDownSwitch
    @Override
    public boolean isStateWith(Map<String, String> params) {
        if (params == null) {
            return false;
        }
        // Exactly one of the two room events is posted per call, with no payload.
        // ValueParser.parseBoolean of "enable" chooses which one.
        PelreRixEventCenter.getInstance().postEvent(ValueParser.parseBoolean(params.get("enable"))
                ? "com.taobao.taolive.room.enable_updown_switch" : "com.taobao.taolive.room.disable_updown_switch");
        return true;
    }

    @Override
    public boolean isExtraWith(Map<String, String> params) {
        return false;
    }

    // navToURL
    @Override
    public boolean applyParams(Map<String, String> params) {
        // Navigation needs a non-empty url. addCart's detail url passes this same check.
        if (params == null || TextUtils.isEmpty(params.get("url"))) {
            return false;
        }
        // disableSmallWindow is parsed by ValueParser and passed to GlobalControls beside the url.
        GlobalControls.navToURL(params.get("url"), ValueParser.parseBoolean(params.get("disableSmallWindow")));
        return true;
    }

    @Override
    public boolean removeParams(Map<String, String> params) {
        return false;
    }
}
