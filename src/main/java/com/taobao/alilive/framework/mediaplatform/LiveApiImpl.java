/*
 * Implements the live-room API that page containers call, turning each request (usually a string
 * map of parameters) into work by framework parts. Data, media and UI requests look up a service
 * by key from PelreRixServiceManager and return false or null when it is not registered. Layer
 * requests add, remove, dismiss or reorder containers through PelreRixContainerManager. Many room
 * actions are only broadcast as named events on PelreRixEventCenter. Results that carry values
 * come back as small JSON strings. The class holds no state of its own, so calls may come in any
 * order.
 */
package com.taobao.alilive.framework.mediaplatform;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.alilive.framework.R;
import com.taobao.alilive.framework.adapter.GardeLixAdapters;
import com.taobao.alilive.framework.mediaplatform.container.AbsContainer;
import com.taobao.alilive.framework.mediaplatform.container.IPopFrame;
import com.taobao.alilive.framework.mediaplatform.container.PelreRixContainerManager;
import com.taobao.alilive.framework.mediaplatform.container.h5.ILocalProcess;
import com.taobao.alilive.framework.mediaplatform.service.PelreRixServiceManager;
import com.taobao.alilive.framework.mediaplatform.service.data.TBLiveDataService;
import com.taobao.alilive.framework.mediaplatform.service.media.TBLiveMediaService;
import com.taobao.alilive.framework.mediaplatform.service.ui.PelreRixUIService;
import com.taobao.alilive.framework.view.DWPenetrateFrameLayout;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method checks its inputs first and returns false or null when a required map, context,
 * container or service is absent. It does not throw for those cases.
 */
public class LiveApiImpl implements ILiveApi {

    @Override
    public String getLiveDetailData() {
        // The "data_service" key must map to a TBLiveDataService or the cast fails. A missing
        // registration yields null rather than an error.
        TBLiveDataService dataService = (TBLiveDataService)PelreRixServiceManager.getInstance().getService("data_service");
        if (dataService != null) {
            return dataService.getLiveDetailData();
        }
        return null;
    }

    @Override
    public String getActivityBizData() {
        // Same lookup and null fallback as getLiveDetailData, forwarding to getActivityBizData.
        TBLiveDataService dataService = (TBLiveDataService)PelreRixServiceManager.getInstance().getService("data_service");
        if (dataService != null) {
            return dataService.getActivityBizData();
        }
        return null;
    }

    @Override
    public String getFansLevelInfo() {
        // Same lookup and null fallback, forwarding to getFansLevelInfo.
        TBLiveDataService dataService = (TBLiveDataService)PelreRixServiceManager.getInstance().getService("data_service");
        if (dataService != null) {
            return dataService.getFansLevelInfo();
        }
        return null;
    }

    @Override
    public boolean openWebViewLayer(final AbsContainer frame, Map<String, String> params) {
        if (params == null) {
            return false;
        }
        // The tracking map copies the calling frame's UT params, so adding "url" below does not
        // change the frame's own map.
        Map<String, String> trackInfoMap = new HashMap<String, String>();
        if (frame != null && frame.getUTParams() != null) {
            trackInfoMap.putAll(frame.getUTParams());
        }
        String url = params.get("url");
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // When PlatformUtils.shouldOpenOnce reports true for this flag and url, nothing is opened
        // and the caller gets false.
        String onlyOneOpen = params.get("onlyOneOpen");
        if (PlatformUtils.shouldOpenOnce(onlyOneOpen, url)) {
            return false;
        }
        trackInfoMap.put("url", url);
        String renderType = params.get("renderType");
        // renderType picks the kind of container. The calling frame's context is used when a frame
        // is given, otherwise null is passed.
        final AbsContainer container = PelreRixContainerManager.getInstance()
                             .addContainer(renderType, url, frame != null? frame.getContext(): null, frame, trackInfoMap, params, new ILocalProcess() {
                                 @Override
                                 public void process(WVUCWebView webView) {
                                     if (webView != null) {
                                         PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_process_windvane", webView);
                                     }
                                 }

                                 @Override
                                 public void process(WXSDKInstance weex) {
                                     if (weex != null) {
                                         PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_process_weex", weex);
                                     }
                                 }
                             });
        // The loading view is added before render so it is already on screen while loading. If
        // addContainer returned null, this call fails inside its own try block, and render is then
        // skipped.
        addLoadingView(params, container);
        if (container != null) {
            container.render(url);
        }
        return true;
    }

