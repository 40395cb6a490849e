/*
 * Turns toolbar action links for a live-streaming anchor screen into app actions, and builds the
 * share, edit and playback URLs those actions use. actionClick parses a link, switches on its
 * host, and then does one of four things: posts a named EventCenter event, opens a settings popup
 * bound to a LivePushControl, sends a network request, or starts an in-app activity for the link.
 * The static mFrom is set or reset by the wrapper entry points before dispatch, and decides
 * whether web layers, beauty filter, lens flip and goods use their main-screen or create-screen
 * variant. Query strings are parsed into maps with regexes. The tool-list and add-item requests
 * each send start, success and failure tracking events.
 */
package com.taobao.tblive_opensdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.framework.event.center.EventCenter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.login4android.Login;
import com.taobao.taobaoavsdk.util.DeviceModelChecker;
import com.taobao.tblive_common.adapter.ShareAdapterHolder;
import com.taobao.tblive_common.adapter.common.SharePushContent;
import com.taobao.pelrerix_common.utils.ConfigValueParser;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.business.AnchorAddItemNewRequest;
import com.taobao.pelrerix_opensdk.business.AnchorItemBusiness;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.util.LiveFeatureSwitch;
import com.taobao.pelrerix_opensdk.util.TLiveLogger;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.util.WeiboShareHelper;
import com.taobao.tblive_opensdk.guide.model.GuideConfigList;
import com.taobao.pelrerix_opensdk.midpush.interactive.bobao.BobaoPopupWindow;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.ToolGroup;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.SerializableMap;
import com.taobao.pelrerix_opensdk.publish4.KBCameraSecondaryPopupWindow;
import com.taobao.pelrerix_opensdk.publish4.KBCameraSwitchPopupWindow;
import com.taobao.pelrerix_opensdk.publish4.KBSettingAiNoisePopupWindow;
import com.taobao.pelrerix_opensdk.publish4.KBSettingAnonymousPopupWindow;
import com.taobao.pelrerix_opensdk.publish4.KBSettingBrightnessPopupWindow;
import com.taobao.tblive_opensdk.publish4.KBSettingFramePopupWindow;
import com.taobao.tblive_opensdk.publish4.KBSettingLinkCallPopupWindow;
import com.taobao.pelrerix_opensdk.widget.ConfirmDialog;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.ExtendVal;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.GoodCard;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 主界面工具栏动作帮助类
 */
@Keep
public class ActionUtils {

    /**
     * Log tag; used only by openAIGuideWindow's debug and error logging.
     */
    private static final String TAG = "ActionUtils";

    public final static String PELRERIX_MY_PAGE_LOGIN_CHANGED = "my_page_login_changed";

    public static final String PELRERIX_IS_SELF_LIVE = "is_self_live";
    public static final String PELRERIX_HOST_ADVICE_URL = "PELRERIX_HOST_ADVICE_URL";
    public static final String PELRERIX_HOST_LIVEDATA_URL = "PELRERIX_HOST_LIVEDATA_URL";
    public static final String PELRERIX_GOODS_CENTER_URL = "PELRERIX_GOODS_CENTER_URL";
    public static final String PELRERIX_HOST_PROFILEPAGE_URL = "PELRERIX_HOST_PROFILEPAGE_URL";

    public static String FROM_MAIN = "main";
    public static String FROM_CREATE = "create";
    /**
     * Shared dispatch context: actionClickFrom variants set it to the caller's value, while
     * actionClick(String), actionClickWithActivityAndCallback and clearFrom reset it to empty; the
     * direct actionClick overloads leave it as it was, so a value persists until reset.
     * beautyFilter, lensFlip and showGoods call mFrom.equals, so it must stay non-null for them;
     * openWebViewLayer tests emptiness first.
     */
    public static String mFrom = "";
    public static final String USE_720 = "use_720";
    public static final String INPUT_STREAM_URL = "input_stream_url";

    public static final String  ACTION_EDIT_ITEM = "com.taobao.taolive.ui.weex.EditItem";

    public static final String ACTION_BXB_START_TASK = "com.taobao.bxb.strart.task";


    /**
     * 获得淘宝直播链接地址
     */
    public static String getLiveUrl(String liveId, String liveType, String wh_cid) {
        // liveId and liveType are appended without encoding, and livesource is fixed, e.g. ("123",
        // "living", "") yields query id=123&livetype=living&livesource=anchor_app_share. share()
        // passes the live topic as wh_cid.
        String openUrl = "http://huodong.m.taobao.com/act/talent/live.html?id=" + liveId + "&livetype=" + liveType + "&livesource=anchor_app_share";

        // wh_cid is appended only when non-empty, so null and "" both leave it out.
        if (!TextUtils.isEmpty(wh_cid)) {
            openUrl = openUrl + "&wh_cid=" + wh_cid;
        }

        return openUrl;
    }

    /**
     * Builds the edit-page URL for a recorded segment; playback is sent as timeMovingId, and
     * markTime, duration and auditResult are appended as given, e.g. markTime 1500, duration "30",
     * auditResult 0 give &markTime=1500&duration=30&auditResult=0.
     */
    public static String getTimemovingEditUrl(String videoPath, String playback, String coverPath, long markTime, String duration, int auditResult) {
        String path = "";
        String cover = "";
        // The paths arrive percent-encoded and are decoded with the one-argument
        // URLDecoder.decode, which uses the platform default charset and turns '+' into a space;
        // null or empty paths become empty values rather than the text "null".
        if (!TextUtils.isEmpty(videoPath)) {
            path = URLDecoder.decode(videoPath);
        }
        if (!TextUtils.isEmpty(coverPath)) {
            cover = URLDecoder.decode(coverPath);
        }
        return "https://h5.m.taobao.com/taolive/timemoving/edit.html?" + "&video_path=" + path + "&cover_path=" + cover + "&markTime=" + markTime + "&duration=" + duration + "&timeMovingId=" + playback + "&auditResult=" + auditResult;
    }

    /**
     * Same construction as getTimemovingEditUrl but for the explain edit page, with an int
     * duration and a type parameter in place of auditResult.
     */
    public static String getLiveVideoEditUrl(String videoPath, String playback, String coverPath, long markTime, int duration, String type) {
        String path = "";
        String cover = "";
        if (!TextUtils.isEmpty(videoPath)) {
            path = URLDecoder.decode(videoPath);
        }
        if (!TextUtils.isEmpty(coverPath)) {
            cover = URLDecoder.decode(coverPath);
        }
        return "https://h5.m.taobao.com/taolive/explain/edit.html?" + "&video_path=" + path + "&cover_path=" + cover + "&markTime=" + markTime + "&duration=" + duration + "&timeMovingId=" + playback + "&type=" + type;
    }


