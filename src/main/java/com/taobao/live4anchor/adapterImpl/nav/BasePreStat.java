/*
 * Opens item detail pages and other pages through the Nav router; for stepped group-buy items it
 * first requests a trade token and navigates only when that response arrives. When TaoLiveConfig
 * allows it, each item path appends the launching intent's queryParamsForItem value to the item
 * URL. The paths with a time-shift step rewrite one query value with a suffix built from
 * PelreRixGlobals. They then pick the Nav code 20000 or 20001, or the caller's navType. The token
 * path stores the item, nav type and a weak activity reference in fields and sets tokenPending.
 * This object's own INetworkListener callbacks clear that flag and then either build the final URL
 * or show a toast. Because this state lives in fields, a second stage-group item is dropped while
 * a request is in flight.
 */
package com.taobao.live4anchor.adapterImpl.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.taolive.room.business.taoke.TaokeBusiness;
import com.taobao.taolive.room.business.token.MakeTokenBusiness;
import com.taobao.taolive.room.business.token.MtopMediaplatformActivityMakeTokenResponse;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.StageGroupUtils;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.model.common.LiveItem;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;

public class BasePreStat implements com.gardelix.adapter.e.a_2, INetworkListener {
    /**
     * True from the makeToken call until any of the three listener callbacks runs; while set,
     * further stage-group items are ignored.
     */
    private boolean tokenPending;
    /**
     * Weak so a pending token request does not keep the activity alive; navigation and the toast
     * are skipped once it has been collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Captured at request time and read back in onSuccess together with pendingItem.
     */
    private int pendingNavType;
    /**
     * Created lazily with this object as listener, so its results come back through onSuccess,
     * onError or onSystemError below.
     */
    private MakeTokenBusiness makeTokenBusiness;
    private LiveItem pendingItem;

    /**
     * 跳转商品
     */
    @Override
    public void a(Activity activity, long itemId, String itemUrl, String title, String picUrl, boolean autoNav, ArrayList<String> grouponInfo) {

        // Extra query params are read only when the config flag is on; a missing intent or data
        // URI leaves them empty, and a null from getQueryParameter is treated as empty by the
        // isEmpty check below.
        Intent intent = null;
        String itemQueryParams = "";
        // 增加Item Url的query参数配置
        if (TaoLiveConfig.getEnableItemQueryParams()) {
            intent = activity.getIntent();
            if (null != intent) {
                Uri intentUri = intent.getData();
                if (null != intentUri) {
                    itemQueryParams = intentUri.getQueryParameter("queryParamsForItem");
                }
            }
        }

        // An empty itemUrl falls back to a URL built from itemId.
        if (TextUtils.isEmpty(itemUrl)) {
            itemUrl = "" + itemId + "";
        }

        // For example "p?a=1" with params "x=2" becomes "p?a=1&x=2", and "p" becomes "p?x=2".
        if (!TextUtils.isEmpty(itemUrl) && !TextUtils.isEmpty(itemQueryParams)) {
            if (itemUrl.contains("?")) {
                itemUrl += "&" + itemQueryParams;
            } else {
                itemUrl += "?" + itemQueryParams;
            }
        }

        if (itemUrl.contains("")) {
            String finalUrl = itemUrl;
            if (finalUrl.startsWith("//")) {
                finalUrl = "" + finalUrl;
            }
            Uri.parse(finalUrl);
            String currItemId = extractQueryValue(finalUrl);

            if (!TextUtils.isEmpty(currItemId)) {
                // Suffix format is value_0_timeShiftForEnter_timeShiftItemId, for example "123"
                // with enter shift 5 and no time-shift item id gives "123_0_5_0".
                currItemId = currItemId + "_" + 0;
                currItemId = currItemId + "_" + PelreRixGlobals.getTimeShiftForEnter();
                currItemId = currItemId + "_" + (!TextUtils.isEmpty(PelreRixGlobals.getTimeShiftItemId()) ? PelreRixGlobals.getTimeShiftItemId() : "0");
                itemUrl = replaceQueryParam(itemUrl, "", currItemId);
                // autoNav picks code 20001, otherwise 20000; the return keeps the fallback
                // navigation below from firing a second time.
                if (!autoNav) {
                    Nav.a(activity).b(20000).b(itemUrl);
                } else {
                    Nav.a(activity).b(20001).b(itemUrl);
                }
                return;
            }
        }

        // Reached when no value could be extracted, so the URL is opened without the time-shift
        // suffix.
        if (!autoNav) {
            Nav.a(activity).b(20000).b(itemUrl);
        } else {
            Nav.a(activity).b(20001).b(itemUrl);
        }
    }

