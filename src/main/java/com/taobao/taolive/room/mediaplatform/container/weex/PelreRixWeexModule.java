/*
 * Exposes live-room native features to Weex pages as a bridge module. Each @JSMethod or
 * @WXModuleAnno entry is called from JS, and most forward their arguments to the single ILiveApi
 * created in the constructor. Results go back in two ways: methods with a return value hand a
 * String, boolean, long or Map straight to JS, while callback methods turn a JSON string into a
 * Map and send it, or null, through WXSDKManager.callback using this instance's id and the JS
 * callback id. Layer, event and power-message calls act on the container hosting the page, which
 * getContainer reads from a PelreRixWeexInstance or finds by URL through PelreRixContainerManager.
 * requestMtop, getActivityBizData, isFollow, getComponentList and interactiveInstalledComponent
 * answer later from network or cache listeners, and the interactive-component calls go to the
 * PelreRixInteractiveComponentManager singleton.
 */
package com.taobao.taolive.room.mediaplatform.container.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.interactive.cache.BasePreStat;
import com.taobao.taolive.room.business.account.PelreRixFollowBusiness;
import com.taobao.taolive.room.business.mess.LiveDetailMessInfo;
import com.taobao.taolive.room.business.mess.LiveDetailMessinfoResponse;
import com.taobao.taolive.room.business.mess.LiveDetailMessinfoResponseData;
import com.taobao.taolive.room.mediaplatform.ILiveApi;
import com.taobao.taolive.room.mediaplatform.LiveApiImpl;
import com.taobao.taolive.room.mediaplatform.container.AbsContainer;
import com.taobao.taolive.room.mediaplatform.container.PelreRixContainerManager;
import com.taobao.taolive.room.mediaplatform.container.PelreRixInteractiveComponentManager;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.weex.PelreRixWeexInstance;
import com.taobao.taolive.room.utils.ActionUtils;
import com.taobao.taolive.room.utils.JsonUtils;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetRequest;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.business.ABDyeNetworkListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;
import com.valtebex.taolive.sdk.model.common.LiveItem;
import com.taobao.taolive.sdk.stability.StabilityManager;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Weex模块，定义了Weex可以调用的Native API
 */
public class PelreRixWeexModule extends WXModule {
    private static final String TAG = "PelreRixWeexModule";

    /**
     * Every bridge call that is not handled inside this module goes to this ILiveApi; it is
     * created once in the constructor, so all calls made through one module object share the same
     * LiveApiImpl.
     */
    private ILiveApi mApi;

    /**
     * Keys of the error object that requestMtop sends to its failure callback; they carry the
     * response's return code and return message.
     */
    private static final String KEY_ERROR_CODE = "errorCode";
    private static final String KEY_ERROR_MSG = "errorMsg";

    public PelreRixWeexModule() {
        mApi = new LiveApiImpl();
    }

    /**
     * Only a PelreRixWeexInstance knows its hosting container, so any other instance type yields
     * null here, and the methods that forward to mApi pass that null along unchanged.
     */
    private AbsContainer getContainer() {
        if (mWXSDKInstance instanceof PelreRixWeexInstance) {
            return ((PelreRixWeexInstance) mWXSDKInstance).getWeexContainer();
        }
        return null;
    }

    /**
     * 通过URL获取容器
     * @param url
     *
     *  从传入的URL中去找寻对应的container
     */
    private AbsContainer getContainer(String url) {
        // Looks up a container by URL through the shared PelreRixContainerManager singleton, which
        // lets one page address a layer other than its own.
        return PelreRixContainerManager.getInstance().findContainer(url);
    }
    /**
     * 跳转到详情页
     *
     * @param itemId  商品ID
     * @param detailUrl 商品详情链接
     */
    @WXModuleAnno
    public void goToDetail(long itemId, String detailUrl){
        // Navigation needs an Activity to start from; with any other context the call does
        // nothing, and nothing is reported back to JS.
        Context context = mWXSDKInstance.getContext();
        if(context instanceof  Activity) {
            ActionUtils.gotoDetail((Activity)context, itemId, detailUrl, null, "detail", false, null);
        }
    }

    /**
     * 跳转到详情页,带入更多参数
     *
     * @param param  商品参数，其中detail为商品JSON
     */
    @WXModuleAnno
    public void goToCommonDetail(Map<String, String> param){
        Context context = mWXSDKInstance.getContext();
        if(context instanceof  Activity) {
            String itemId = param.get("itemId");
            String itemUrl = param.get("itemUrl");
            String itemH5TaokeUrl = param.get("itemH5TaokeUrl");
            String isCpc = param.get("isCpc");
            String anchorId = param.get("anchorId");
            String liveId = param.get("liveId");
            String adgrid = param.get("adgrid");
            String refpid = param.get("refpid");
            String isBulk = param.get("isBulk");
            String detail = param.get("detail");

            try {
                // Only the "detail" entry drives navigation: it is parsed as LiveItem JSON, and a
                // parse or navigation exception is logged instead of propagating into the Weex
                // bridge.
                LiveItem item = JSONObject.parseObject(detail, LiveItem.class);
                ActionUtils.goToCommonDetail((Activity)context, item, "detail");
            } catch (Exception e) {
                TLiveAdapter.getInstance().getTLogAdapter().loge("PelreRixWeexModule", e);
            }
        }
    }

    /**
     * 关闭Weex窗口
     *
     */
    @WXModuleAnno
    public void closeAction() {
        // Only a PelreRixWeexInstance has a container to destroy, so for any other instance type
        // this is a no-op.
        if(!(mWXSDKInstance instanceof PelreRixWeexInstance)) {
            return;
        }

        final PelreRixWeexInstance instance = (PelreRixWeexInstance) mWXSDKInstance;
        if (instance.getPelreRixWeexContainer() != null) {
            instance.getPelreRixWeexContainer().destroy();
        }
    }

