/*
 * Bridge contract between live-room script containers and the native room. Most methods take their
 * arguments as a map of strings and report the outcome as a boolean; getters return their data as
 * a String. Methods that act on one container receive its BaseContainer2, and those needing
 * Android resources receive a Context.
 */
package com.taobao.gardelix.framework.mediaplatform;

import android.content.Context;

import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

public interface ILiveApi {

    /**
     * Keys and values are all strings, so any numbers or flags arrive in text form.
     */
    boolean navToURL(Map<String, String> navData);

    boolean switchRoom(Map<String, String> switchRoomData);

    boolean playAudio(Map<String, String> playAudioData);


    boolean updateLifeNumber(Map<String, String> lifeData);

    boolean updateUnlimitNumber(Map<String, String> unlimitData);


    /**
     * Container-level methods take the calling BaseContainer2 so the effect is tied to that
     * specific container.
     */
    boolean renderSuccess(BaseContainer2 absContainer);

    String getMediaPlayerVideoUrl();

    String getActivityBizData();

    String getFansLevelInfo();

    String getLiveDetailData();

    String getUserLoginInfo();

    boolean showGoodsPackage();

    boolean closeGoodsListWeexView();

    boolean gotoShop(Context context, Map<String, String> shopData);


    boolean bringToFront(BaseContainer2 absContainer);

    boolean updateDrawingCache(BaseContainer2 absContainer);

    boolean setPenetrateAlpha(BaseContainer2 absContainer, Map<String, String> penetrateAlphaData);


    boolean gotoDetail(Context context, Map<String, String> detailData);

    boolean addCart(Context context, Map<String, String> cartData);


    boolean showWidget(Map<String, String> widgetData);

    boolean hideWidget(Map<String, String> widgetData);

    String getAppInfo(Context context);

    boolean postEvent(Map<String, String> eventData);


    /**
     * Returns a String rather than a boolean, as isFollow does.
     */
    String isLandscape(Context context);

    boolean switchToLandscape();

    boolean switchToPortrait();

    boolean setAEMVisible(Map<String, String> aemData);

    boolean showSharePanel();

    boolean sendMessage(Map<String, String> messageData);

    String getScreenOrientation(Context context);

    String getVirtualBarHeight(Context context);


    boolean updateFavorImage(Map<String, String> updateData);

    /**
     * The only method here that takes a Weex JSCallback, alongside its boolean return.
     */
    boolean getLiveSnapshot(Context context, Map<String, String> snapshotData, JSCallback jsCallback);


    boolean invokeEditor(Map<String, String> editorData);


    boolean closeEditor();

    boolean addFavor();

    boolean follow(Map<String, String> followData);

    boolean enableUpDownSwitch(Map<String, String> enableUpDownData);

    boolean closeRoom();

    boolean startVideo(Map<String, String> videoData);

    boolean pauseVideo();

    boolean resumeVideo();

    boolean commitAlarm(Map<String, String> commitData);


    String isFollow(Map<String, String> followData);

    boolean openFansRightsLayer();

    boolean closeFansRightsLayer();

    /**
     * The final modifier on an interface parameter does not bind implementations, which may omit
     * it.
     */
    boolean openWebViewLayer(final BaseContainer2 absContainer, Map<String, String> webViewData);

    boolean closeWebViewLayer(BaseContainer2 absContainer);

    boolean hideWebViewLayer(BaseContainer2 absContainer);

    /**
     * Reads the web view frame as a String, while setWebViewFrame takes it as a string map.
     */
    String getWebViewFrame();

    boolean setWebViewFrame(Map<String, String> frameData);

}