    /**
     * Page that plays a recorded video, as the message center opens it (livedetail/video.html with
     * the encoded videoUrl); the cover goes along as coverUrl when there is one. The flag's meaning
     * is not shown by its one caller (which passes false), so it adds nothing to the URL.
     */
    public static String getVideoPlayUrl(String videoUrl, String coverUrl, boolean flag) {
        // Uri.encode escapes reserved characters such as '&' and '=' so a video URL carrying its
        // own query cannot split this page's query.
        String url = "https://h5.m.taobao.com/livedetail/video.html?videoUrl=" + Uri.encode(videoUrl);
        if (!TextUtils.isEmpty(coverUrl)) {
            url = url + "&coverUrl=" + Uri.encode(coverUrl);
        }
        return url;
    }

    /**
     * 获得淘宝直播链接地址
     */
    public static String getLiveUrl(String liveId) {
        // Short form with only the id parameter, unlike the share form above, which adds type and
        // source.
        return "http://h5.m.taobao.com/taolive/video.html?id=" + liveId;
    }

    /**
     * 打开其他webview地址
     */
    public static void openWebViewLayer(String urlRipper) {
        // Puts every key=value pair of the whole link into the Intent as a SerializableMap under
        // "styleParams" (see getAllQuery), so the receiver reads position, size and url from
        // there.
        Intent intent = new Intent();
        getAllQuery(urlRipper, intent);

        // Event choice follows mFrom: empty or FROM_CREATE posts the generic web-layer event,
        // FROM_MAIN posts the main-screen one, and any other non-empty value posts nothing.
        if (TextUtils.isEmpty(mFrom)) {
            EventCenter.getInstance().postEvent("gardelix_anchor_tool_open_web_layer", intent);
        } else {
            if (mFrom.equals(FROM_MAIN)) {
                EventCenter.getInstance().postEvent("gardelix_anchor_tool_open_main_web_layer", intent);
            } else if (mFrom.equals(FROM_CREATE)) {
                EventCenter.getInstance().postEvent("gardelix_anchor_tool_open_web_layer", intent);
            }
        }
    }
    /**
     * 打开添加商品的Weex窗口
     */
    public static void shopWeex (String query) {
        // query is the url parameter of the shopweex link, already percent-decoded by
        // getQueryByName.
        EventCenter.getInstance().postEvent("gardelix_anchor_add_shop_live", query);
    }

    /**
     * 直播添加发布宝贝的跳转
     */
    public static void addItem() {
        EventCenter.getInstance().postEvent("gardelix_anchor_tool_publish_item");
    }

    /**
     * Fetches the toolbar tool groups for a live session with API version 2.0 and sdkVersion 18.
     * The callback's onLoadStart serves as the no-data signal: it is called for an empty liveId,
     * for a response without tools, and on error. onLoadSuccess receives the parsed groups only
     * after filterTools has changed them.
     */
    public static void onToolResult(final ToolGroupCallback callback, final String liveId, final String toolType, final String spmParam, final String errorPage) {
        // With no liveId no request is sent and no tracking event is logged.
        if (TextUtils.isEmpty(liveId)) {
            callback.onLoadStart();
            return;
        }
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.live.tools.get";
        request.apiVersion = "2.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("liveId", liveId);
        paramMap.put("sdkVersion", "18");
        paramMap.put("os", "android");
        paramMap.put("toolType", toolType);
        request.paramMap = paramMap;

        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // Success tracking always goes to Page_Trace_Anchor_Live and carries the raw data
                // as JSON, while the start and failure events go to the caller's errorPage.
                Map<String, String> param = new HashMap<>();
                param.put("status", "succeed");
                if (response.data != null) {
                    param.put("result", response.data.toJSONString());
                }
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlToolBar", spmParam, liveId, param);

                // A missing "tools" key is treated like a failure (onLoadStart), not as an empty
                // list.
                if (response.data != null && response.data.get("tools") != null) {
                    // The tools value is re-serialised with toString and parsed by fastjson into
                    // ToolGroup objects before filtering.
                    List<ToolGroup> toolGroups = JSONArray.parseArray(response.data.get("tools").toString(), ToolGroup.class);
                    filterTools(toolGroups);
                    callback.onLoadSuccess(toolGroups);
                } else {
                    callback.onLoadStart();
                }
            }