    /**
     * 获取直播详情数据，通过callbackId回调。
     *
     * @param callbackId
     * @see LiveItem
     * 新接口请不要使用
     */
    @WXModuleAnno
    public void getLiveDetailData(String callbackId) {
        // Callback twin of getLiveDetailDataSync: a non-empty JSON string is sent as a Map, while
        // a null or empty string sends a null map. Each branch records a tracking event with
        // hasData set to true or false, so both outcomes can be counted.
        String liveDetailData = mApi.getLiveDetailData();
        if (!TextUtils.isEmpty(liveDetailData)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, JsonUtils.jsonToMap(liveDetailData));
            TrackUtils.trackBtnWithExtras("getLiveDetailData", "hasData=true");
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, (Map)null);
            TrackUtils.trackBtnWithExtras("getLiveDetailData", "hasData=false");
        }
    }

    /**
     * 同步方法，获取直播详情数据。
     * 与getLiveDetailData功能一样，主要用来配合@JSMethod
     * @see LiveItem
     * 新接口请不要使用
     */
    @JSMethod(uiThread = false)
    public String getLiveDetailDataSync() {
        // Returns the raw JSON string instead of a Map, so the JS side has to parse it. uiThread =
        // false lets Weex return the value synchronously on the JS thread.
        return mApi.getLiveDetailData();
    }


    /**
     * 获取粉丝等级相关信息
     *
     * @param callbackId
     *
     *      见桥接文档
     */
    @WXModuleAnno
    public void getFansLevelInfo(String callbackId) {
        // Same convert-or-null pattern as getLiveDetailData, without tracking; TextUtils.isEmpty
        // treats null and "" alike, and both send a null map.
        String liveDetailData = mApi.getFansLevelInfo();
        if (!TextUtils.isEmpty(liveDetailData)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, JsonUtils.jsonToMap(liveDetailData));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, (Map)null);
        }
    }

    /**
     * 设置粉丝等级相关信息
     *
     * @param param
     *      见桥接文档
     */
    @JSMethod(uiThread = true)
    public void setFansLevelInfo(Map<String, String> param) {
        // The map is passed through unchanged, so its key names are set by the JS caller.
        mApi.setFansLevelInfo(param);
    }

    /**
     * 获取当前登录信息,同步方法
     *
     * @return
     * 见桥接文档
     */
    @JSMethod(uiThread = false)
    public String getUserLoginInfo() {
        // Synchronous call: the login info comes back as a string for JS to parse.
        return mApi.getUserLoginInfo();
    }

    /**
     * 获取阿里妈妈相关信息
     * 同步方法
     * @return
     *
     * 返回字符串，使用的时候 JSON.parse
     */
    @JSMethod(uiThread = false)
    public String getAlimamaData() {
        return mApi.getAlimamaData();
    }


    @JSMethod(uiThread = false)
    public String getBenefitTriggerInfo() {
        return mApi.getBenefitTriggerInfo();
    }

    @JSMethod(uiThread = false)
    public String isLandscape() {
        // Answers with the strings "true" or "false", not a boolean. Only a requested orientation
        // equal to the plain landscape constant counts, so reverse or sensor landscape and a
        // non-Activity context all give "false".
        Context context = mWXSDKInstance.getContext();
        // 0 即 ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        if (context != null
                && context instanceof Activity
                && ((Activity) context).getRequestedOrientation() == 0) {
            return "true";
        } else {
            return "false";
        }
    }

    /**
     * 获取活动的业务数据
     *
     * @param callbackId
     *
     */
    @JSMethod(uiThread = true)
    public void getActivityBizData(final String callbackId) {
        // The data comes from a network request, so the callback fires later from this listener. A
        // success holding a LiveDetailMessinfoResponse with a non-null activity sends
        // activity.bizData as a Map. Any other success, an error or a system error sends a null
        // map.
        LiveDetailMessInfo.getInstance().getMessInfo(new INetworkListener() {
            public void onSuccess(int id, NetResponse response, NetBaseOutDo nbod, Object obj) {
                if (nbod instanceof LiveDetailMessinfoResponse) {
                    LiveDetailMessinfoResponseData liveDetailMessinfoResponseData = ((LiveDetailMessinfoResponse) nbod).getData();
                    if (liveDetailMessinfoResponseData.activity != null) {
                        WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, JsonUtils.jsonToMap(liveDetailMessinfoResponseData.activity.bizData));
                        // Returning here keeps the success path from falling through to the null
                        // callback below, so JS gets a single answer.
                        return;
                    }
                }
                WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, (Map)null);
            }

            public void onError(int id, NetResponse response, Object obj) {
                WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, (Map)null);
            }

            public void onSystemError(int id, NetResponse response, Object obj) {
                WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, (Map)null);
            }
        });

    }



    /**
     * 获取当前视频流的地址
     *
     * @param callbackId
     *      见桥接文档
     */
    @JSMethod(uiThread = true)
    public void getMediaPlayerVideoUrl(String callbackId) {
        // Same convert-or-null callback pattern: a non-empty URL JSON becomes a Map, and anything
        // else sends null.
        String liveDetailData = mApi.getMediaPlayerVideoUrl();
        if (!TextUtils.isEmpty(liveDetailData)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, JsonUtils.jsonToMap(liveDetailData));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, (Map)null);
        }
    }

    /**
     * 从给定的参数中获取url并打开一个弹窗容器
     *
     * @param param
     * 参数见桥接文档
     */
    @JSMethod(uiThread = true)
    public void openWebViewLayer(final Map<String, String> param) {
        // The opening page's container is passed along with the parameters; it is null when the
        // page is not hosted by a PelreRixWeexInstance.
        mApi.openWebViewLayer(getContainer(), param);
    }

    /**
     * 从给定的参数中获取url并关闭匹配的弹窗容器，url可选，缺省时关闭自己对应的容器
     *
     * @param param
     *      见桥接文档
     */
    @JSMethod(uiThread = true)
    public void closeWebViewLayer(Map<String, String> param) {
        // Choosing the target: a null or empty map closes this page's own container, and a
        // non-empty map closes the container found for its "url" entry. A non-empty map whose url
        // is missing or empty leaves container null and closes nothing. For example, {} closes the
        // page itself, while {"url": ""} closes nothing.
        AbsContainer container = null;
        if (param != null && param.size() > 0) {
            String url = param.get("url");
            if (url != null && !url.equals("")) {
                container = getContainer(url);
            }
        } else {
            container = getContainer();
        }
        // mApi is called here only with a resolved container, whereas hideWebViewLayer,
        // bringToFront and setPenetrateAlpha forward whatever getContainer returns, null included.
        if (container != null) {
            mApi.closeWebViewLayer(container);
        }
    }

    /**
     * hideWebViewLayer
     *
     */
    @JSMethod(uiThread = true)
    public void hideWebViewLayer() {
        // Acts on this page's own container; null is forwarded when the instance is not a
        // PelreRixWeexInstance.
        mApi.hideWebViewLayer(getContainer());
    }

    /**
     * bringToFront
     *
     */
    @JSMethod(uiThread = true)
    public void bringToFront() {
        mApi.bringToFront(getContainer());
    }

    /**
     * setPenetrateAlpha
     *
     * @param param
     */
    @JSMethod(uiThread = true)
    public void setPenetrateAlpha(Map<String, String> param) {
        // The alpha parameters are passed with this page's container, unchanged from JS.
        mApi.setPenetrateAlpha(getContainer(), param);
    }

    /**
     * 获取底部虚拟Bar高度
     *
     * @param callbackId

     */
    @JSMethod(uiThread = false)
    public void getVirtualBarHeight(String callbackId) {
        // The instance context is handed to mApi. With uiThread = false, this method and its
        // callback run on the JS thread rather than the UI thread.
        String liveDetailData = mApi.getVirtualBarHeight(mWXSDKInstance.getContext());
        if (!TextUtils.isEmpty(liveDetailData)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, JsonUtils.jsonToMap(liveDetailData));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, (Map)null);
        }
    }

    /**
     * 类似于h5的location.href，和getlivedata中的goDetailUrl有区别，这里可以传入普通的http链接
     *
     * @param param
     */
    @JSMethod(uiThread = true)
    public void navToURL(Map<String, String> param) {
        // Unlike goToDetail, there is no Activity check here; the instance context is passed
        // whatever its type.
        Context context = mWXSDKInstance.getContext();
        mApi.navToURL(context, param);
    }

    /*weex渲染成功通知
     *
     */
    @JSMethod(uiThread = true)
    public void renderSuccess() {
        // Reports this page's own container as rendered; null when the instance is not a
        // PelreRixWeexInstance.
        mApi.renderSuccess(getContainer());
    }

    /*直播间屏幕旋转横屏
     *
     */
    @JSMethod(uiThread = true)
    public void switchToLandscape() {
        // The orientation switches take no container or context and act through mApi alone.
        mApi.switchToLandscape();
    }
    /*直播间屏幕旋转竖屏
     *
     */
    @JSMethod(uiThread = true)
    public void switchToPortrait() {
        mApi.switchToPortrait();
    }

    /*获取当前屏幕旋转状态横屏 or 竖屏
     *
     */
    @JSMethod(uiThread = true)
    public void getScreenOrientation(String callbackId) {
        // Callback counterpart of the synchronous isLandscape: mApi's orientation JSON is sent as
        // a Map, or null when empty.
        String orientation = mApi.getScreenOrientation(mWXSDKInstance.getContext());
        if (!TextUtils.isEmpty(orientation)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, JsonUtils.jsonToMap(orientation));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, (Map)null);
        }
    }

    /**
     * 切直播时的接口
     *
     * @param param
     */
    @JSMethod(uiThread = true)
    public void switchRoom(final Map<String, String> param) {
        // Both the instance context and the JS map go to mApi, which carries out the room switch.
        mApi.switchRoom(mWXSDKInstance.getContext(), param);
    }

    /**
     * 关闭直播间
     *
     */
    @JSMethod(uiThread = true)
    public void closeRoom() {
        mApi.closeRoom();
    }

    /**
     * 播放直播间视频
     *
     * @param param
     */
    @JSMethod(uiThread = true)
    public void startVideo(final Map<String, String> param) {
        // The video controls from here through muteVideo are forwarded on the UI thread and report
        // nothing back to JS.
        mApi.startVideo(param);
    }

    /**
     * 暂停直播间视频
     *
     */
    @JSMethod(uiThread = true)
    public void pauseVideo() {
        mApi.pauseVideo();
    }

    /**
     * 继续播放直播间视频
     *
     */
    @JSMethod(uiThread = true)
    public void resumeVideo() {
        mApi.resumeVideo();
    }

    /**
     * 直播间视频开关
     *
     * @param param
     */
    @JSMethod(uiThread = true)
    public void muteVideo(final Map<String, String> param) {
        mApi.muteVideo(param);
    }

    /**
     * 显示UI组件
     *
     * @param param
     *      见桥接文档
     */
    @JSMethod(uiThread = true)
    public void showWidget(final Map<String, String> param) {
        // The widget, editor and message calls from here through sendMessage pass the JS map to
        // mApi unchanged and return no result.
        mApi.showWidget(param);
    }

    /**
     * 隐藏UI组件
     *
     * @param param
     *      见桥接文档
     */
    @JSMethod(uiThread = true)
    public void hideWidget(final Map<String, String> param) {
        mApi.hideWidget(param);
    }

    /**
     * 调起评论
     *
     * @param param
     *      见桥接文档
     */
    @JSMethod(uiThread = true)
    public void invokeEditor(final Map<String, String> param) {
        mApi.invokeEditor(param);
    }

    /**
     * 关闭评论
     *
     */
    @JSMethod(uiThread = true)
    public void closeEditor() {
        mApi.closeEditor();
    }

    /**
     * 飞点赞
     *
     * @param param
     *      见桥接文档
     */
    @JSMethod(uiThread = true)
    public void updateFavorImage(final Map<String, String> param) {
        mApi.updateFavorImage(param);
    }
    /**
     * 发送评论
     *
     * @param param
     *      见桥接文档
     */
    @JSMethod(uiThread = true)
    public void sendMessage(final Map<String, String> param) {
        mApi.sendMessage(param);
    }

    /**
     * 获取App Info
     *
     * @param callbackId
     *      见桥接文档
     */
    @JSMethod(uiThread = true)
    public void getAppInfo(String callbackId) {
        // Same convert-or-null callback pattern, using the instance context to build the app info.
        String adInfo = mApi.getAppInfo(mWXSDKInstance.getContext());
        if (!TextUtils.isEmpty(adInfo)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, JsonUtils.jsonToMap(adInfo));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, (Map)null);
        }
    }

    @JSMethod(uiThread = true)
    public void commitAlarm(Map<String, String> param) {
        // Passes the JS map through unchanged, with no result or callback.
        mApi.commitAlarm(param);
    }

    /**
     * 添加购物车
     *
     * @param param
     *      见桥接文档
     */
    @JSMethod(uiThread = true)
    public void addCart(final Map<String, String> param) {
        // addCart, gotoDetail, gotoShop and follow pass the raw map and the instance context to
        // mApi without requiring an Activity, unlike goToDetail above.
        mApi.addCart(mWXSDKInstance.getContext(), param);
    }

    /**
     * 进入宝贝详情页
     *
     * @param param
     *      见桥接文档
     */
    @JSMethod(uiThread = true)
    public void gotoDetail(final Map<String, String> param) {
        mApi.gotoDetail(mWXSDKInstance.getContext(), param);
    }

    /**
     * 进入店铺首页
     *
     * @param param
     *      见桥接文档
     */
    @JSMethod(uiThread = true)
    public void gotoShop(final Map<String, String> param) {
        mApi.gotoShop(mWXSDKInstance.getContext(), param);
    }

    /**
     * 关注主播
     *
     * @param param
     *      见桥接文档
     */
    @JSMethod(uiThread = true)
    public void follow(final Map<String, String> param) {
        mApi.follow(mWXSDKInstance.getContext(), param);
    }

    /**
     * 上下滑切换直播间开关
     *
     * @param param 见桥接文档
     */
    @JSMethod(uiThread = true)
    public void enableUpDownSwitch(final Map<String, String> param) {
        mApi.enableUpDownSwitch(param);
    }

    /**
     * 获取关注状态
     *
     * @param param
     *      见桥接文档
     */
    @JSMethod(uiThread = true)
    public void isFollow(final Map<String, String> param, final String callbackId) {
        // The follow state arrives asynchronously. The boolean is wrapped as {"result":
        // true|false}, serialized and parsed back into a Map for the callback. An exception during
        // that conversion or a request error both answer with a null map.
        mApi.isFollow(param, new PelreRixFollowBusiness.PelreRixFollowBusinessCallback() {
            @Override
            public void onSuccess(int i, NetResponse netResponse, boolean follow) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", follow);
                    WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, JsonUtils.jsonToMap(jsonObject.toJSONString()));
                } catch (Exception e) {
                    e.printStackTrace();
                    WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, (Map)null);
                }
            }

            @Override
            public void onError(int i, NetResponse netResponse) {
                WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, (Map)null);
            }
        });
    }

    /**
     * 显示粉丝团权益弹层
     *
     */
    @JSMethod(uiThread = true)
    public void openFansRightsLayer() {
        // Opening and closing the fans-rights layer take no arguments and return nothing.
        mApi.openFansRightsLayer();
    }

    /**
     * 关闭粉丝团权益弹层
     *
     */
    @JSMethod(uiThread = true)
    public void closeFansRightsLayer(){
        mApi.closeFansRightsLayer();
    }

    /**
     * 显示分享面板
     *
     * @param param 见桥接文档
     */
    @JSMethod(uiThread = true)
    public void showSharePanel(final Map<String, String> param) {
        // Forwarded unchanged; the share panel options come from the JS map.
        mApi.showSharePanel(param);
    }

    /**
     * 显示商品包弹层
     *
     */
    @JSMethod(uiThread = true)
    public void showGoodsPackage() {
        mApi.showGoodsPackage();
    }

    /**
     * 显示商品列表
     *
     */
    @JSMethod(uiThread = true)
    public void showGoodsList() {
        mApi.showGoodsList();
    }

    /**
     * 添加收藏,隐藏收藏按钮
     *
     */
    @JSMethod(uiThread = true)
    public void addFavor() {
        mApi.addFavor();
    }

    /**
     * 播放/暂停音视频文件
     *
     * @param param 见桥接文档
     */
    @JSMethod(uiThread = true)
    public void playAudio(final Map<String, String> param) {
        // Play or pause is decided inside mApi from the map; this method only forwards it.
        mApi.playAudio(param);
    }

    /**
     * 更新生命周期限购的数据
     *
     * @param param 见桥接文档
     */
    @JSMethod(uiThread = true)
    public void updateLifeNumber(final Map<String, String> param) {
        // Both limit-count updates forward the JS map as-is.
        mApi.updateLifeNumber(param);
    }

    /**
     * 更新不限购的数据
     *
     * @param param 见桥接文档
     */
    @JSMethod(uiThread = true)
    public void updateUnlimitNumber(final Map<String, String> param) {
        mApi.updateUnlimitNumber(param);
    }

    /**
     * 注册事件
     *
     * @param param 见桥接文档
     */
    @JSMethod(uiThread = true)
    public void registerEvent(final Map<String, String> param) {
        // Events are registered on this page's container. Nothing happens without a container, a
        // map or an "eventName" entry, and JS gets no confirmation either way.
        AbsContainer container = getContainer();
        if (container != null && param!=null ) {
            String eventName = param.get("eventName");
            if (eventName != null) {
                container.registerEvent(eventName);
            }
        }
    }

    /**
     * 取消注册的事件
     *
     * @param param 见桥接文档
     */
    @JSMethod(uiThread = true)
    public void unRegisterEvent(final Map<String, String> param) {
        // Mirror of registerEvent with the same guards, acting on the same container and the same
        // "eventName" key.
        AbsContainer container = getContainer();
        if (container != null && param!=null ) {
            String eventName = param.get("eventName");
            if (eventName != null) {
                container.unRegisterEvent(eventName);
            }
        }
    }

    /**
     * 弹出礼物列表
     *
     */
    @JSMethod(uiThread = true)
    public void openPresentListView() {
        mApi.openPresentListView();
    }

    /**
     * 打开评论输入框
     *
     * @param param 见桥接文档
     */
    @JSMethod(uiThread = true)
    public void openCommentInputBox(final Map<String, String> param) {
        mApi.openCommentInputBox(param);
    }


    /**
     * 抛出事件
     *
     * @param param 见桥接文档
     */
    @JSMethod(uiThread = true)
    public void postEvent(final Map<String, String> param) {
        // Unlike registerEvent, posting goes through mApi with no container involved.
        mApi.postEvent(param);
    }

    /**
     * 获取pagecontainer的位置
     *
      */
    @JSMethod(uiThread = true)
    public void getWebViewFrame() {
        // Takes no callbackId and returns void, so this bridge call itself hands JS no frame data.
        mApi.getWebViewFrame();
    }

    /**
     * 设置pagecontainer的位置
     *
     * @param param 见桥接文档
     */
    @JSMethod(uiThread = true)
    public void setWebViewFrame(final Map<String, String> param) {
        mApi.setWebViewFrame(param);
    }

    @JSMethod(uiThread = true)
    public void addGoodsShowCase(final Map<String, String> param) {
        // Forwarded unchanged on the UI thread, with no result.
        mApi.addGoodsShowCase(param);
    }

    @JSMethod(uiThread = true)
    public void getContainerBizData(final String callbackId) {
        // Reads the business data stored on this page's own container. A missing container and an
        // empty data string both fall through to the single null callback at the end.
        AbsContainer container = getContainer();
        if (container != null) {
            String data = container.getBizData();
            if(!TextUtils.isEmpty(data)){
                WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, JsonUtils.jsonToMap(data));
                return ;
            }
        }
        WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, (Map)null);
    }

    @JSMethod(uiThread = true)
    public void subscribePowerMessage(final Map<String, String> param) {
        // A null map is ignored. Otherwise the "msgType" entry is converted to an int by
        // StringUtil.parserTypeInt before this page's container is subscribed.
        if (param == null) {
            return;
        }
        AbsContainer container = getContainer();
        if (container != null) {
            container.subscribePowerMessage(StringUtil.parserTypeInt(param.get("msgType")));
        }
    }

    @JSMethod(uiThread = true)
    public void unSubscribePowerMessage(final Map<String, String> param) {
        if (param == null) {
            return;
        }
        AbsContainer container = getContainer();
        if (container != null) {
            // Same guards and msgType conversion as subscribePowerMessage, in reverse.
            container.unSubscribePowerMessage(StringUtil.parserTypeInt(param.get("msgType")));
        }
    }

    @JSMethod(uiThread = false)
    public Map<String, Object> getWidgetFrame(final Map<String, String> param) {
        // Synchronous: the JSON string from mApi is converted to a Map and returned directly to
        // JS.
        Context context = mWXSDKInstance.getContext();
        return JsonUtils.jsonToMap(mApi.getWidgetFrame(param, context));
    }

    /**
     * 拖动进度条操作
     *
     * @param param 见桥接文档
     */
    @JSMethod(uiThread = true)
    public void seekTo(final Map<String, String> param) {
        // The seek target is read by mApi from the JS map.
        mApi.seekTo(param);
    }

    /**
     * 关闭商品列表
     *
     */
    @JSMethod(uiThread = true)
    public void closeGoodsListWeexView() {
        mApi.closeGoodsListWeexView();
    }

    /**
     * 获取时移状态
     *
     */
    @JSMethod(uiThread = true)
    public void getTimeShiftStatus(final String callbackId) {
        // Same convert-or-null callback pattern for the time-shift status JSON.
        String liveDetailData = mApi.getTimeShiftStatus();
        if (!TextUtils.isEmpty(liveDetailData)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, JsonUtils.jsonToMap(liveDetailData));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, (Map)null);
        }
    }

    /**
     * 侧滑开关
     *
     */
    @JSMethod(uiThread = true)
    public void enableLeftRightSwitch(final Map<String, String> param) {
        // Side-slide switching is toggled through mApi using the JS map.
        mApi.enableLeftRightSwitch(param);
    }


    /**
     * 获取安全区域的信息
     *
     * @param callbackId
     */
    @JSMethod(uiThread = false)
    public void displayCutout(final String callbackId) {
        // Unlike the other callback methods, this one sends the result without an emptiness check,
        // so JS receives whatever JsonUtils.jsonToMap makes of the returned string.
        String param = mApi.displayCutout(mWXSDKInstance.getContext());
        WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, JsonUtils.jsonToMap(param));
    }

    /**
     * 同步方法
     *
     * @return
     */
    @JSMethod(uiThread = false)
    public String getMediaplatformList() {
        // Synchronous call returning mApi's list string for JS to parse.
        return mApi.getMediaplatformList();
    }

    /**
     * 同步方法，判断媒体中台是否支持某个功能
     *
     * @return
     */
    @JSMethod(uiThread = false)
    public String isSupportFunction(Map<String, String> param) {
        // Without a parameter map the answer defaults to "true". Otherwise the boolean that mApi
        // reports for the "function" entry is returned as "true" or "false".
        if (param != null) {
            return String.valueOf(mApi.isSupportFunction(param.get("function")));
        }
        return "true";// 默认值
    }

    /**
     * 直播间是否支持挂物
     */
    @JSMethod(uiThread = false)
    public String isSupportLiveShop() {
        // Here, as in isHideTLiveBrand and isPBMSG, booleans are turned into "true"/"false"
        // strings for the synchronous JS caller.
        return String.valueOf(mApi.isSupportLiveShop());
    }

    /**
     * 是否隐藏淘宝直播domain
     */
    @JSMethod(uiThread = false)
    public String isHideTLiveBrand() {
        return String.valueOf(mApi.isHideTLiveBrand());
    }

    /**
     * 打开挂物弹窗
     */
    @JSMethod(uiThread = false)
    public void openLiveShopLayer() {
        mApi.openLiveShopLayer();
    }

    /**
     * 判断是否是新版protobuf消息
     */
    @JSMethod(uiThread = false)
    public String isPBMSG() {
        return String.valueOf(mApi.isPBMSG());
    }

    @JSMethod(uiThread = false)
    public Map getLiveRoomInfo() {
        // Each missing link along the chain (instance, Activity context, intent, intent data)
        // returns null rather than an empty map.
        if (mWXSDKInstance == null ) {
            return null;
        }
        Context context = mWXSDKInstance.getContext();
        if (!(context instanceof Activity)) {
            return null;
        }
        Intent intent = ((Activity) context).getIntent();
        if (intent == null) {
            return null;
        }
        Uri uri = intent.getData();
        if (uri == null){
            return null;
        }
        // getQueryParameter returns only the first value of a repeated key, so the query "a=1&a=2"
        // yields a=1.
        Map<String, String> queryParams= new HashMap<>();
        Set<String> params = uri.getQueryParameterNames();
        for (String p : params) {
             queryParams.put(p,uri.getQueryParameter(p));
        }
        // The result is JSON nested twice. The query map is serialized into "queryParams" next to
        // "originURL", and that map is serialized again into the single "params" entry. JS must
        // parse "params" and then parse "queryParams" again.
        Map<String, String> tmpMap = new HashMap<>();
        tmpMap.put("queryParams", JSON.toJSONString(queryParams));
        tmpMap.put("originURL", uri.toString());
        Map<String,String> tmpMap2 = new HashMap<>();
        tmpMap2.put("params",JSON.toJSONString(tmpMap));
        return  tmpMap2;
    }

    /**
     * 发起一个mtop请求
     *
     * @param param
     */
    @JSMethod(uiThread = false)
    public void requestMtop(final Map<String, Object> param, final String successCallback, final String failureCallback) {
        // Builds a NetRequest from the JS options. "api" and "v" are stringified as given, so a
        // missing key becomes the text "null".
        NetRequest request = new NetRequest();
        request.setApiName(String.valueOf(param.get("api")));
        request.setVersion(String.valueOf(param.get("v")));
        Object val = param.get("data");
        if (null != val) {
            request.setData(String.valueOf(val));
        }

        // "ecode" defaults to 0. Ecode is required unless the value reads "0" in any case, so 1,
        // "1" or true turn it on, while a missing key, 0 or "0" do not.
        Object need = param.get("ecode");
        if(null == need){
            need = 0;
        }
        request.setNeedEcode(!"0".equalsIgnoreCase(String.valueOf(need)));
        // Only a "type" equal to POST, ignoring case, makes a POST request; any other value or a
        // missing key leaves it off.
        request.setPost("POST".equalsIgnoreCase(String.valueOf(param.get("type"))));

        // An explicit "sessionOption" is used as given; otherwise the default
        // AutoLoginAndManualLogin is set.
        if (param.containsKey("sessionOption")) {
            request.setSessionOption(String.valueOf(param.get("sessionOption")));
        } else {
            request.setSessionOption("AutoLoginAndManualLogin");
        }

        // The listener is wrapped in ABDyeNetworkListener together with the instance context
        // before it goes to BaseDetailBusiness. Its callbacks answer JS through the separate
        // success and failure callback ids.
        ABDyeNetworkListener listener = new ABDyeNetworkListener(new INetworkListener() {
            public void onSuccess(int requestId, NetResponse response, NetBaseOutDo baseOutDo, Object out) {
                // The raw response bytes are parsed as JSON, and only a top-level JSON object is
                // forwarded, so an array or scalar body sends no success callback.
                byte[] data = response.getBytedata();
                Object obj = JSON.parse(data);
                if(obj instanceof JSONObject) {
                    // The instance is checked again here because the response arrives after
                    // requestMtop has returned.
                    if(mWXSDKInstance!=null) {
                        WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), successCallback, (Map)obj);
                    }
                }
            }
            public void onError(int requestId, NetResponse response, Object out) {
                // Both error kinds send {errorCode, errorMsg}, built from the response's return
                // code and message, to the failure callback.
                JSONObject errorObj = new JSONObject();
                errorObj.put(KEY_ERROR_CODE, response.getRetCode());
                errorObj.put(KEY_ERROR_MSG, response.getRetMsg());
                if(mWXSDKInstance!=null) {
                    WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), failureCallback, errorObj);
                }
            }
            public void onSystemError(int requestId, NetResponse response, Object out) {
                JSONObject errorObj = new JSONObject();
                errorObj.put(KEY_ERROR_CODE, response.getRetCode());
                errorObj.put(KEY_ERROR_MSG, response.getRetMsg());
                if(mWXSDKInstance!=null){
                    WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), failureCallback, errorObj);
                }
            }
        }, mWXSDKInstance.getContext());

        BaseDetailBusiness baseDetailBusiness = new BaseDetailBusiness(listener);

        baseDetailBusiness.startRequestbyMtopRequest(1, request, null);
    }

    /*
     * 获取互动组件列表
     */
    @JSMethod(uiThread = false)
    public void getComponentList(final String callbackId) {
        // Success, error and system error are handled the same way: the response body is parsed as
        // JSON and cast to Map for the callback. Any exception, including a body that is not a
        // JSON object, is swallowed and JS receives no callback.
        mApi.getComponentList(new INetworkListener(){

            @Override
            public void onSuccess(int requestId, NetResponse response, NetBaseOutDo baseOutDo, Object out) {
                try {
                    byte[] data = response.getBytedata();
                    Object obj = JSON.parse(data);
                    WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId,
                            (Map)obj);
                } catch (Exception e) {

                }

            }

            @Override
            public void onError(int requestId, NetResponse response, Object out) {
                try {
                    byte[] data = response.getBytedata();
                    Object obj = JSON.parse(data);
                    WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId,
                            (Map)obj);
                } catch (Exception e) {

                }
            }

            @Override
            public void onSystemError(int requestId, NetResponse response, Object out) {
                try {
                    byte[] data = response.getBytedata();
                    Object obj = JSON.parse(data);
                    WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId,
                            (Map)obj);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 关闭小窗口
     */
    @JSMethod(uiThread = false)
    public void disableSmallWindow() {
        // Sends the named event through EventBus2 and returns without waiting for any receiver.
        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.mediaplatform_disable_smallwindow");// 关闭小窗口
    }

    /**
     * 获取入口页原始URL
     */
    @JSMethod(uiThread = false)
    public String getEntryOriginUrl() {
        // Returns "" instead of calling mApi when the API or the instance is absent.
        if (mApi == null || mWXSDKInstance == null) {
            return "";
        }
        return mApi.getEntryOriginUrl(mWXSDKInstance.getContext());
    }

    /**
     * 是否支持实名认证
     */
    @JSMethod(uiThread = false)
    public String isSupportCertification() {
        // Defaults to "false" under the same absence check as getEntryOriginUrl; otherwise the
        // boolean is stringified.
        if (mApi == null || mWXSDKInstance == null) {
            return "false";
        }
        return String.valueOf(mApi.isSupportCertification());
    }

    /**
     * 水印高度
     */
    @JSMethod(uiThread = false)
    public void getWatermarkHeight(final String callbackId) {
        // Like displayCutout, the config is converted and sent with no emptiness check.
        String config = mApi.getWatermarkHeight(mWXSDKInstance.getContext());
        WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, JsonUtils.jsonToMap(config));
    }

    /**
     * 是否走线上配置的H5
     */
    @JSMethod(uiThread = false)
    public boolean hasH5Container() {
        // Reads a global switch from PelreRixGlobals rather than mApi and returns a real boolean,
        // not a string.
        return PelreRixGlobals.useH5Container();
    }

    /**
     * 空实现
     */
    @JSMethod(uiThread = true)
    public void updateDrawingCache(){
    }

    /**
     * 是否展示原生通知
     */
    @JSMethod(uiThread = false)
    public boolean showNativeNotice() {
        // Returns a raw boolean, unlike the string-returning support checks above.
        return mApi.showNativeNotice();
    }

    /**
     * 获取当前播放时间点
     */
    @JSMethod(uiThread = false)
    public long getCurrentPosition() {
        // The playback position comes back synchronously as a long.
        return mApi.getCurrentPosition();
    }

    /**
     * 播放状态。
     * @param data
     */
    @JSMethod(uiThread = false)
    public void streamPlay(Map<String, String> data) {
        // "status" must be an integer string. A missing or non-numeric status, or a null map,
        // throws inside the try; the exception is printed and reported to StabilityManager, and
        // mApi.streamPlay is not called. "buffer" is passed on as text, so {status: "2", buffer:
        // "300"} calls streamPlay(2, "300").
        try {
            String status = data.get("status");
            String bufferLength = data.get("buffer");
            mApi.streamPlay(Integer.parseInt(status), bufferLength);
        } catch (Exception e) {
            e.printStackTrace();
            StabilityManager.getInstance().trackError("streamPlay:", e.toString());
        }
    }

    /**
     * 暂停播放
     */
    @JSMethod(uiThread = false)
    public void streamPlayerPause() {
        // The three player controls from here through streamPlayerStop take no arguments and
        // return nothing.
        mApi.streamPlayerPause();
    }

    /**
     * 播放视频
     */
    @JSMethod(uiThread = false)
    public void streamPlayerPlay() {
        mApi.streamPlayerPlay();
    }

    /**
     * 停止播放
     */
    @JSMethod(uiThread = false)
    public void streamPlayerStop() {
        mApi.streamPlayerStop();
    }

    /**
     * 播放器是否可用
     */
    @JSMethod(uiThread = false)
    public Map getStreamPlayerAvailable() {
        // Gives {"enable": "1"} when the player is available and {"enable": "0"} otherwise: a
        // string flag inside a map rather than a boolean.
        String result = mApi.getStreamPlayerAvailable()?"1":"0";
        Map res = new HashMap<String, String>();
        res.put("enable", result);
        return res;
    }

    /**
     * 互动推送，接到推送时的回调
     */
    @JSMethod(uiThread = false)
    public void interactivePanelUpdate(Map<String, String> params) {
        // The push payload map is forwarded to mApi unchanged.
        mApi.interactivePanelUpdate(params);
    }

    /**
     * 互动组件渲染完成
     */
    @JSMethod(uiThread = false)
    public void interactiveRenderFinish(Map<String, String> params) {
        String log = "interactiveRenderFinish:"+ JSONObject.toJSONString(params);
        mApi.interactiveRenderFinish(params);
    }

    /**
     * 是否支持本地互动
     */
    @JSMethod(uiThread = false)
    public boolean isStaticRender() {
        // Synchronous boolean taken from mApi.
        return mApi.isStaticRender();
    }

    @JSMethod(uiThread = false)
    public void interactiveInitComponentWithParam(Map<String, String> params) {
        // The component calls share one guard: a null or empty map, or a missing or empty
        // "componentName", returns without touching the PelreRixInteractiveComponentManager
        // singleton. After that the whole map, componentName included, is passed along.
        if (params == null || params.isEmpty())
            return;
        String componentName = params.get("componentName");
        if (TextUtils.isEmpty(componentName))
            return;
        PelreRixInteractiveComponentManager.getInstance().initComponent(componentName, params);
    }

    @JSMethod(uiThread = false)
    public void interactiveShowComponentWithParam(Map<String, String> params) {
        // Same guard as interactiveInitComponentWithParam, then asks the manager to show the named
        // component.
        if (params == null || params.isEmpty())
            return;
        String componentName = params.get("componentName");
        if (TextUtils.isEmpty(componentName))
            return;
        PelreRixInteractiveComponentManager.getInstance().showComponent(componentName, params);
    }

    @JSMethod(uiThread = false)
    public void interactiveHideComponentWithParam(Map<String, String> params) {
        // Same guard, then hides the named component.
        if (params == null || params.isEmpty())
            return;
        String componentName = params.get("componentName");
        if (TextUtils.isEmpty(componentName))
            return;
        PelreRixInteractiveComponentManager.getInstance().hideComponent(componentName, params);
    }


    @JSMethod(uiThread = false)
    public void interactiveUpdateEntryComponentInfoWithParam(Map<String, String> params) {
        // Same guard, then updates the entry info of the named component.
        if (params == null || params.isEmpty())
            return;
        String componentName = params.get("componentName");
        if (TextUtils.isEmpty(componentName))
            return;
        PelreRixInteractiveComponentManager.getInstance().updateComponentInfo(componentName, params);
    }

    @JSMethod(uiThread = false)
    public void interactiveAppearFloatingLayerWithParam(Map<String, String> params) {
        // Same guard, then shows the named component's floating layer.
        if (params == null || params.isEmpty())
            return;
        String componentName = params.get("componentName");
        if (TextUtils.isEmpty(componentName))
            return;
        PelreRixInteractiveComponentManager.getInstance().appearFloatingLayer(componentName, params);
    }

    @JSMethod(uiThread = false)
    public void interactiveDisappearFloatingLayerWithParam(Map<String, String> params) {
        // Same guard, then removes the named component's floating layer.
        if (params == null || params.isEmpty())
            return;
        String componentName = params.get("componentName");
        if (TextUtils.isEmpty(componentName))
            return;
        PelreRixInteractiveComponentManager.getInstance().disappearFloatingLayer(componentName, params);
    }

    @JSMethod(uiThread = false)
    public boolean notShowComponentWithParams(Map<String, String> params) {
        // Defaults to false for a null or empty map. Unlike its siblings it does not check
        // componentName, so a map without that key passes null to the manager.
        boolean notShow = false;
        if (params == null || params.isEmpty())
            return notShow;
        String componentName = params.get("componentName");
        notShow = PelreRixInteractiveComponentManager.getInstance().notShowComponentWithParams(componentName);

        return notShow;
    }

    @JSMethod(uiThread = false)
    public void interactiveAllShowComponentWithParam(Map<String, String> params) {
        // Acts on every component at once, so only the map itself is checked, not a componentName.
        if (params == null || params.isEmpty())
            return;
        PelreRixInteractiveComponentManager.getInstance().showComponents(params);
    }

    @JSMethod(uiThread = false)
    public void interactiveAllHideComponentWithParam(Map<String, String> params) {
        // Same map-only guard as interactiveAllShowComponentWithParam, for hiding.
        if (params == null || params.isEmpty())
            return;
        PelreRixInteractiveComponentManager.getInstance().hideComponents(params);
    }

    @JSMethod(uiThread = false)
    public Map enableNativeEntrance() {
        // The "result" value comes from a global switch in PelreRixGlobals rather than mApi.
        Map sysCmp = new HashMap<>();
        sysCmp.put("result", PelreRixGlobals.openInteractiveSystemComponent());

        return sysCmp;
    }

    @JSMethod(uiThread = false)
    public void interactiveInstalledComponent(final String callbackId, Map<String, String> params) {
        // A null or empty map returns without ever invoking the callback. Otherwise the "name" and
        // "version" entries (not "componentName") identify the component. The cache callbacks
        // answer with {key, data} when the read finishes and with {key} alone when it fails, so JS
        // can tell a failure by the missing data.
        if (params == null || params.isEmpty())
            return;
        String componentName = params.get("name");
        String version = params.get("version");
        PelreRixInteractiveComponentManager.getInstance().installedComponent(componentName, version, new BasePreStat() {
            @Override
            public void readCacheFinish(String key, String val) {
                Map<String, Object> map = new HashMap<>();
                map.put("key", key);
                map.put("data", val);
                WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, map);
            }

            @Override
            public void readCacheError(String key) {
                Map<String, Object> map = new HashMap<>();
                map.put("key", key);
                WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, map);
            }
        });

    }
}
