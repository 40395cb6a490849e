package com.taobao.pelrerix_opensdk.publish4;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.sdk.core.event.EventCenter;
import com.valtebex.sdk.core.event.EventObserver;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.interactive.InteractiveFrame;
import com.taobao.pelrerix_common.utils.ConfigValueParser;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.SerializableMap;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.pelrerix_opensdk.widget.chat.ChatWidget;
import com.taobao.tblive_opensdk.widget.dynamic.DynamicPopupManager;
import com.taobao.pelrerix_opensdk.widget.lbs.LocationInfo;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.GoodCard;
import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.model.ItemExtInfo;
import com.taobao.pelrerix_opensdk.widget.tool.ToolItemUpdateListener;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.business.RequestHelper;
import com.taobao.pelrerix_push.request.MtopMediaplatformLivedetailMessinfoRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LiveFragment5 extends BaseLiveMainFragment
        implements Handler.Callback, View.OnClickListener, EventObserver, ToolItemUpdateListener {
    protected ChatWidget mChatFrame;
    protected InteractiveFrame mInteractiveFrame;

    protected boolean mStarted;
    private boolean hasFavoritesPermission = false;// 是否有拥有收藏商品权限
    private String mLiveID;
    private String mToken;
    private LocationInfo mLocationInfo;
    private String mGoodItems;
    private String mAddIds;
    private String mThemeInfo;
    private String preItemToOnline;
    private String mSyncItemExtString;

    /**
     * reset=true hides the chat frame and false shows it again; with no chat frame, nothing
     * happens.
     */
    private void onBeautyFrameShow(boolean reset) {
        if (reset) {
            if (mChatFrame != null) {
                mChatFrame.hide();
            }
        } else {
            if (mChatFrame != null) {
                mChatFrame.show();
            }
        }
    }

    private void handleAlertNotification(SerializableMap dataMap) {
        Map<String, Object> tempMap = dataMap.getMap();
        // The "type" entry must be a String or absent; any other type throws ClassCastException on
        // the cast.
        String toolName = (String) tempMap.get("type");
        DynamicPopupManager.getInstance().showToolPopup(getActivity(), toolName, "Page_Trace_Anchor_Live");
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "gardelix_anchor_bobao_setting_total", "gardelix_anchor_beauty_filter_on",
                "gardelix_anchor_link_start", "gardelix_anchor_link_end", "gardelix_anchor_link_multi_show",
                "gardelix_anchor_link_multi_hide", "gardelix_anchor_link_multi_sei_resume",
                "gardelix_anchor_live_localmedia_release", "gardelix_anchor_tool_auction",
                "gardelix_anchor_tool_publish_item", "gardelix_anchor_tool_publish_notice",
                "gardelix_anchor_tool_open_native", "gardelix_anchor_tool_open_web_layer",
                "gardelix_anchor_tool_livecap", "gardelix_anchor_tool_smartProductCard",
                "gardelix_anchor_tool_locallive", "gardelix_anchor_tool_decorate", "gardelix_anchor_send_sei",
                "gardelix_anchor_liveing_allview__hide", "gardelix_anchor_liveing_allview_show", "vpm_check_state",
                "gardelix_anchor_tool_imageadjustment", "decorate_data_change", "gardelix_anchor_update_cover",
                "gardelix_anchor_tool_open_ai_guide_settings", "gardelix_anchor_add_goods",
                "gardelix_anchor_alert_notification", "gardelix_anchor_live_play_material",
                "gardelix_anchor_tool_open_action",

                "live_material_apply", "live_material_setting", "live_material_restore_rdy",
                "live_material_luban_editor", "live_paster_success",
                "com.taolive.taolive.room.mediaplatform_show_goodspackage",
                "com.taolive.taolive.room.mediaplatform_close_goodspackage", "live_paster_image_upload",
                "decorate_imagepicker_upload", "live_material_green_similarity_set",
                "live_material_green_smoothness_set", "live_material_green_spill_set",
                "live_material_green_brightness_set", "live_material_green_opacity_set",
                "live_material_green_gama_set", "live_material_green_smoothmatting_set",
                "live_material_green_contrast_set", "live_material_green_mode_set",
                "live_material_green_auto_set", "live_material_degrade_old",
                "live_paster_create", "live_paster_cancel", "gardelix_anchor_beauty_frame",
                "gardelix_anchor_live_manual_focus", "gardelix_anchor_link_share_local",
                "gardelix_anchor_refresh_jiangjie_bottom_nav", "gardelix_anchor_refresh_jiangjie_bottom_nav_hide",
                "gardelix_anchor_shang_jia", "gardelix_anchor_weblayer_for_newwindow",
                "gardelix_anchor_beauty_frame_reset", "gardelix_anchor_live_link_pk_random_show_tip",
                "gardelix_anchor_live_link_pk_random_cancel_tip", "gardelix_anchor_tool_show_goods",
                "gardelix_anchor_link_voice_chat_show", "gardelix_guide_data_dismiss",
                "TBAnchorLiveWVExtendPlugin_executeAction", "gardelix_anchor_timemove_record_content_notify",
                "gardelix_anchor_live_clear", "gardelix_anchor_live_clear_recover",
                "com.taobao.taolive.room.refresh_comments_section", "beauty_add_custom_filter_file",
                "native_notify_message",
                "gardelix_anchor_bb_link_start", "gardelix_anchor_link_local_accept",
                "gardelix_anchor_link_remote_reject", "gardelix_anchor_link_local_reject",
                "gardelix_anchor_link_local_cancel", "gardelix_anchor_ai_guide_show_entry"
        };
    }

    protected void checkLiveStatus() {
        // Status 3 means the live start has already been accepted, so the start request is skipped
        // and only the local start and the timer-interactive fetch run. Any other status goes
        // through startLive(). A missing "status" key unboxes null and throws here.
        if (LiveDataManager.getInstance().getLiveData().getInteger("status") == 3) {
            onStartLive();
            messinfo();
        } else {
            startLive();
        }
    }

    protected void messinfo() {
        MtopMediaplatformLivedetailMessinfoRequest request = new MtopMediaplatformLivedetailMessinfoRequest();
        request.setLiveId(LiveDataManager.getInstance().getLiveData().getLong("liveId"));
        request.setCreatorId(Login.getUserId());
        request.setType("timerInteractive4NeoProtocol,itemSubVideo");
        RequestHelper.sendLiveDetailMessInfoRequest(request, new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // The timer-interactive block is optional in the response; without it nothing is
                // added to the interactive frame.
                if (response == null || response.data == null || response.data.getJSONObject("timerInteractive") == null) {
                    return;
                }
                // The current time in milliseconds serves as the key passed to
                // addTimerInteractive.
                mInteractiveFrame.addTimerInteractive(System.currentTimeMillis() + "", response.data.getJSONObject("timerInteractive").toJSONString());
            }

            @Override
            public void onError(TBResponse response) {
            }
        });
    }

    protected void startLive() {
        // After the activity starts finishing, no start request is sent, including from the retry
        // button of the error popup.
        if (getActivity().isFinishing()) {
            return;
        }

        // mStarted guards against a second start request. It is not set in this class, so repeated
        // calls send repeated requests until something else sets it.
        if (!mStarted) {
            startRequest();
        }
    }

    private void startRequest() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.mediaplatform.live.start";
        // The API version follows the notice2 switch, and the same switch below decides whether
        // any goods, theme or location parameters are sent. With it off, the request carries only
        // liveId.
        if (LiveDataManager.getInstance().isEnableNotice2()) {
            request.apiVersion = "5.0";
        } else {
            request.apiVersion = "3.0";
        }
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        // paramsTrace mirrors paramMap for the "start" tracking event. It does not get
        // hasMobileQuickItem, so the traced parameters can differ from those sent.
        JSONObject paramsTrace = new JSONObject();
        Map<String, String> paramMap = new HashMap<>();
        if (LiveDataHolder.getVideoInfo() != null) {
            paramMap.put("liveId", LiveDataHolder.getVideoInfo().liveId);
            paramsTrace.put("liveId", LiveDataHolder.getVideoInfo().liveId);
        }
        if (LiveDataManager.getInstance().isEnableNotice2()) {
            // Goods are sent only when both the id list and the card list are present, because
            // getItemExtInfo() matches cards against mAddIds.
            if (!TextUtils.isEmpty(mAddIds) && !TextUtils.isEmpty(mGoodItems)) {
                List<String> addIdList = JSONObject.parseArray(mAddIds, String.class);
                String addIdStrTrim = "";
                // Joins the non-empty ids with commas and no trailing separator, e.g.
                // ["11","","22"] gives "11,22". If every id is empty, itemIds is sent as "".
                for (String addIdStr : addIdList) {
                    if (!ConfigValueParser.isEmpty(addIdStr)) {
                        if ("".equals(addIdStrTrim)) {
                            addIdStrTrim = addIdStrTrim + addIdStr;
                        } else {
                            addIdStrTrim = addIdStrTrim + "," + addIdStr;
                        }
                    }
                }
                paramMap.put("itemIds", addIdStrTrim);
                paramMap.put("itemExtInfo", getItemExtInfo());

                paramsTrace.put("itemIds", addIdStrTrim);
                paramsTrace.put("itemExtInfo", getItemExtInfo());
            }

            if (!TextUtils.isEmpty(preItemToOnline)) {
                paramMap.put("preItemToOnlineStr", preItemToOnline);
                paramsTrace.put("preItemToOnlineStr", preItemToOnline);

                // extParamMap is added only when both the remote switch and the live data allow
                // new goods. It repeats preItemToOnline under the key waitPushItemToOnline.
                if (TaoLiveOrangeConfig.isNewGoodsEnabled() && LiveDataManager.getInstance().useNewGoods()) {
                    JSONObject extendParams = new JSONObject();
                    extendParams.put("waitPushItemToOnline", String.valueOf(preItemToOnline));
                    paramMap.put("extParamMap", extendParams.toJSONString());

                    paramsTrace.put("extParamMap", extendParams.toJSONString());
                }
            }
            if (!TextUtils.isEmpty(mThemeInfo)) {
                paramMap.put("themeInfo", mThemeInfo);
                paramsTrace.put("themeInfo", mThemeInfo);
            }

            // Each synced card is reduced to its itemId, plus itemTabSource when extendVal is
            // present. The list starts out empty and is then replaced by the parsed list.
            if (!TextUtils.isEmpty(mSyncItemExtString)) {
                List<GoodCard> goodCards = new LinkedList<>();
                goodCards = JSON.parseArray(mSyncItemExtString, GoodCard.class);
                JSONArray syncItemExtJsonArray = new JSONArray();
                for (GoodCard goodCard : goodCards) {
                    JSONObject itemJson = new JSONObject();
                    itemJson.put("itemId", goodCard.itemId);
                    if (goodCard.extendVal != null) {
                        itemJson.put("itemTabSource", goodCard.extendVal.tabType);
                    }
                    syncItemExtJsonArray.add(itemJson);
                }
                paramMap.put("syncItemExtData", syncItemExtJsonArray.toJSONString());

                paramsTrace.put("syncItemExtData", syncItemExtJsonArray.toJSONString());
            }

            if (hasFavoritesPermission) {
                paramMap.put("hasMobileQuickItem", "true");
            }

            // addressType 0 is sent for isInMars, 1 for IP based, and 2 for a full address.
            // isInMars wins over isUseIp when both are set. With no location info, neither
            // addressType nor addressValue is sent.
            if (mLocationInfo != null) {
                if (mLocationInfo.isInMars) {
                    paramMap.put("addressType", "0");
                    paramsTrace.put("addressType", "0");
                } else if (mLocationInfo.isUseIp) {
                    paramMap.put("addressType", "1");
                    paramsTrace.put("addressType", "1");
                    // For IP mode, addressValue is sent only when an IP address is known;
                    // otherwise only the type goes out.
                    if (!TextUtils.isEmpty(mLocationInfo.ipAddress)) {
                        paramsTrace.put("addressValue", mLocationInfo.ipAddress);
                        paramMap.put("addressValue", mLocationInfo.ipAddress);
                    }
                } else {
                    paramMap.put("addressType", "2");
                    paramsTrace.put("addressType", "2");
                    JSONObject addressInfo = new JSONObject();
                    addressInfo.put("longitude", mLocationInfo.longitude);
                    addressInfo.put("latitude", mLocationInfo.latitude);
                    addressInfo.put("countryName", mLocationInfo.countryName);
                    addressInfo.put("provinceName", mLocationInfo.provinceName);
                    addressInfo.put("cityName", mLocationInfo.cityName);
                    addressInfo.put("districtName", mLocationInfo.districtName);
                    addressInfo.put("countryCode", mLocationInfo.countryCode);
                    addressInfo.put("provinceCode", mLocationInfo.provinceCode);
                    addressInfo.put("cityCode", mLocationInfo.cityCode);
                    addressInfo.put("districtCode", mLocationInfo.districtCode);
                    addressInfo.put("addressDetail", mLocationInfo.name);
                    addressInfo.put("lbsPoiId", mLocationInfo.id);
                    // The display location falls back from city to province to place name, and
                    // then to the localized unknown-location string.
                    String location = getString(R.string.unknown_location);
                    if (!TextUtils.isEmpty(mLocationInfo.cityName)) {
                        location = mLocationInfo.cityName;
                    } else if (!TextUtils.isEmpty(mLocationInfo.provinceName)) {
                        location = mLocationInfo.provinceName;
                    } else if (!TextUtils.isEmpty(mLocationInfo.name)) {
                        location = mLocationInfo.name;
                    }
                    // 优化火星上显示位置
                    if ("在火星".equals(location) && !TextUtils.isEmpty(mLocationInfo.countryName)) {
                        location = mLocationInfo.countryName;
                    }
                    addressInfo.put("location", location);

                    paramMap.put("addressValue", addressInfo.toJSONString());
                    paramsTrace.put("addressValue", addressInfo.toJSONString());
                }
            }
        }
        // The "start" event below is sent right after the request is queued. Unlike the result
        // events, it passes an empty live id.
        request.paramMap = paramMap;
        RequestHelper.sendPostRequestAlt(request, new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // Marks the local live data as live (status 0) before it is re-read into VideoInfo
                // below, so the holder's copy and the raw JSON both carry the new status.
                LiveDataManager.getInstance().getLiveData().put("status", 0);
                // A parse failure is swallowed so that onStartLive() and the success event still
                // run; the holder then keeps its previous VideoInfo and raw data.
                try {
                    VideoInfo videoInfo = JSON.parseObject(LiveDataManager.getInstance().getLiveData().toJSONString(), VideoInfo.class);
                    LiveDataHolder.setRawData(LiveDataManager.getInstance().getLiveData().toJSONString());
                    LiveDataHolder.setVideoInfo(videoInfo);
                } catch (Exception e) {
                }

                onStartLive();
                Map<String, String> utMap = new HashMap<>();
                utMap.put("status", "succeed");
                utMap.put("user_id", Login.getUserId());
                JSONObject resultParams = new JSONObject();
                utMap.put("result", resultParams.toJSONString());
                // resultParams is always empty, so "result" is always "{}".
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlStartLiveRequest", mToken, mLiveID, utMap);
            }

            @Override
            public void onError(TBResponse response) {
                // The popup cannot be dismissed by an outside tap and has its close view hidden,
                // which leaves only retry or exit.
                final ConfirmPopupWindow popup = new ConfirmPopupWindow(getContext());
                popup.setCanceledOnTouchOutside(false);
                popup.hideCloseView();
                if (response == null || TextUtils.isEmpty(response.errorMsg)) {
                    popup.setTitle("当前直播异常，请稍后重试或暂时退出");
                } else {
                    // The server message is appended after the literal text "当前直播异常:+".
                    popup.setTitle("当前直播异常:+" + response.errorMsg);
                }

                popup.setPositiveBtn("重试", new ConfirmPopupWindow.ButtonClickListener() {
                    @Override
                    public void onBtnClicked(View view) {
                        popup.dismiss();
                        // Retry calls startLive() again, so the finishing check and the mStarted
                        // check apply again before a new request.
                        startLive();
                    }
                });
                popup.setNegativeBtn("暂时退出", new ConfirmPopupWindow.ButtonClickListener() {
                    @Override
                    public void onBtnClicked(View view) {
                        popup.dismiss();
                        getActivity().finish();
                    }
                });
                popup.show();
                // This event is posted as soon as the popup is shown, without waiting for the
                // user's choice.
                EventCenter.getInstance().postEvent("gardelix_anchor_force_back_to_app", null);

                Map<String, String> utMap = new HashMap<>();
                utMap.put("status", "failed");
                utMap.put("user_id", Login.getUserId());
                if (response != null) {
                    utMap.put("errorCode", response.errorCode);
                    utMap.put("errorMsg", response.errorMsg);
                }
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlStartLiveRequest", mToken, mLiveID, utMap);
            }
        });

        Map<String, String> utMap = new HashMap<>();
        utMap.put("status", "start");
        utMap.put("user_id", Login.getUserId());
        utMap.put("params", paramsTrace.toJSONString());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlStartLiveRequest", mToken, "", utMap);
    }

    /**
     * Builds the itemExtInfo JSON for the cards whose itemId appears in mAddIds. If the card list
     * does not parse to a list, it returns "".
     */
    protected String getItemExtInfo() {
        List<GoodCard> goodCards = JSON.parseArray(mGoodItems, GoodCard.class);
        if (goodCards != null) {
            List<ItemExtInfo> extInfos = new ArrayList<ItemExtInfo>();
            for (int i = 0; i < goodCards.size(); i++) {
                GoodCard goodCard = goodCards.get(i);
                // The match is a substring test on the raw mAddIds JSON text, not an exact id
                // match. For example, card id "1" matches mAddIds ["12"]. A card with a null
                // itemId throws here.
                if (goodCard != null && mAddIds.contains(goodCard.itemId)) {
                    ItemExtInfo extInfo = new ItemExtInfo();
                    extInfo.itemId = goodCard.itemId;
                    // tabType is turned into a string as is, so a null tab type becomes "null".
                    extInfo.itemTabSource = String.valueOf(goodCard.tabType);
                    // A card without extendVal gets an empty submissionId instead of "null".
                    String submissionId = goodCard.extendVal != null ? String.valueOf(goodCard.extendVal.submissionId) : "";
                    extInfo.submissionId = submissionId;
                    extInfos.add(extInfo);
                }
            }
            return JSON.toJSONString(extInfos);
        }
        return "";
    }
}