            @Override
            public void onError(TBResponse response) {
                // The fallback callback runs before the failure is tracked; response may be null,
                // so error code and message are added only when present.
                callback.onLoadStart();
                Map<String, String> param = new HashMap<>();
                param.put("status", "failed");
                if (response != null) {
                    param.put("errorCode", response.errorCode);
                    param.put("errorMsg", response.errorMsg);
                }
                UTTracker.sendCustomEvent(errorPage, 2101, "mlToolBar", spmParam, liveId, param);
            }
        };
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(requestCallback, request);

        // The start event is built after sendRequest is called; sdkVersion is read back from
        // paramMap so the logged value matches what was sent, and the current user id is added.
        Map<String, String> param = new HashMap<>();
        param.put("status", "start");
        JSONObject params = new JSONObject();
        params.put("sdkVersion", paramMap.get("sdkVersion"));
        params.put("os", "android");
        params.put("liveId", liveId);
        params.put("toolType", toolType);
        params.put("userId", Login.getUserId());
        param.put("params", params.toJSONString());
        UTTracker.sendCustomEvent(errorPage, 2101, "mlToolBar", spmParam, liveId, param);
    }

    /**
     * Version 3.0 variant of onToolResult: it sends sdkVersion "0" and an extra scene parameter.
     * The callbacks, filtering and tracking work as in onToolResult, but the start event does not
     * include scene.
     */
    public static void onToolResultV3(String scene, final ToolGroupCallback callback, final String liveId, final String toolType, final String spmParam, final String errorPage) {
        if (TextUtils.isEmpty(liveId)) {
            callback.onLoadStart();
            return;
        }
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.live.tools.get";
        request.apiVersion = "3.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("liveId", liveId);
        paramMap.put("sdkVersion", "0");
        paramMap.put("os", "android");
        paramMap.put("toolType", toolType);
        paramMap.put("scene", scene);
        request.paramMap = paramMap;

        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                Map<String, String> param = new HashMap<>();
                param.put("status", "succeed");
                if (response.data != null) {
                    param.put("result", response.data.toJSONString());
                }
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlToolBar", spmParam, liveId, param);

                if (response.data != null && response.data.get("tools") != null) {
                    List<ToolGroup> toolGroups = JSONArray.parseArray(response.data.get("tools").toString(), ToolGroup.class);
                    filterTools(toolGroups);
                    callback.onLoadSuccess(toolGroups);
                } else {
                    callback.onLoadStart();
                }
            }

            @Override
            public void onError(TBResponse response) {
                callback.onLoadStart();
                Map<String, String> param = new HashMap<>();
                param.put("status", "failed");
                if (response != null) {
                    param.put("errorCode", response.errorCode);
                    param.put("errorMsg", response.errorMsg);
                }
                UTTracker.sendCustomEvent(errorPage, 2101, "mlToolBar", spmParam, liveId, param);
            }
        };
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(requestCallback, request);

        Map<String, String> param = new HashMap<>();
        param.put("status", "start");
        JSONObject params = new JSONObject();
        params.put("sdkVersion", paramMap.get("sdkVersion"));
        params.put("os", "android");
        params.put("liveId", liveId);
        params.put("toolType", toolType);
        params.put("userId", Login.getUserId());
        param.put("params", params.toJSONString());
        UTTracker.sendCustomEvent(errorPage, 2101, "mlToolBar", spmParam, liveId, param);
    }

    /**
     * Edits the groups in place: it removes tools whose feature switch is off and sets dvSelected
     * for toggle tools from saved preferences. Null lists, null groups and groups without items
     * are skipped, and tools with other ids are left unchanged.
     */
    private static void filterTools(List<ToolGroup> toolGroups) {
        if (toolGroups == null) {
            return;
        }
        for (ToolGroup group : toolGroups) {
            if (group == null || group.items == null) {
                continue;
            }
            // Walking from the end keeps removals from shifting items not yet visited; e.g. [A,
            // liveLinkGame, B] with link games unsupported checks B, removes index 1, then checks
            // A at index 0.
            for (int j = group.items.size() - 1; j >= 0; j--) {
                ToolGroup.ToolItem item = group.items.get(j);
                if ("liveLinkGame".equals(item.id) && !LiveFeatureSwitch.isLinkGameSupported()) {
                    group.items.remove(item);
                } else if ("interactivegame".equals(item.id) && !LiveFeatureSwitch.isLiveGameSupported()) {
                    group.items.remove(item);
                } else if ("voiceBroadcast".equals(item.id)) {
                    if (!LiveFeatureSwitch.isBobaoEnabled()) {
                        group.items.remove(item);
                    } else {
                        // Bobao state comes from a per-user key with getBoolean's default; mirror
                        // uses a global key defaulting to true, beauty filter a per-user key
                        // defaulting to true, and lens flip the per-user key that lensFlip()
                        // writes, defaulting to false.
                        item.dvSelected = PreferenceUtils.getBoolean(SystemUtils.sApplication, "kb_bobao_total_" + Login.getUserId());
                    }
                } else if ("mirrorImage".equals(item.id)) {
                    item.dvSelected = PreferenceUtils.getBooleanOrDefault(SystemUtils.sApplication, "live_switch_mirror", true);
                } else if ("beautyFilter".equals(item.id)) {
                    item.dvSelected = PreferenceUtils.getBooleanOrDefault(SystemUtils.sApplication, "kb_beautyfilter_on_" + Login.getUserId(), true);
                } else if ("lensFlip".equals(item.id)) {
                    item.dvSelected = PreferenceUtils.getBooleanOrDefault(SystemUtils.sApplication, "kb_prefer_front_camera_" + Login.getUserId(), false);
                }
            }
        }
    }

    /**
     * Handles the result Intent of the goods picker: it reads the JSON card list extra, submits an
     * add-item request for the first card only, and reports the outcome with a toast. Cards after
     * the first are ignored, and a null Intent, missing extra or empty list does nothing.
     */
    public static void onAddItemResult(Context context, String spm, Intent data){
        if (data == null) {
            return;
        }
        String goodsCards = data.getStringExtra("msg_return_share_good_card");
        if (!TextUtils.isEmpty(goodsCards)) {
            // Nothing is sent if the parsed list is null or empty.
            List<GoodCard> goodCards = JSON.parseArray(data.getStringExtra("msg_return_share_good_card"), GoodCard.class);
            if (goodCards == null || goodCards.size() == 0) {
                return;
            }
            GoodCard goodCard = goodCards.get(0);

            AnchorAddItemNewRequest addItemRequest = new AnchorAddItemNewRequest();
            addItemRequest.itemId = goodCard.itemId;
            // The live id is read as a long from LiveDataManager's live data, where fastjson's
            // getLongValue yields 0 for a missing key, so the request would then carry "0".
            addItemRequest.liveId =  Long.toString(LiveDataManager.getInstance().getLiveData().getLongValue("liveId"));
            addItemRequest.itemTabSource = String.valueOf(goodCard.tabType);
            // Extended values are optional; each string field is copied only when non-empty, so
            // the request keeps its own defaults otherwise.
            if (goodCard.extendVal != null) {
                addItemRequest.submissionId = String.valueOf(goodCard.extendVal.submissionId);
                if (!TextUtils.isEmpty(goodCard.extendVal.tabType)) {
                    addItemRequest.originalTabType = goodCard.extendVal.tabType;
                }
                if (!TextUtils.isEmpty(goodCard.extendVal.itemExtendVal)) {
                    addItemRequest.itemExtendVal = goodCard.extendVal.itemExtendVal;
                }
                if (!TextUtils.isEmpty(goodCard.extendVal.sign)) {
                    addItemRequest.sign = goodCard.extendVal.sign;
                }
                //处理津贴追加
                if (goodCard.extendVal != null && !TextUtils.isEmpty(goodCard.extendVal.benefitInfos)) {
                    // Benefits are attached only when the first entry has a non-empty amount; then
                    // every entry's code is collected, e.g. [{benefitCode:"a", amount:"5",
                    // benefitDesc:"d"}, {benefitCode:"b"}] gives benefitCodes ["a","b"] and
                    // benefitDesc "d".
                    List<ExtendVal.BenefitInfosDTO> benefitInfosDTO = JSON.parseArray(goodCard.extendVal.benefitInfos, ExtendVal.BenefitInfosDTO.class);
                    ExtendVal.BenefitInfosDTO value = (benefitInfosDTO == null || benefitInfosDTO.isEmpty()) ? null : benefitInfosDTO.get(0);
                    List<String> codes = new LinkedList<>();
                    if (value != null && !TextUtils.isEmpty(value.amount)) {
                        for (ExtendVal.BenefitInfosDTO benefitInfo: benefitInfosDTO) {
                            codes.add(benefitInfo.benefitCode);
                        }
                        addItemRequest.benefitCodes = JSON.toJSONString(codes);
                        addItemRequest.benefitDesc = value.benefitDesc;
                    }
                }
            }
            AnchorItemBusiness.addItem(addItemRequest, new RequestCallback() {
                @Override
                public void onSuccess(TBResponse response) {
                    // A null success response ends here, with no tracking event and no toast.
                    if (response == null){
                        return;
                    }
                    Map<String, String> param = new HashMap<>();
                    param.put("status", "succeed");
                    if (response.data != null) {
                        param.put("result", response.data.toJSONString());
                    }
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlAddItem", spm, LiveDataManager.getInstance().getLiveId(), param);
                    // The toast uses the caller's context, captured by the callback.
                    Toast.makeText(context, "添加宝贝成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(TBResponse response) {
                    Map<String, String> param = new HashMap<>();
                    param.put("status", "failed");
                    if (response != null) {
                        param.put("errorCode", response.errorCode);
                        param.put("errorMsg", response.errorMsg);
                    }
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlAddItem", spm, LiveDataManager.getInstance().getLiveId(), param);

                    // Error display: a non-empty imgUrl shows a ConfirmDialog with that image,
                    // whose positive button only dismisses it; otherwise msgInfo is used. If the
                    // text is still empty, the toast falls back to the fixed failure text when
                    // response is null, or to response.errorMsg, so an image error shows both the
                    // dialog and an errorMsg toast.
                    String errMsg = "";
                    if (response != null && response.data != null) {
                        final String errImgUrl = response.data.getString("imgUrl");
                        String errLinkUrl = response.data.getString("clickUrl");
                        if (ConfigValueParser.isEmpty(errImgUrl)) {
                            errMsg = response.data.getString("msgInfo");
                        } else {
                            final ConfirmDialog dialog = new ConfirmDialog(context);
                            dialog.loadImage(errImgUrl);
                            dialog.setOnPositiveListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }
                    if (ConfigValueParser.isEmpty(errMsg)) {
                        if (response == null) {
                            errMsg = "添加宝贝失败";
                        } else {
                            errMsg = response.errorMsg;
                        }
                    }
                    Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                }
            });

            // The start event is sent after the request is issued; its liveId comes from
            // LiveDataHolder's VideoInfo, while the request itself used LiveDataManager's live
            // data.
            Map<String, String> param = new HashMap<>();
            param.put("status", "start");
            JSONObject params = new JSONObject();
            params.put("itemId", goodCard.itemId);
            params.put("liveId", LiveDataHolder.getVideoInfo().liveId);
            params.put("itemTabSource", String.valueOf(goodCard.tabType));
            if (goodCard.extendVal != null) {
                params.put("submissionId", String.valueOf(goodCard.extendVal.submissionId));
            }
            param.put("params", params.toJSONString());
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlAddItem", spm, LiveDataManager.getInstance().getLiveId(), param);
        }
    }

    /**
     * 直播上架宝贝
     */
    public static void addAuction() {
        // Posts the auction event; actionClick returns false for this host.
        EventCenter.getInstance().postEvent("gardelix_anchor_tool_auction");
    }

    public static String getQueryByName(String url, String name) {
        String patternStr = "(?<=[?&]" + name + "=)([^&#]+)";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            if ("url".equalsIgnoreCase(name)) {
                return Uri.decode(matcher.group());
            } else {
                return matcher.group();
            }
        }
        return "";
    }

    /**
     * 工具栏点击操作
     */
    public static boolean actionClick(String display, Activity activity, LivePushControl pushControl, String from) {
        // Empty links only show the not-yet-available toast. Every path returns a boolean fixed
        // for its host as listed below. Any exception, including one thrown inside a handler, ends
        // in that same toast and false.
        try {
            if (TextUtils.isEmpty(display)) {
                Toast.makeText(SystemUtils.sApplication, "该版本此功能未开放，敬请期待", Toast.LENGTH_SHORT).show();
                return false;
            }
            // The link is trimmed only for parsing; handlers that receive display get the
            // untrimmed text. URI.create throws on malformed text, and a link without "//" has a
            // null host, which makes the String switch throw NullPointerException; both cases
            // reach the outer catch.
            URI uri = URI.create(display.trim());
            String host = uri.getHost();
            // Host names are matched case-sensitively, e.g. "aiNoiseReduction" falls through to
            // the default branch.
            switch (host) {
                case "share":
                    ActionUtils.share(activity);
                    return true;
                case "publish":
                    ActionUtils.addItem();
                    return false;
                case "auction":
                    ActionUtils.addAuction();
                    return false;
                case "tvShareLocal":
                    ActionUtils.tvShareLocal();
                    return true;
                case "shangjia":
                    ActionUtils.tvShangJia();
                    return true;
                // 发公告
                case "pushMessage":
                    ActionUtils.pubAnnouncement();
                    return false;
                // 展示宝贝
                case "showGoods":
                    ActionUtils.showGoods();
                    return true;
                // 添加商品
                case "addGoods":
                    ActionUtils.addGoods();
                    return true;
                // 多人连麦
                case "multiLiveLink":
                    ActionUtils.liveMultiLink("multiLiveLink");
                    return true;
                case "specialLiveLink":
                    ActionUtils.liveMultiLink("specialLiveLink");
                    return true;
                // 单人连麦
                case "liveLink":
                    ActionUtils.liveLink("BC");
                    return true;
                case "liveLinkJD":
                    ActionUtils.liveLink("BC_JD");
                    return true;
                case "liveLinkBB":
                    ActionUtils.liveLink("BB");
                    return true;
                case "liveLinkPK":
                    ActionUtils.liveLink("BB_PK");
                    return true;
                // 连麦游戏
                case "liveLinkGame":
                    ActionUtils.liveLink("linkGame");
                    return true;
                // 直播小游戏
                case "liveInteractiveGame":
                    ActionUtils.liveGame();
                    return true;
                case "openWebViewLayer":
                    // The full link is passed so every query pair, including the decoded url,
                    // reaches the web layer.
                    ActionUtils.openWebViewLayer(display);
                    return true;
                case "lensFlip":
                    ActionUtils.lensFlip(activity, pushControl);
                    return false;
                case "mirrorImage":
                    ActionUtils.mirrorImage(activity, pushControl, from);
                    return true;
                case "beautyFilter":
                    ActionUtils.beautyFilter(activity, pushControl, from);
                    return true;
                case "alert":
                    ActionUtils.alert(display);
                    return true;
                case "openNativeInteractive":
                    // Only the name parameter of the link is forwarded.
                    ActionUtils.openNativeInteractive(ActionUtils.getQueryByName(display, "name"));
                    return false;
                case "shareToWeibo":
                    ActionUtils.shareToWeibo();
                    return false;
                case "shopweex":
                    ActionUtils.shopWeex(ActionUtils.getQueryByName(display, "url"));

                    return false;
                case "requestMtop":
                    // The full link is passed; its underscore-prefixed parameters describe the
                    // request (see requestMtop).
                    ActionUtils.requestMtop(display);
                    return false;
                case "liveCap":
                    ActionUtils.liveCap();
                    return true;
                case "smartProductCard":
                    ActionUtils.smartProductCard();
                    return true;
                case "localLive":
                    ActionUtils.localLive();
                    return true;
                case "decorate":
                    ActionUtils.decorate();
                    return true;
                case "updateCover":
                    ActionUtils.updateCover();
                    return true;
                case "lianmaiSwitch":
                    ActionUtils.lianmaiSwitch(activity, pushControl, from);
                    return true;
                case "voiceBroadcast":
                    ActionUtils.voiceBroadcast(activity, pushControl, from);
                    return true;
                case "frameset":
                    ActionUtils.frameSet(activity, pushControl, from);
                    return true;
                case "brightnessAdjustment":
                    ActionUtils.brightnessAdjustment(activity, pushControl, from);
                    return true;
                case "imageAdjustment":
                    ActionUtils.imageAdjustment();
                    return true;
                case "privateComments":
                    ActionUtils.privateComments(activity, from);
                    return true;
                case "AiNoiseReduction":
                    ActionUtils.aiNoiseSwitch(activity, pushControl, from);
                    return true;
                case "AIFunctionGuideSettings":
                    ActionUtils.openAIGuideSettings();
                    return true;
                case "showNotificationRightsGuide":
                    ActionUtils.showNotifyRightsGuide();
                    return false;
                case "showSettingView":
                    ActionUtils.showSettingView();
                    return false;
                case "cameraVideoZoom":
                    ActionUtils.showCameraSwitch(activity, pushControl);
                    return true;
                case "multiCamera":
                    ActionUtils.showSecondaryCameraPanel(activity, pushControl);
                    return true;
                case "showDiagnosePanel":
                    ActionUtils.showDeviceStatPanel();
                    return true;
                case "preDiagnose":
                    ActionUtils.showDevicePreStatPanel();
                    return true;
                default:
                    // Unknown hosts are tried as an in-app activity link: the package is
                    // restricted to this app, and NEW_TASK is set because the application context,
                    // not an Activity, starts it. A failure such as no matching activity gives the
                    // not-yet-available toast, and both paths return false.
                    try {
                        Intent intent = new Intent();
                        intent.setPackage(SystemUtils.sApplication.getPackageName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(display));
                        SystemUtils.sApplication.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(SystemUtils.sApplication, "该版本此功能未开放，敬请期待", Toast.LENGTH_SHORT).show();
                    }
                    return false;
            }
        } catch (Exception e) {
            Toast.makeText(SystemUtils.sApplication, "该版本此功能未开放，敬请期待", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * 本地文件
     */
    private static void tvShareLocal() {
        // Posts the local-file share event; returns true through actionClick.
        EventCenter.getInstance().postEvent("gardelix_anchor_link_share_local");
    }

    /**
     * 商家入驻
     */
    private static void tvShangJia() {
        // Posts the merchant sign-up event.
        EventCenter.getInstance().postEvent("gardelix_anchor_shang_jia");
    }

    public static boolean actionClick(String display, Activity activity) {
        // Dispatches without a push control and with an empty from, so popup actions only toast;
        // mFrom is left unchanged.
        return actionClick(display, activity, null, "");
    }

    /**
     * 调整亮度
     */
    private static void brightnessAdjustment(Activity activity, LivePushControl pushControl, String from) {
        // The brightness popup needs the push control; without it only a toast is shown.
        if (pushControl != null) {
            new KBSettingBrightnessPopupWindow(activity, from, LiveDataManager.getInstance().getLiveId(), pushControl).show();
        } else {
            Toast.makeText(SystemUtils.sApplication, "该版本此功能未开放，敬请期待", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 美颜滤镜
     */
    private static void beautyFilter(Activity activity, LivePushControl pushControl, String from) {
        // On the create screen only an event is posted, whatever pushControl is. Otherwise the
        // beauty switch is toggled and tracked only when a LivePushInstance exists; a control
        // without an instance does nothing and shows no toast.
        if (mFrom.equals(FROM_CREATE)){
            EventCenter.getInstance().postEvent("gardelix_anchor_create_action_beautyFilter");
        }else {
            if (pushControl != null) {
                LivePushInstance livePushInstance = pushControl != null ? pushControl.getLivePushInstance() : null;
                if (livePushInstance != null) {
                    pushControl.onBeautySwitch();
                    UTTracker.sendControlEvent("Page_TaobaoAnchor_CreateLivePage", "faceFilter_CLK");
                }
            } else {
                Toast.makeText(SystemUtils.sApplication, "该版本此功能未开放，敬请期待", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 镜像翻转
     */
    private static void mirrorImage(Activity activity, LivePushControl pushControl, String from) {
    }

    /**
     * 翻转镜头
     */
    private static void lensFlip(Activity activity, LivePushControl pushControl) {
        // On the create screen an event stands in for the flip. Otherwise a push instance is
        // required, and without a control the not-yet-available toast is shown.
        if (mFrom.equals(FROM_CREATE)) {
            EventCenter.getInstance().postEvent("gardelix_anchor_create_action_lens");
        } else {
            if (pushControl != null) {
                LivePushInstance livePushInstance = pushControl != null ? pushControl.getLivePushInstance() : null;
                if (livePushInstance != null) {
                    // front is computed before switchCamera, so it names the camera being switched
                    // to; it is saved under the per-user key that filterTools reads for the
                    // lens-flip tool's selected state.
                    boolean front = !livePushInstance.isFrontFacingCamera();
                    PreferenceUtils.putBoolean(activity, "kb_prefer_front_camera_" + Login.getUserId(), front);
                    // Mirror handling is applied after the switch, and listeners then receive the
                    // new facing as a boolean in the lens-flip event.
                    livePushInstance.switchCamera();
                    new ExtendsCompat().processSwitchAndMirror(activity);
                    EventCenter.getInstance().postEvent("gardelix_anchor_lensflip_setting", front);

                    Map<String, String> param = new HashMap<>();
                    param.put("status", front ? "front" : "back");
                    UTTracker.sendButtonClickEventWithMap("Page_TaobaoLiveWatch_On", "switchCamera_CLK", param);
                }
            } else {
                Toast.makeText(SystemUtils.sApplication, "该版本此功能未开放，敬请期待", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 语音口播
     */
    private static void voiceBroadcast(Activity activity, LivePushControl pushControl, String from) {
        // The bobao popup needs the push control; devices whose model appears in the configured
        // low-end list get a warning toast and no popup or tracking.
        if (pushControl != null) {
            if (DeviceModelChecker.isInList(Build.MODEL, TaoLiveOrangeConfig.getOnlineLiveLowDeviceList4())) {
                ToastUtils2.showToast(activity, "当前设备性能较低，无法开启该功能，建议更换性能更好是设备~");
                return;
            }
            new BobaoPopupWindow(activity, from, LiveDataManager.getInstance().getLiveId(), pushControl).show();

            Map<String, String> param = new HashMap<>();
            param.put("account_id", Login.getUserId());
            // Tracking is sent only after the popup is shown, with the account id and the caller's
            // from as the spm value.
            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "voice_CLK", from, LiveDataManager.getInstance().getLiveId(), param);
        } else {
            Toast.makeText(SystemUtils.sApplication, "该版本此功能未开放，敬请期待", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Link-call settings popup; like the other popups, it toasts when there is no push control.
     */
    private static void lianmaiSwitch(Activity activity, LivePushControl pushControl, String from) {
        if (pushControl != null) {
            new KBSettingLinkCallPopupWindow(activity, from, LiveDataManager.getInstance().getLiveId(), pushControl).show();
        } else {
            Toast.makeText(SystemUtils.sApplication, "该版本此功能未开放，敬请期待", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * AI noise-reduction popup, gated on the push control the same way.
     */
    private static void aiNoiseSwitch(Activity activity, LivePushControl pushControl, String from) {
        if (pushControl != null) {
            new KBSettingAiNoisePopupWindow(activity, from, LiveDataManager.getInstance().getLiveId(), pushControl).show();
        } else {
            Toast.makeText(SystemUtils.sApplication, "该版本此功能未开放，敬请期待", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 画面比例
     */
    private static void frameSet(Activity activity, LivePushControl pushControl, String from) {
        // Frame-ratio popup; the extra true argument is passed through to
        // KBSettingFramePopupWindow unchanged.
        if (pushControl != null) {
            new KBSettingFramePopupWindow(activity, from, true, LiveDataManager.getInstance().getLiveId(), pushControl).show();
        } else {
            Toast.makeText(SystemUtils.sApplication, "该版本此功能未开放，敬请期待", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 匿名评论
     */
    public static void privateComments(Activity activity, String from) {
        // Needs no push control, so it also works from the two-argument actionClick; a null
        // activity is passed straight to the popup.
        new KBSettingAnonymousPopupWindow(activity, from, LiveDataManager.getInstance().getLiveId()).show();
    }

    /**
     * Resets mFrom and dispatches with no activity, so share falls back to its toast and popup
     * actions report the feature as unavailable.
     */
    public static void actionClick(String tbLinkUrl) {
        mFrom = "";
        actionClick(tbLinkUrl, null);
    }

    /**
     * Resets mFrom, then dispatches with the given activity and push control and an empty from.
     */
    public static void actionClickWithActivityAndCallback(String tbLinkUrl, Activity activity, LivePushControl callback) {
        mFrom = "";
        actionClick(tbLinkUrl, activity, callback, "");
    }

    /**
     * mFrom keeps this value after the call returns, until clearFrom or a resetting wrapper runs.
     */
    public static void actionClickFrom(String tbLinkUrl, String from) {
        mFrom = from;
        actionClick(tbLinkUrl, null);
    }

    /**
     * from goes only into mFrom; popups and tracking receive an empty from through actionClick.
     */
    public static void actionClickFromWithActivityAndCallback(String tbLinkUrl, String from, Activity activity, LivePushControl callback) {
        mFrom = from;
        actionClick(tbLinkUrl, activity, callback, "");
    }

    /**
     * Call when the create or main context ends, so later direct actionClick calls do not inherit
     * it.
     */
    public static void clearFrom() {
        mFrom = "";
    }

    /**
     * 弹框通知
     */
    private static void alert(String query) {
        // The whole alert link is parsed into key=value pairs, with url and message keys decoded,
        // and posted to the alert handler.
        SerializableMap serializableMap = getAllQuery(query);
        EventCenter.getInstance().postEvent("gardelix_anchor_alert_notification", serializableMap);

    }

    /**
     * 通知权限引导
     */
    private static void showNotifyRightsGuide(){
        // Posts the notification-permission guide event; actionClick returns false for this host.
        EventCenter.getInstance().postEvent("gardelix_anchor_open_rights_notification");
    }

    private static void showSettingView() {
        // Posts the create-screen settings event.
        EventCenter.getInstance().postEvent("gardelix_anchor_create_action_setting");
    }

    /**
     * 双摄像头
     */
    private static void showSecondaryCameraPanel(Context context, LivePushControl pushControl){
        // The dual-camera panel is refused while any single, multi or chat-room link is active; a
        // null push control skips this check and still opens the panel.
        if (pushControl != null && (pushControl.isLinking() || pushControl.isMultiLinking() || pushControl.isChatRoomLinking())) {
            Toast.makeText(SystemUtils.sApplication, "连线场景下无法使用双摄像头功能", Toast.LENGTH_LONG).show();
            return;
        }
        new KBCameraSecondaryPopupWindow(context, pushControl).show();
    }

    /**
     * 直播中问题诊断
     */
    private static void showDeviceStatPanel(){
        // Posts the in-live diagnosis event.
        EventCenter.getInstance().postEvent("show_device_stat_detail");
    }

    /**
     * 开播前问题诊断
     */
    private static void showDevicePreStatPanel(){
        // Posts the pre-live diagnosis event.
        EventCenter.getInstance().postEvent("gardelix_anchor_pre_stat_show");
    }


    /**
     * 镜头缩放
     */
    private static void showCameraSwitch(Context context, LivePushControl pushControl){
        // The switch popup is shown only when LiveDataManager enables it and, if a push instance
        // is available, the rear camera is active with non-empty optional camera info. Otherwise
        // the zoom-control event is posted. With the flag on but no control or no instance, the
        // popup is shown.
        boolean isCameraSwitchEnable = LiveDataManager.getInstance().isEnableCameraSwitch();
        boolean showCameraSwitch = isCameraSwitchEnable;
        if (isCameraSwitchEnable){
            if (pushControl != null && pushControl.getLivePushInstance() != null) {
                Map<String, String> cameraInfo = pushControl.getLivePushInstance().getOptionalCameraInfo();
                boolean isFrontFacing = pushControl.getLivePushInstance().isFrontFacingCamera();
                if (isFrontFacing || cameraInfo == null || cameraInfo.isEmpty()){
                    showCameraSwitch = false;
                }
            }
        }
        if (showCameraSwitch) {
            new KBCameraSwitchPopupWindow(context, pushControl).show();
        }else {
            EventCenter.getInstance().postEvent("gardelix_anchor_camera_show_zoom_control");
        }
    }

    /**
     * 发起mtop请求
     */
    private static void requestMtop(String query) {
        // Builds a request entirely from link parameters: _apiMethod, _apiVersion, _needAuth and
        // _usePost ("true" in any case), _requestParams (a JSON object already URL-decoded by
        // getAllQueryParams), and the message keys. No request is sent when the API name or
        // version is empty.
        SerializableMap serializableMap = getAllQuery(query);
        if (serializableMap == null || serializableMap.getMap() == null) {
            return;
        }
        TBRequest request = new TBRequest();
        if (serializableMap.getMap().get("_apiMethod") != null) {
            request.apiName = serializableMap.getMap().get("_apiMethod");
        }
        if (serializableMap.getMap().get("_apiVersion") != null) {
            request.apiVersion = serializableMap.getMap().get("_apiVersion");
        }
        if (serializableMap.getMap().get("_needAuth") != null &&
                "true".equalsIgnoreCase(serializableMap.getMap().get("_needAuth"))) {
            request.needLogin = true;
        }
        boolean usePost = false;
        if (serializableMap.getMap().get("_usePost") != null &&
                "true".equalsIgnoreCase(serializableMap.getMap().get("_usePost"))) {
            usePost = true;
        }
        if (serializableMap.getMap().get("_requestParams") != null) {
            // The decoded JSON object becomes the request's parameter map; invalid JSON throws and
            // ends in actionClick's catch toast.
            request.paramMap = JSON.parseObject(serializableMap.getMap().get("_requestParams"), Map.class);
        }
        if (TextUtils.isEmpty(request.apiName) || TextUtils.isEmpty(request.apiVersion)) {
            return;
        }
        // Missing message keys become empty strings, which turns off the matching toast path in
        // the callbacks.
        final String successText = serializableMap.getMap().get("_successMessage") != null ? serializableMap.getMap().get("_successMessage") : "";
        final String errorText = serializableMap.getMap().get("_errorMessage") != null ? serializableMap.getMap().get("_errorMessage") : "";
        request.responseClass = TBResponse.class;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // Success needs both non-null data and a success message; otherwise the error
                // message is toasted if one was given, so a null-data reply with no messages is
                // silent.
                if (response.data == null || TextUtils.isEmpty(successText)) {
                    if (!TextUtils.isEmpty(errorText)) {
                        Toast.makeText(SystemUtils.sApplication, Uri.decode(errorText), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SystemUtils.sApplication, Uri.decode(successText), Toast.LENGTH_SHORT).show();
                    //发送操作成功事件，给页面做状态回显
                    EventCenter.getInstance().postEvent("gardelix_anchor_notice_actcion_success", query);
                }
            }

            @Override
            public void onError(TBResponse response) {
                if (!TextUtils.isEmpty(errorText)) {
                    // Errors always toast: the configured message joined to the server's errorMsg
                    // with ':', or errorMsg alone.
                    Toast.makeText(SystemUtils.sApplication, errorText + ":" + response.errorMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SystemUtils.sApplication, response.errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }, request, usePost);
    }

    /**
     * 截取串串，接受保存的结果
     */
    public static void getAllQuery(String query, Intent intent) {
        // The parsed map goes into the Intent's extras under "styleParams", which the web-layer
        // receivers read.
        SerializableMap serializableMap = getAllQuery(query);
        Bundle bundle = new Bundle();
        bundle.putSerializable("styleParams", serializableMap);
        intent.putExtras(bundle);
    }

    /**
     * Always returns a wrapper with a non-null map, empty when query is empty.
     */
    private static SerializableMap getAllQuery(String query) {
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(getAllQueryParams(query));
        return serializableMap;
    }

    /**
     * 获取全部请求参数
     */
    public static Map<String, String> getAllQueryParams(String query) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(query)) {
            String regex = "(([^?&=]+))=([^=&]*)";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(query);
            while (matcher.find()) {
                // A match holds exactly one '=', so split gives [key, value], or just [key] when
                // the value is empty, because trailing empty strings are dropped; "a=" thus maps
                // to "".
                String[] word = matcher.group().split("=");
                if (word.length > 1) {
                    // Only url, _requestParams, _successMessage, loadingBackgroundColor and
                    // _errorMessage are percent-decoded; all other values are stored as written.
                    map.put(word[0], ("url".equalsIgnoreCase(word[0]) ||
                            "_requestParams".equalsIgnoreCase(word[0]) ||
                            "_successMessage".equalsIgnoreCase(word[0]) ||
                            "loadingBackgroundColor".equalsIgnoreCase(word[0]) ||
                            "_errorMessage".equalsIgnoreCase(word[0])) ? Uri.decode(word[1]) : word[1]);
                } else {
                    map.put(word[0], "");
                }
            }
        }
        return map;
    }


    /**
     * 开启本地互动
     */
    public static void openNativeInteractive(String name){
        // The interactive name travels as the "name" extra of the posted Intent.
        Intent intent = new Intent();
        intent.putExtra("name", name);
        EventCenter.getInstance().postEvent("gardelix_anchor_tool_open_native", intent);
    }

    /**
     * 互动游戏入口
     */
    public static void liveGame() {
        EventCenter.getInstance().postEvent("gardelix_anchor_tool_live_game");
    }

    /**
     * 直播连麦入口
     *
     * @param type 连麦类型，如 BB、BC
     */
    public static void liveLink(String type) {
        // The link type goes to listeners as the linkType extra; only BB and BB_PK also send a
        // click tracking event.
        Intent intent = new Intent();
        intent.putExtra("linkType", type);
        EventCenter.getInstance().postEvent("gardelix_anchor_tool_link", intent);
        if ("BB".equals(type)) {
            UTTracker.sendControlEvent("Page_TaobaoLiveWatch_On", "zhubolianmai_CLK");
        } else if ("BB_PK".equals(type)) {
            UTTracker.sendControlEvent("Page_TaobaoLiveWatch_On", "pklianmai_CLK");
        }
    }

    /**
     * 直播多人连麦入口
     */
    public static void liveMultiLink(String type) {
        // Same as liveLink but on the multi-link event, with multiLiveLink or specialLiveLink as
        // the type.
        Intent intent = new Intent();
        intent.putExtra("linkType", type);
        EventCenter.getInstance().postEvent("gardelix_anchor_tool_link_multi", intent);
    }

    /**
     * 分享
     */
    public static void share(Activity activity) {
        // Sharing needs an activity, a registered share adapter and a live id; without any of them
        // only the fallback toast is shown and no report is sent.
        if (activity == null || ShareAdapterHolder.shareAdapter == null || TextUtils.isEmpty(LiveDataManager.getInstance().getLiveId())) {
            //默认兜底动作
            Toast.makeText(SystemUtils.sApplication, "分享暂不支持，敬请期待", Toast.LENGTH_SHORT).show();
            return;
        }
        SharePushContent sharePushContent = new SharePushContent();
        // The share link uses type "living" and passes the live topic as wh_cid, so the parameter
        // is left out when there is no topic.
        sharePushContent.url = getLiveUrl(LiveDataManager.getInstance().getLiveId(), "living", LiveDataManager.getInstance().getTopic());
        sharePushContent.title = "我刚刚分享了一场直播";
        sharePushContent.description = "败家主播天天有,边看直播边剁手!" + Login.getNick() + "在淘宝直播.憋说话,快上车!";
        sharePushContent.businessId = "pelrerix_anchor";
        sharePushContent.templateId = "live";
        // The image comes from the per-user cover preference, while images holds the VideoInfo
        // cover, or null when there is no VideoInfo.
        sharePushContent.imageUrl = PreferenceUtils.getString(SystemUtils.sApplication, "kb_cover_B_" + Login.getUserId());
        sharePushContent.brandIcon = "https://gw.alicdn.com/imgextra/i1/O1CN01ORUPby1GbALOfm7GK_!!6000000000640-2-tps-326-63.png";
        sharePushContent.statusIcon = "https://gw.alicdn.com/tfs/TB1uMSlXSWD3KVjSZSgXXcCxVXa-153-54.png";
        sharePushContent.userNick = Login.getNick();
        sharePushContent.images = LiveDataHolder.getVideoInfo() != null ? new String[]{LiveDataHolder.getVideoInfo().coverImg} : null;

        // When VideoInfo has a broadcaster, its account name and head image replace the login nick
        // set above.
        VideoInfo videoInfo = LiveDataHolder.getVideoInfo();
        if (videoInfo != null && videoInfo.broadCaster != null) {
            sharePushContent.userNick = videoInfo.broadCaster.accountName;
            sharePushContent.headImg = videoInfo.broadCaster.headImg;
        }

        if (ShareAdapterHolder.shareAdapter != null && activity != null) {
            ShareAdapterHolder.shareAdapter.share(activity, sharePushContent, null);
        }
        //发送主播分享的埋点
        sendShareReport();
    }

    private static void sendShareReport() {
        // Sends one anchorShare event as a one-element JSON array, with the current user as
        // anchor, account and audience, the live id as feedId, and the current time in
        // milliseconds. It is sent as POST (the same third argument requestMtop uses for
        // _usePost), and both results are ignored. Nothing is sent without a live id.
        if (TextUtils.isEmpty(LiveDataManager.getInstance().getLiveId())) {
            return;
        }
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.thoth.event.anchor.report";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> report = new HashMap<>();
        report.put("liveId", LiveDataManager.getInstance().getLiveId());
        report.put("anchorId", Login.getUserId());

        JSONObject reportData = new JSONObject();
        reportData.put("type", "0");
        reportData.put("scene", "taobaolive");
        reportData.put("action", "anchorShare");
        reportData.put("feedId", LiveDataManager.getInstance().getLiveId());
        reportData.put("accountId", Login.getUserId());
        reportData.put("audienceId", Login.getUserId());
        reportData.put("timestamp", System.currentTimeMillis());
        JSONArray reportDatas = new JSONArray();
        reportDatas.add(reportData);
        report.put("liveEventsJson", reportDatas.toJSONString());

        request.paramMap = report;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, request, true);
    }

    /**
     * 发公告
     */
    public static void pubAnnouncement() {
        // Posts the announcement event; actionClick returns false for this host.
        EventCenter.getInstance().postEvent("gardelix_anchor_tool_publish_notice");
    }

    /**
     * 分享微博
     */
    public static void shareToWeibo() {
        // The live id comes from LiveDataHolder's VideoInfo, not LiveDataManager.
        WeiboShareHelper.shareToWeibo(SystemUtils.sApplication, LiveDataHolder.getVideoInfo().liveId);
    }

    /**
     * 展示宝贝
     */
    public static void showGoods() {
        // Goods display follows mFrom: the create screen gets its own event, and every other
        // value, including empty, gets the toolbar event.
        if (mFrom.equals(FROM_CREATE)) {
            EventCenter.getInstance().postEvent("gardelix_anchor_create_action_goods");
        } else {
            EventCenter.getInstance().postEvent("gardelix_anchor_tool_show_goods");
        }
    }

    /**
     * 修改封面
     */
    public static void updateCover() {
        EventCenter.getInstance().postEvent("gardelix_anchor_update_cover");
    }


    /**
     * 打开AI引导相关设置页面
     */
    public static void openAIGuideSettings(){
        // Posts the AI guide settings event.
        EventCenter.getInstance().postEvent("gardelix_anchor_tool_open_ai_guide_settings");
    }

    /**
     * 打开AI功能引导面板，question 可为 null
     */
    public static void openAIGuideWindow(GuideConfigList.GuideConfig.Question question, String containerIdentifier){
        // Builds an openWebViewLayer link and sends it through actionClick(String), which resets
        // mFrom. The inner page URL's query separators are written pre-encoded (%3F, %3D, %26) so
        // getAllQueryParams treats them as part of the url value and decodes them into
        // "?name=..&version=..&data=..". data holds the question and container as UTF-8
        // URL-encoded JSON, which the one url decode turns back into JSON text.
        try {
            JSONObject params = new JSONObject();
            params.put("question", question);
            params.put("containerIdentifier", containerIdentifier);
            String url =  "tblivehost://openWebViewLayer?x=0&y=-0.8&width=1&height=0.8&onlyOneOpen=yes&enterAnimation=0&exitAnimation=0&renderType=dx&modal=yes&loadingAnimate=no&hideWhenClickModal=no&scrollEnabled=yes&url=" +
                    TaoLiveOrangeConfig.getAiFunctionGuideDxViewUrl() + "%3Fname%3D" + TaoLiveOrangeConfig.getAiFunctionGuideDxViewName() + "%26version%3D" + TaoLiveOrangeConfig.getAiFunctionGuideDxViewVersion()
                    + "%26data%3D" + URLEncoder.encode(params.toJSONString(),"UTF-8");
            TLiveLogger.logDebug(TAG, "跳转功能引导面板：" + url);
            actionClick(url);

        } catch (Exception e) {
            // Encoding errors and errors raised by the dispatch are only logged; nothing is shown
            // to the user.
            TLiveLogger.logErrorWithThrowable(TAG, "解析跳转链接失败", e);
        }

    }

    /**
     * Posts the add-goods event; actionClick returns true for this host.
     */
    public static void addGoods() {
        EventCenter.getInstance().postEvent("gardelix_anchor_tool_add_goods");
    }

    /**
     * 直播录屏
     */
    public static void liveCap() {
        // Posts the screen-recording event.
        EventCenter.getInstance().postEvent("gardelix_anchor_tool_livecap");
    }

    /**
     * 智能讲解二合一浮窗
     */
    public static void smartProductCard() {
        // Posts the smart product card event.
        EventCenter.getInstance().postEvent("gardelix_anchor_tool_smartProductCard");
    }

    /**
     * 开启城市频道
     */
    public static void localLive() {
        // Posts the city-channel event.
        EventCenter.getInstance().postEvent("gardelix_anchor_tool_locallive");
    }

    /**
     * 美化直播间
     */
    public static void decorate() {
        // Posts the room-decoration event.
        EventCenter.getInstance().postEvent("gardelix_anchor_tool_decorate");
    }

    /**
     * 直播画面
     */
    public static void imageAdjustment() {
        // Posts the picture-adjustment event; unlike the other picture settings, it needs no push
        // control.
        EventCenter.getInstance().postEvent("gardelix_anchor_tool_imageadjustment");
    }
}