    /**
     * Overlays a placeholder view on the container until the render listener removes it. Any
     * failure is caught and printed, including a non-Activity context, a view that is not a
     * ViewGroup, or an unparsable number, and the layer then simply has no loading view.
     */
    private void addLoadingView(Map<String, String> params, final AbsContainer container) {
        try {
            final ViewGroup loadingView = (ViewGroup) ((Activity) container.getContext()).getLayoutInflater().inflate(R.layout.frame_weblayer_default_layout, null);
            loadingView.setBackgroundResource(R.drawable.taolive_base_weblayer_default_bg);
            // Position and size come from the "x", "y", "width" and "height" params when present,
            // with defaults otherwise.
            float x = 0;
            if (!TextUtils.isEmpty(params.get("x"))) {
                x = Float.parseFloat(params.get("x"));
            }
            // Default y is negative 9/16 of the screen height. Negative offsets are measured from
            // the bottom edge further down, so with no params the placeholder fills the bottom
            // 9/16. Example: 1920 high gives y = -1080 and top = 840.
            float y = -ViewUtils.getScreenHeight(container.getContext()) * 9 / 16;
            if (!TextUtils.isEmpty(params.get("y"))) {
                y = Float.parseFloat(params.get("y"));
            }
            float width = ViewUtils.getScreenWidth(container.getContext());
            if (!TextUtils.isEmpty(params.get("width"))) {
                width = Float.parseFloat(params.get("width"));
            }
            // Default height is 9/16 of the screen height, e.g. 1080 on a 1920 screen.
            float height = ViewUtils.getScreenHeight(container.getContext()) * 9 / 16;
            if (!TextUtils.isEmpty(params.get("height"))) {
                height = Float.parseFloat(params.get("height"));
            }
            // Any value whose magnitude is below 1.1 is read as a fraction of the screen and
            // scaled to pixels. Example: x = 0.5 on a 1080-wide screen becomes 540. Larger values
            // are treated as pixels already.
            if (Math.abs(x) - 1 < 0.1) {
                x = Math.round(x * ViewUtils.getScreenWidth(container.getContext()));
            }
            if (Math.abs(y) - 1 < 0.1) {
                y = Math.round(y * ViewUtils.getScreenHeight(container.getContext()));
            }
            // A negative scaled width collapses to -1, which MarginLayoutParams reads as
            // MATCH_PARENT. Example: width = -0.5 on 1080 gives -540, which becomes -1.
            if (Math.abs(width) - 1 < 0.1) {
                width = Math.round(width * ViewUtils.getScreenWidth(container.getContext())) < 0 ? -1 : Math.round(width * ViewUtils.getScreenWidth(container.getContext()));
            }
            // Height follows the same rule as width: a negative scaled result becomes -1, i.e.
            // MATCH_PARENT.
            if (Math.abs(height) - 1 < 0.1) {
                height = Math.round(height * ViewUtils.getScreenHeight(container.getContext())) < 0 ? -1 : Math
                        .round(height * ViewUtils.getScreenHeight(container.getContext()));
            }
            // Negative x or y is converted to an offset from the right or bottom edge. Example: x
            // = -200 on a 1080 screen gives left = 880.
            float left = x >= 0 ? x : x + ViewUtils.getScreenWidth(container.getContext());
            float top = y >= 0 ? y : y + ViewUtils.getScreenHeight(container.getContext());
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams((int) width, (int) height);
            layoutParams.leftMargin = (int) left;
            layoutParams.topMargin = (int) top;
            ((ViewGroup) (container.getView())).addView(loadingView, layoutParams);
            // The listener ties the placeholder's lifetime to the render outcome. It must be
            // registered before render(url) is called in openWebViewLayer, so that neither result
            // is missed.
            container.registerListener(new AbsContainer.IRenderLisener() {
                @Override
                public void renderSuccess(View view) {
                    // On success the placeholder stays 1000 ms longer before removal, posted on
                    // the container's view.
                    container.getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((ViewGroup)(container.getView())).removeView(loadingView);
                        }
                    }, 1000);
                }

                // On error the placeholder is removed at once, with no delay.
                @Override
                public void renderError(String error) {
                    ((ViewGroup)(container.getView())).removeView(loadingView);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean closeWebViewLayer(AbsContainer container) {
        if (container == null) {
            return false;
        }
        PelreRixContainerManager.getInstance().removeContainer(container);
        return true;
    }

    @Override
    public boolean hideWebViewLayer(AbsContainer container) {
        if (container == null) {
            return false;
        }
        IPopFrame popFrame =  container.getParentContainer();
        if (popFrame != null) {
            popFrame.dismiss();
        }
        return true;
    }

    @Override
    public boolean bringToFront(AbsContainer container) {
        if (container == null) {
            return false;
        }
        PelreRixContainerManager.getInstance().bringToFront(container);
        return true;
    }

    @Override
    public boolean setPenetrateAlpha(AbsContainer frame, Map<String, String> params) {
        if (frame == null || params == null) {
            return false;
        }
        View view = frame.getView();
        if (view != null && view instanceof DWPenetrateFrameLayout) {
            DWPenetrateFrameLayout penerateLayout = (DWPenetrateFrameLayout)view;
            // The "alpha" fraction is scaled to 0-255 and truncated. Example: "0.5" gives 127.5,
            // cast to 127.
            penerateLayout.setPenetrateAlpha((int)(StringUtil.parseFloat(params.get("alpha")) * 255));
            return true;
        }
        return false;
    }

    @Override
    public String isLandscape(Context context) {
        PelreRixUIService uiService = (PelreRixUIService)PelreRixServiceManager.getInstance().getService("ui_service");
        if (uiService != null && context != null) {
            String result = uiService.isLandscape(context);
            JSONObject json = new JSONObject();
            try {
                json.put("isLandscape", result);
                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public boolean updateDrawingCache(AbsContainer container) {
        if (container == null) {
            return false;
        }
        View view = container.getView();
        if (view != null && view instanceof DWPenetrateFrameLayout) {
            DWPenetrateFrameLayout penerateLayout = (DWPenetrateFrameLayout)view;
            penerateLayout.updateDrawingCache();
            return true;
        }
        return false;
    }

    @Override
    public String getVirtualBarHeight(Context context) {
        if (context == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        int height = PlatformUtils.getVirtualBarHeight(context);
        try {
            json.put("result", height);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean navToURL(Map<String, String> params) {
        if (params == null) {
            return false;
        }
        String url = params.get("url");
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        GlobalControls.navToURL(url, StringUtil.parseBoolean(params.get("disableSmallWindow")));
        return true;
    }

    @Override
    public boolean renderSuccess(AbsContainer container) {
        if (container == null) {
            return false;
        }
        container.notifyRenderSuccess();
        return true;
    }

    @Override
    public boolean switchToLandscape() {
        GlobalControls.switchToLandscape();
        return true;
    }

    @Override
    public boolean switchToPortrait() {
        GlobalControls.switchToPortrait();
        return true;
    }

    @Override
    public String getScreenOrientation(Context context) {
        if (context == null) {
            return null;
        }
        PelreRixUIService uiService = (PelreRixUIService)PelreRixServiceManager.getInstance().getService("ui_service");
        if (uiService != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("screenOrientation", uiService.getScreenOrientation(context));
                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public boolean follow(Map<String, String> params) {
        return true;
    }

    @Override
    public boolean switchRoom(Map<String, String> params) {
        if (params == null) {
            return false;
        }
        GlobalControls.switchRoom(params.get("liveId"));
        return true;
    }

    @Override
    public boolean closeRoom() {
        GlobalControls.closeRoom();
        return true;
    }

    @Override
    public boolean startVideo(Map<String, String> params) {
        if (params == null) {
            return false;
        }
        TBLiveMediaService videoService = (TBLiveMediaService)PelreRixServiceManager.getInstance().getService("media_service");
        if (videoService != null) {
            videoService.startVideo(params);
            return true;
        }
        return false;
    }

    @Override
    public String getMediaPlayerVideoUrl() {
        TBLiveMediaService videoService = (TBLiveMediaService)PelreRixServiceManager.getInstance().getService("media_service");
        if (videoService != null) {
            String url = videoService.getMediaPlayerVideoUrl();
            if (!TextUtils.isEmpty(url)) {
                JSONObject json = new JSONObject();
                try {
                    json.put("url", url);
                    return json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public boolean pauseVideo() {
        TBLiveMediaService videoService = (TBLiveMediaService)PelreRixServiceManager.getInstance().getService("media_service");
        if (videoService != null) {
            videoService.pauseVideo();
            return true;
        }
        return false;
    }

    @Override
    public boolean resumeVideo() {
        TBLiveMediaService videoService = (TBLiveMediaService)PelreRixServiceManager.getInstance().getService("media_service");
        if (videoService != null) {
            videoService.resumeVideo();
            return true;
        }
        return false;
    }

    @Override
    public boolean showWidget(Map<String, String> params) {
        if (params == null) {
            return false;
        }
        String widgetName = params.get("widgetName");
        if (!TextUtils.isEmpty(widgetName)) {
            PelreRixUIService liveUiService = (PelreRixUIService)PelreRixServiceManager.getInstance().getService("ui_service");
            if (liveUiService != null) {
                liveUiService.showWidget(widgetName);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hideWidget(Map<String, String> params) {
        if (params == null) {
            return false;
        }
        String widgetName = params.get("widgetName");
        if (!TextUtils.isEmpty(widgetName)) {
            PelreRixUIService liveUiService = (PelreRixUIService)PelreRixServiceManager.getInstance().getService("ui_service");
            if (liveUiService != null) {
                liveUiService.hideWidget(widgetName);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean invokeEditor(Map<String, String> params) {
        if (params == null) {
            return false;
        }
        PelreRixUIService liveUiService = (PelreRixUIService)PelreRixServiceManager.getInstance().getService("ui_service");
        if (liveUiService != null) {
            liveUiService.invokeEditor(params);
            return true;
        }
        return false;
    }

    @Override
    public boolean closeEditor() {
        PelreRixUIService liveUiService = (PelreRixUIService)PelreRixServiceManager.getInstance().getService("ui_service");
        if (liveUiService != null) {
            liveUiService.closeEditor();
            return true;
        }
        return false;
    }

    @Override
    public boolean setAEMVisible(Map<String, String> params) {
        if (params == null) {
            return false;
        }
        PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.aem_visible", params.get("visible"));
        return true;
    }

    @Override
    public boolean updateFavorImage(Map<String, String> params) {
        if (params == null) {
            return false;
        }
        String picURl = params.get("url");
        PelreRixUIService liveUiService = (PelreRixUIService)PelreRixServiceManager.getInstance().getService("ui_service");
        if (liveUiService != null && !TextUtils.isEmpty(picURl)) {
            liveUiService.updateFavorImage(picURl);
            return true;
        }
        return false;
    }

    @Override
    public boolean sendMessage(Map<String, String> params) {
        if (params == null) {
            return false;
        }
        String topic = params.get("topic");
        int msgType = StringUtil.parserTypeInt(params.get("msgType"));
        String extraData = params.get("data");
        TBLiveDataService dataService = (TBLiveDataService)PelreRixServiceManager.getInstance().getService("data_service");
        if (dataService != null) {
            dataService.sendMessage(topic, msgType, extraData, null);
            return true;
        }
        return false;
    }

    @Override
    public String getAppInfo(Context context) {
        if (context == null) {
            return null;
        }
        return PlatformUtils.getAppInfo(context);
    }

    @Override
    public String getUserLoginInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("isLogin", GardeLixAdapters.getLoginAdapter().checkSessionValid()? "true": "false");
            if (GardeLixAdapters.getLoginAdapter().checkSessionValid()) {
                JSONObject info = new JSONObject();
                info.put("userId", GardeLixAdapters.getLoginAdapter().getUserId());
                info.put("nick", GardeLixAdapters.getLoginAdapter().getNick());
                json.put("info", info);
            }
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean commitAlarm(Map<String, String> params) {
        if (params == null) {
            return false;
        }
        String success = params.get("success");
        boolean isSuccess = false;
        if (success != null) {
            isSuccess = Boolean.parseBoolean(success);
        }
        String module = params.get("module");
        String point = params.get("monitorPoint");
        String errMsg = params.get("errMsg");
        String errCode = params.get("errCode");
        String arg = params.get("arg");
        if (isSuccess) {
            AppMonitor.Alarm.commitSuccess(module, point, arg);
        }
        else {
            AppMonitor.Alarm.commitFail(module, point, arg, errCode, errMsg);
        }
        return true;
    }

    @Override
    public boolean enableUpDownSwitch(Map<String, String> params) {
        if (params == null) {
            return false;
        }
        if (StringUtil.parseBoolean(params.get("enable"))) {
            PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.enable_updown_switch");
        }
        else {
            PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.disable_updown_switch");
        }
        return true;
    }

    @Override
    public boolean addCart(Context context, Map<String, String> params) {
        if (context == null || params == null) {
            return false;
        }
        String goodsId = (String)params.get("itemID");
        String accountId;
        String bizType;
        String isCpc;
        try {
            if (TextUtils.isEmpty(goodsId)) {
                goodsId = (String) params.get("itemId");
            }
            accountId = params.get("accountId");
            bizType = params.get("bizType");
            isCpc = params.get("isCpc");
            String detail = params.get("detail");
            // A missing or malformed detail, or one without itemUrl, ends in the catch or the
            // empty check, so false is returned.
            goodsId = JSON.parseObject(detail).getString("itemUrl");
            if (!TextUtils.isEmpty(goodsId)) {
                params = new HashMap<String, String>();
                params.put("url", goodsId);
                this.navToURL(params);
                return true;
            }
        } catch (Exception e) {}
        return false;
    }


    @Override
    public boolean gotoDetail(Context context, Map<String, String> params) {
        if (context == null || params == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        String itemId = params.get("itemId");
        String itemUrl = params.get("itemUrl");
        String itemH5TaokeUrl = params.get("itemH5TaokeUrl");
        String isCpc = params.get("isCpc");
        String liveId = params.get("liveId");
        String anchorId = params.get("anchorId");
        String adgrid = params.get("adgrid");
        String refpid = params.get("refpid");
        if (!TextUtils.isEmpty(itemUrl)) {
        } else if (TextUtils.isEmpty(itemH5TaokeUrl)) {

        }
        return true;
    }

    @Override
    public boolean gotoShop(Context context, Map<String, String> params) {
        if (context == null || params == null) {
            return false;
        }
        String shopUrl = params.get("shopUrl");
        if (!TextUtils.isEmpty(shopUrl)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean openFansRightsLayer() {
        PelreRixEventCenter.getInstance().postEvent("com.taolive.taolive.room.show_fans_rights_popupwindow");
        return true;
    }

    @Override
    public boolean closeFansRightsLayer() {
        PelreRixEventCenter.getInstance().postEvent("com.taolive.taolive.room.hide_fans_rights_popupwindow");
        return true;
    }

    @Override
    public boolean updateLifeNumber(Map<String, String> params) {
        if (params == null) {
            return false;
        }
        try {
            PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.million_update_life_num", Integer.parseInt(params.get("value")));
        } catch (Exception e) {

        }
        return true;
    }

    @Override
    public boolean updateUnlimitNumber(Map<String, String> params) {
        if (params == null) {
            return false;
        }
        try {
            PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.million_update_unlimited_num", Integer.parseInt(params.get("value")));
        } catch (Exception e) {

        }
        return true;
    }

    @Override
    public boolean showSharePanel() {
        // Share panel, goods package and favor actions are plain event broadcasts and always
        // return true.
        PelreRixEventCenter.getInstance().postEvent("com.taolive.taolive.room.mediaplatform_show_sharepanel");
        return true;
    }

    @Override
    public boolean showGoodsPackage() {
        PelreRixEventCenter.getInstance().postEvent("com.taolive.taolive.room.mediaplatform_show_goodspackage");
        return true;
    }

    @Override
    public boolean addFavor() {
        PelreRixEventCenter.getInstance().postEvent("com.taolive.taolive.room.mediaplatform_addfavor");
        return true;
    }

    @Override
    public boolean playAudio(Map<String, String> params) {
        return true;
    }

    @Override
    public boolean postEvent(Map<String, String> params) {
        if (params == null || params.size() < 0 || params == null) {
            return false;
        }
        String eventType = params.get("eventType");
        String subType = params.get("subType");

        if (!TextUtils.isEmpty(eventType)) {
            String data = params.get("data");
            PelreRixEventCenter.getInstance().postEvent(eventType, data);
        } else if (!TextUtils.isEmpty(subType)) {
            PelreRixEventCenter.getInstance().postEvent(subType, params);
        }

        return true;
    }

    @Override
    public String getWebViewFrame() {
        return null;
    }

    @Override
    public boolean setWebViewFrame(Map<String, String> params) {
        PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.update_position", params);
        return false;
    }

    @Override
    public boolean getLiveSnapshot(Context context, Map<String, String> params, JSCallback callback) {
        if (context instanceof IPushGoodPicListener) {
            ((IPushGoodPicListener)context).getVideoFrame(callback);
            return true;
        }
        return false;
    }

    @Override
    public boolean closeGoodsListWeexView() {
        PelreRixEventCenter.getInstance().postEvent("com.taolive.taolive.room.mediaplatform_close_goodspackage");
        return true;
    }

    @Override
    public String isFollow(Map<String, String> params) {
        return null;
    }
}