    @Override
    public void a(Activity activity, LiveItem liveItem,String type) {

        Intent intent = null;
        String itemQueryParams = "";
        // 增加Item Url的query参数配置
        if (TaoLiveConfig.getEnableItemQueryParams()) {
            intent = activity.getIntent();
            if (null != intent) {
                Uri intentUri = intent.getData();
                if (null != intentUri) {
                    itemQueryParams = intentUri.getQueryParameter("queryParamsForItem");
                }
            }
        }
        // Unlike the method above, the query value is rewritten before the intent's extra params
        // are appended, so those params are never seen by extractQueryValue.
        String itemUrl = "" + liveItem.itemId + "";

        if (itemUrl.contains("")) {
            String currItemId = extractQueryValue(itemUrl);

            if (!TextUtils.isEmpty(currItemId)) {
                currItemId = currItemId + "_" + 0;
                currItemId = currItemId + "_" + PelreRixGlobals.getTimeShiftForEnter();
                currItemId = currItemId + "_" + (!TextUtils.isEmpty(PelreRixGlobals.getTimeShiftItemId()) ? PelreRixGlobals.getTimeShiftItemId() : "0");
                itemUrl = replaceQueryParam(itemUrl, "", currItemId);
            }
        }

        if (!TextUtils.isEmpty(itemUrl) && !TextUtils.isEmpty(itemQueryParams)) {
            if (itemUrl.contains("?")) {
                itemUrl += "&" + itemQueryParams;
            } else {
                itemUrl += "?" + itemQueryParams;
            }
        }
        //isBulk 判断是否为拼团商品
        if (!StringUtil.parseBoolean(liveItem.extendVal.isBulk)) {
            Nav.a(activity).b(20000).b(itemUrl);
        } else {
            Nav.a(activity).b(20001).b(itemUrl);
        }

    }

    /**
     * Parses with java.net.URI and splits the raw query on '&'. It returns the value of the first
     * parameter that matches, but only if that parameter splits on '=' into exactly two parts, so
     * "k" or "k=a=b" yield null. A malformed URL makes URI.create throw, which is caught and
     * turned into null.
     */
    private String extractQueryValue(String url) {
        try {
            URI uri = URI.create(url);
            if (uri == null) {
                return null;
            }

            String query = uri.getQuery();
            if (query == null) {
                return null;
            }

            String[] params = query.split("&");
            for (int i = 0; i < params.length; i++) {
                if (params[i].startsWith("")) {
                    String param = params[i];

                    if (!TextUtils.isEmpty(param)) {
                        String[] keyAndValue = param.split("=");
                        if (keyAndValue != null && keyAndValue.length == 2) {
                            return keyAndValue[1];
                        }
                    }
                    // Only the first matching parameter is examined; later ones are never
                    // searched.
                    return null;
                }
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * 替换param的值
     *
     * @param url      替换的url
     * @param param    需要替换的param
     * @param newValue 替换后的值
     * @return 替换后的url
     */
    public static String replaceQueryParam(String url, String param, String newValue) {
        // The URL is returned unchanged when any argument is empty or when "param=" does not occur
        // in it.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(param) || TextUtils.isEmpty(newValue))
            return url;

        // This is a plain substring search, so the first occurrence wins, even inside a longer
        // parameter name.
        int start = url.indexOf(param + "=");
        if (start != -1) {
            StringBuilder builder = new StringBuilder();
            builder.append(url.substring(0, start));
            builder.append(param + "=");
            builder.append(newValue);
            // Everything from the next '&' onward is kept. For example "p?id=1&x=2" with id and 9
            // gives "p?id=9&x=2", and "p?id=1" gives "p?id=9".
            int end = url.indexOf("&", start);
            if (end != -1) {
                builder.append(url.substring(end));
            }

            url = builder.toString();
        }
        return url;
    }

    /**
     * 跳转商品
     */
    @Override
    public void a(final Activity activity, LiveItem itemData, int navType) {
        // Nothing happens for a finishing activity or a null item; navigation also needs the
        // current video info and broadcaster, since both branches below sit inside that check.
        if (activity != null && !activity.isFinishing() && itemData != null) {
            Intent intent = null;
            String itemId = "" + itemData.itemId + "";
            String itemQueryParams = "";
            // 增加Item Url的query参数配置
            if (TaoLiveConfig.getEnableItemQueryParams()) {
                intent = activity.getIntent();
                if (null != intent) {
                    Uri intentUri = intent.getData();
                    if (null != intentUri) {
                        itemQueryParams = intentUri.getQueryParameter("queryParamsForItem");
                        if (!TextUtils.isEmpty(itemQueryParams) && !TextUtils.isEmpty(itemId)) {
                            if (itemId.contains("?")) {
                                itemId += "&" + itemQueryParams;
                            } else {
                                itemId += "?" + itemQueryParams;
                            }
                        }

                    }
                }
            }

            VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
            if (videoInfo != null && videoInfo.broadCaster != null) {
                boolean taoKe = videoInfo.broadCaster.taoKe;
                String anchorId = itemData.extendVal != null ? itemData.extendVal.anchorId : null;
                // For an affiliate broadcaster outside TBTV, an item without its own anchorId is
                // credited to the broadcaster's account.
                if (taoKe && !PelreRixGlobals.isTBTV() && TextUtils.isEmpty(anchorId)) {
                    anchorId = videoInfo.broadCaster.accountId;
                }
                // The affiliate check runs asynchronously and only records tracking; navigation
                // below does not wait for it or depend on its result.
                if (itemData.itemId != 0 && !TextUtils.isEmpty(anchorId) && taoKe && itemData.extendVal != null) {
                    final String finalAnchorId = anchorId;
                    // Each outcome logs the same event, and mtopSuccess is true only in onSuccess.
                    INetworkListener delegate = new INetworkListener() {
                        @Override
                        public void onSystemError(int id, NetResponse response, Object var) {
                            TrackUtils.trackBtnWithExtras("gotoCartForTaoke",
                                    "accountId=" + finalAnchorId,
                                    "" + itemData.extendVal.bizType,
                                    "itemId=" + itemData.itemId, "mtopSuccess=false");
                        }

                        @Override
                        public void onSuccess(int id, NetResponse response, NetBaseOutDo baseOutDo, Object var) {
                            TrackUtils.trackBtnWithExtras("gotoCartForTaoke",
                                    "accountId=" + finalAnchorId,
                                    "" + itemData.extendVal.bizType,
                                    "itemId=" + itemData.itemId, "mtopSuccess=true");

                        }

                        @Override
                        public void onError(int id, NetResponse response, Object var) {
                            TrackUtils.trackBtnWithExtras("gotoCartForTaoke",
                                    "accountId=" + finalAnchorId,
                                    "" + itemData.extendVal.bizType,
                                    "itemId=" + itemData.itemId, "mtopSuccess=false");
                        }
                    };
                    new TaokeBusiness(delegate).check(anchorId, itemData.itemId, itemData.extendVal.bizType);
                }
                // Token flow requires a stageGroup item type, group info with a stage price list,
                // the step-groupon config switch and StageGroupUtils confirming a stage item.
                if (itemData.extendVal != null && itemData.extendVal.getItemType() != null && itemData.extendVal.getItemType().contains("stageGroup") && itemData.extendVal.getGroupInfoObj() != null && itemData.extendVal.getGroupInfoObj().stagePriceList != null && TaoLiveConfig.enableStepGroupon() && StageGroupUtils.isStageItem(itemData.extendVal)) {
                    if (makeTokenBusiness == null) {
                        makeTokenBusiness = new MakeTokenBusiness(this);
                        tokenPending = false;
                    }
                    // State is saved before the request so onSuccess can finish the navigation;
                    // the return means no page opens here.
                    if (!tokenPending) {
                        tokenPending = true;
                        pendingItem = itemData;
                        activityRef = new WeakReference<>(activity);
                        pendingNavType = navType;
                        makeTokenBusiness.makeToken(itemData.liveId, "" + itemData.itemId, itemData.extendVal.anchorId);
                        return;
                    }
                } else {
                    // All other items open directly with the caller's navType and any trade params
                    // from extendVal appended.
                    Bundle data = new Bundle();
                    data.putString("", "taobaolive");
                    String navUrl = itemId;
                    if (itemData.extendVal != null && itemData.extendVal.getTradeParamsJSON() != null) {
                        navUrl = appendTradeParams(itemId, itemData.extendVal.getTradeParamsJSON());
                    }
                    Nav.a(activity).b(data).b(navType).b(navUrl);
                }
            }
        }
    }

    /**
     * For example "u" with trade params {a:1,b:2} gives "u?a=1&b=2&transparent_key=a,b". Values
     * are encoded by Uri.Builder, while transparent_key is appended raw after build, listing keys
     * in keySet order. An empty URL or empty params returns the input unchanged.
     */
    private String appendTradeParams(String navUrl, JSONObject tradeParams) {
        if (TextUtils.isEmpty(navUrl) || tradeParams == null || tradeParams.keySet() == null || tradeParams.keySet().size() <= 0) {
            return navUrl;
        }
        Uri.Builder builder = Uri.parse(navUrl).buildUpon();
        boolean isFirst = true;
        String transparentKey = "";
        for (String key : tradeParams.keySet()) {
            builder.appendQueryParameter(key, tradeParams.getString(key));
            if (isFirst) {
                isFirst = false;
                transparentKey += key;
            } else {
                transparentKey += "," + key;
            }
        }
        navUrl = builder.build().toString() + "&transparent_key=" + transparentKey;
        String log = "url = " + navUrl + "" + "params = " + tradeParams.toJSONString() + " transparent_key = " + transparentKey + "" + builder.build().toString();
        return navUrl;
    }

    /**
     * 跳转指定页面
     */
    @Override
    public void a(Context context) {
        // Opens a fixed main page URL.
        Nav nav = Nav.a(context);
        nav.b("http://h5.m.taobao.com/taolive/main.html");
    }

    /**
     * 跳转指定页面
     */
    @Override
    public void a(Context context, String url) {
        Nav.a(context).b(url);
    }

    @Override
    public void onSuccess(int id, NetResponse response, NetBaseOutDo baseOutDo, Object var) {
        // Cleared first so that every outcome, including the error branches, allows a new token
        // request.
        tokenPending = false;
        if (baseOutDo instanceof MtopMediaplatformActivityMakeTokenResponse) {
            MtopMediaplatformActivityMakeTokenResponse tokenResponse = (MtopMediaplatformActivityMakeTokenResponse) baseOutDo;
            // An empty token or a pending item lacking extendVal or group info ends in the error
            // toast, and no navigation happens.
            if (tokenResponse.getData() == null || TextUtils.isEmpty(tokenResponse.getData().result) || pendingItem == null || pendingItem.extendVal == null || pendingItem.extendVal.getGroupInfoObj() == null) {
                showError();
            } else {
                JSONObject tradeParams = pendingItem.extendVal.getTradeParamsJSON();
                String hfChannel = "";
                String liveId = "";
                String anchorId = "";
                String channelCode = "";
                String uChannel = "";
                if (tradeParams != null) {
                    hfChannel = tradeParams.getString("hfChannel");
                    liveId = tradeParams.getString("liveId");
                    anchorId = tradeParams.getString("anchorId");
                    channelCode = tradeParams.getString("channelCode");
                    uChannel = tradeParams.getString("u_channel");
                }
                // Each field prefers the trade params value and otherwise falls back to the
                // pending item; hfChannel has no fallback.
                if (TextUtils.isEmpty(hfChannel)) {
                    hfChannel = "";
                }
                if (TextUtils.isEmpty(liveId)) {
                    liveId = pendingItem.liveId;
                }
                if (TextUtils.isEmpty(anchorId)) {
                    anchorId = pendingItem.extendVal.anchorId;
                }
                if (TextUtils.isEmpty(channelCode)) {
                    channelCode = pendingItem.extendVal.getGroupInfoObj().channelCode;
                }
                // The fallback u_channel is written back into tradeParams so the loop below
                // appends the same value.
                if (TextUtils.isEmpty(uChannel)) {
                    uChannel = pendingItem.extendVal.getGroupInfoObj().uChannel;
                    if (tradeParams != null) {
                        tradeParams.put("u_channel", uChannel);
                    }
                }
                // Fixed keys are appended first; the loop below then appends every tradeParams key
                // again, and appendQueryParameter adds duplicates rather than replacing.
                Uri.Builder builder = Uri.parse("" + pendingItem.itemId).buildUpon();
                builder.appendQueryParameter("hfChannel", hfChannel);
                builder.appendQueryParameter("liveId", liveId);
                builder.appendQueryParameter("anchorId", anchorId);
                builder.appendQueryParameter("channelCode", channelCode);
                builder.appendQueryParameter("u_channel", uChannel);
                builder.appendQueryParameter("tradeSignFactorName", "zhiboPinTuanFanXian");
                builder.appendQueryParameter("bottomMode", "BUYNOW");
                builder.appendQueryParameter("tradeSignToken", tokenResponse.getData().result);
                String transparentKey = "";
                // transparentKey starts with a comma, for example keys liveId and u_channel give
                // ",liveId,u_channel". The contains test is a substring test, so a key already
                // contained in an earlier key name is skipped.
                if (tradeParams != null) {
                    for (String key : tradeParams.keySet()) {
                        if (!transparentKey.contains(key)) {
                            builder.appendQueryParameter(key, tradeParams.getString(key));
                            transparentKey += "," + key;
                        }
                    }
                }
                String navUrl = builder.build().toString() + "&transparent_key=" + transparentKey;
                String log = "navUrl = " + navUrl +
                        (tradeParams != null ? " tradeParams = " + tradeParams.toJSONString() : "");
                Bundle data = new Bundle();
                data.putString("", "taobaolive");
                // If the activity is gone, the token result is dropped without navigating.
                if (activityRef != null && activityRef.get() != null) {
                    Nav.a(activityRef.get()).b(data).b(pendingNavType).b(navUrl);
                }
            }
        } else {
            showError();
        }
    }

    @Override
    public void onError(int id, NetResponse response, Object var) {
        // Both failure callbacks show the toast and then clear tokenPending so the next
        // stage-group item can retry.
        showError();
        tokenPending = false;
    }

    @Override
    public void onSystemError(int id, NetResponse response, Object var) {
        showError();
        tokenPending = false;
    }

    /**
     * The toast appears only while the weakly held activity still exists.
     */
    private void showError() {
        if (activityRef != null && activityRef.get() instanceof Activity) {
            Toast.makeText(activityRef.get(), "", Toast.LENGTH_LONG).show();
        }
    }
}
