/*
 * Sends live-stream shopping actions to in-app pages through Nav: item detail, add-to-cart (SKU
 * page), the live home page and a shop URL. Detail and SKU URLs may carry launch query parameters
 * taken from the calling activity's intent, and a pg1stepk value is extended with time-shift data
 * from PelreRixGlobals. addToCart may fire a taoke check whose only effect is tracking. It then
 * either navigates at once with trade parameters appended, or, for stage-group items, requests a
 * token and navigates later from this object's own listener callbacks. The activity, item and
 * request code are stored before that request, and a flag allows one pending request per instance.
 */
package com.taobao.live4anchor.adapterImpl.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.gardelix.adapter.nav.IActionUtils;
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
import com.valtebex.taolive.sdk.model.common.LiveItem;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;

public class TaoLiveActionUtils implements IActionUtils, INetworkListener {
    /**
     * True from the makeToken call until any callback runs; while true, further stage-group
     * addToCart calls do nothing, so repeated taps send one request.
     */
    private boolean mStartMakeToken;
    /**
     * Created lazily on the first stage-group add-to-cart, with this object as its listener, so
     * responses arrive in onSuccess/onError/onSystemError below.
     */
    private MakeTokenBusiness mMakeTokenBusiness;
    /**
     * Held weakly so a pending token request does not keep the activity reachable; the callbacks
     * use it only if it still exists.
     */
    private WeakReference<Activity> mContext;
    /**
     * Request code stored for the SKU page opened after the token arrives, so the result reaches
     * the caller with the code it passed to addToCart.
     */
    private int mCode;
    /**
     * Item whose token is pending; onSuccess reads its ids, trade params and group info to build
     * the SKU URL.
     */
    private LiveItem mCurrentLiveItem;

    @Override
    public void skipToGoodsDetail(Activity context, long itemId, String extUrl, String title, String pictUrl, boolean isBulk, ArrayList<String> ids) {
        String url;
        if (TextUtils.isEmpty(extUrl)) {
            url = "http://a.m.taobao.com/i" + itemId + ".htm";
        } else {
            url = extUrl;
        }

        if (TaoLiveConfig.getEnableItemQueryParams()) {
            String qurey_params = "";
            Intent intent = context.getIntent();
            if (intent != null) {
                Uri data = intent.getData();
                if (data != null) {
                    // getQueryParameter can return null when the parameter is absent; the isEmpty
                    // check below covers both null and empty.
                    qurey_params = data.getQueryParameter("queryParamsForItem");
                }
            }

            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(qurey_params)) {
                // Picks the separator so an existing query is extended rather than a second '?'
                // being added.
                if (url.contains("?")) {
                    url += "&" + qurey_params;
                } else {
                    url += "?" + qurey_params;
                }
            }
        }

        if (url.contains("pg1stepk")) {
            if(url.startsWith("//")){
                // A protocol-relative URL gets an http: scheme before it is parsed for the
                // pg1stepk value.
                url = "http:" + url;
            }
            Uri uri = Uri.parse(url);
            String oldPg1Stepk_text = getPg1stepkValue(url);
            if (!TextUtils.isEmpty(oldPg1Stepk_text)) {
                // appends "_0_<timeShiftForEnter>_<timeShiftItemId or 0>" to the old value
                String newValue = oldPg1Stepk_text + "_0" + "_" + PelreRixGlobals.getTimeShiftForEnter()
                        + "_" + (!TextUtils.isEmpty(PelreRixGlobals.getTimeShiftItemId()) ? PelreRixGlobals.getTimeShiftItemId() : "0");
                // Worked example: pg1stepk=abc, a time-shift-for-enter value of 5 and no
                // time-shift item id give pg1stepk=abc_0_5_0 in place of the old value.
                url = replaceValue(url, "pg1stepk", newValue);
            }
        }
        // Request code 20000 marks a normal item and 20001 a bulk item, so the caller's activity
        // result can tell them apart.
        if (!isBulk) {
            Nav.from(context).forResult(20000).toUri(url);
        } else {
            Nav.from(context).forResult(20001).toUri(url);
        }
    }

    @Override
    public void skipToGoodsDetail(Activity context, LiveItem liveItem, String sellerId) {
        // Here the launch query parameters are read first but appended after the pg1stepk step,
        // the reverse of the other overload.
        String qurey_params = "";
        if (TaoLiveConfig.getEnableItemQueryParams()) {
            Intent intent = context.getIntent();
            if (intent != null) {
                Uri data = intent.getData();
                if (data != null) {
                    qurey_params = data.getQueryParameter("queryParamsForItem");
                }
            }
        }

        String url;
        url = "http://a.m.taobao.com/i" + liveItem.itemId + ".htm";
        if (url.contains("pg1stepk")) {
            String oldPg1Stepk_text = getPg1stepkValue(url);
            if (!TextUtils.isEmpty(oldPg1Stepk_text)) {
                // appends "_0_<timeShiftForEnter>_<timeShiftItemId or 0>" to the old value
                String newValue = oldPg1Stepk_text + "_0" + "_" + PelreRixGlobals.getTimeShiftForEnter()
                        + "_" + (!TextUtils.isEmpty(PelreRixGlobals.getTimeShiftItemId()) ? PelreRixGlobals.getTimeShiftItemId() : "0");
                url = replaceValue(url, "pg1stepk", newValue);
            }
        }

        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(qurey_params)) {
            if (url.contains("?")) {
                url += "&" + qurey_params;
            } else {
                url += "?" + qurey_params;
            }
        }

        // liveItem and its extendVal are dereferenced without checks, so callers must pass both
        // non-null.
        if (!StringUtil.parseBoolean(liveItem.extendVal.isBulk)) {
            Nav.from(context).forResult(20000).toUri(url);
        } else {
            Nav.from(context).forResult(20001).toUri(url);
        }
    }

    /**
     * Returns the value of the first query pair that starts with pg1stepk=, or null when url is
     * null, has no query, or fails to parse. A pair not split into exactly two parts also gives
     * null, e.g. "pg1stepk=" or "pg1stepk=a=b". Exceptions from URI.create are swallowed into the
     * null result.
     */
    private String getPg1stepkValue(String url) {
        if (url != null) {
            try {
                URI uri = URI.create(url);
                if (uri == null) {
                    return null;
                }
                String query = uri.getQuery();
                if (query == null) {
                    return null;
                }

                String[] pairs = query.split("&");
                for (int i = 0; i < pairs.length; i++) {
                    if (pairs[i].startsWith("pg1stepk=")) {
                        String pair = pairs[i];
                        if (!TextUtils.isEmpty(pair)) {
                            String[] keyValue = pair.split("=");
                            if (keyValue != null && keyValue.length == 2) {
                                return keyValue[1];
                            }
                            // Only the first matching pair is considered, even when it is
                            // malformed.
                            break;
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        return null;
    }

    /**
     * Replaces the value after the first occurrence of key= and keeps everything from the next '&'
     * on. Example: "u?x=1&pg1stepk=old&y=2" with "new" gives "u?x=1&pg1stepk=new&y=2". Empty url,
     * key or newValue, or a missing key, returns url unchanged.
     */
    public static String replaceValue(String url, String key, String newValue) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(newValue)) {
            int start = url.indexOf(key + "=");
            if (start != -1) {
                StringBuilder sb = new StringBuilder();
                sb.append(url.substring(0, start));
                sb.append(key + "=");
                sb.append(newValue);

                int end = url.indexOf("&", start);
                if (end != -1) {
                    sb.append(url.substring(end));
                }
                url = sb.toString();
            }
        }
        return url;
    }

    @Override
    public void addToCart(Activity context, LiveItem liveItem, int code) {
        // Returns silently when the activity is gone or finishing or the item is null; no toast or
        // navigation happens.
        if (context == null || context.isFinishing()) {
            return;
        }
        if (liveItem == null) {
            return;
        }

        String url = "http://a.m.taobao.com/sku" + liveItem.itemId + ".htm";
        if (TaoLiveConfig.getEnableItemQueryParams()) {
            Intent intent = context.getIntent();
            if (intent != null) {
                Uri data = intent.getData();
                if (data != null) {
                    String qurey_params = data.getQueryParameter("queryParamsForItem");

                    if (!TextUtils.isEmpty(qurey_params) && !TextUtils.isEmpty(url)) {
                        if (url.contains("?")) {
                            url += "&" + qurey_params;
                        } else {
                            url += "?" + qurey_params;
                        }
                    }
                }
            }
        }

        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        // Without video info or a broadcaster the method returns before any navigation, since the
        // taoke flag comes from the broadcaster.
        if (videoInfo == null || videoInfo.broadCaster == null) {
            return;
        }

        //如果商品卡为淘客商品，则需向bm发送请求
        boolean isTaoke = videoInfo.broadCaster.taoKe;
        // extendVal may be absent, in which case anchorId starts empty.
        String anchorId = liveItem.extendVal != null ? liveItem.extendVal.anchorId : null;
        //卖家id、非淘宝开放日商品、taoke
        if (isTaoke && !PelreRixGlobals.isTBTV() && TextUtils.isEmpty(anchorId)) {//非淘宝开放日如果anchorId为空，使用卖家id
            anchorId = videoInfo.broadCaster.accountId;
        }

        //卖家id、商品id、bizType -> 埋点
        if (liveItem.itemId != 0 && !TextUtils.isEmpty(anchorId) && isTaoke && liveItem.extendVal != null) {
            // A final copy is needed because anchorId is reassigned above and the anonymous
            // listener can only capture effectively final locals.
            final String accountIdForTrack = anchorId;
            TaokeBusiness business = new TaokeBusiness(new INetworkListener() {
                @Override
                public void onSystemError(int arg0, NetResponse arg1, Object arg2) {
                    TrackUtils.trackBtnWithExtras("gotoCartForTaoke", "accountId=" + accountIdForTrack, "bizType=" + liveItem.extendVal.bizType, "itemId=" + liveItem.itemId, "mtopSuccess=false");
                }

                @Override
                public void onSuccess(int arg0, NetResponse arg1, NetBaseOutDo arg2, Object arg3) {
                    TrackUtils.trackBtnWithExtras("gotoCartForTaoke", "accountId=" + accountIdForTrack, "bizType=" + liveItem.extendVal.bizType, "itemId=" + liveItem.itemId, "mtopSuccess=true");
                }

                @Override
                public void onError(int arg0, NetResponse arg1, Object arg2) {
                    TrackUtils.trackBtnWithExtras("gotoCartForTaoke", "accountId=" + accountIdForTrack, "bizType=" + liveItem.extendVal.bizType, "itemId=" + liveItem.itemId, "mtopSuccess=false");
                }
            });
            business.check(anchorId, liveItem.itemId, liveItem.extendVal.bizType);
        }

        // Every listed condition must hold for the token path; otherwise the item goes straight to
        // the SKU page with trade params appended.
        if (liveItem.extendVal != null && liveItem.extendVal.getItemType() != null && liveItem.extendVal.getItemType().contains("stageGroup") && liveItem.extendVal.getGroupInfoObj() != null && liveItem.extendVal.getGroupInfoObj().stagePriceList != null && TaoLiveConfig.enableStepGroupon() && StageGroupUtils.isStageItem(liveItem.extendVal)) {
            if (mMakeTokenBusiness == null) {
                mMakeTokenBusiness = new MakeTokenBusiness(this);
                // A fresh business starts with no pending request.
                mStartMakeToken = false;
            }
            if (!mStartMakeToken) {
                mStartMakeToken = true;
                // The callback state is stored before the request is sent, since onSuccess reads
                // it; a later stage-group tap overwrites it only after the flag clears.
                mCurrentLiveItem = liveItem;
                mContext = new WeakReference<Activity>(context);
                mCode = code;
                // The anchor id comes straight from extendVal here and is not replaced by the
                // broadcaster account id used for the taoke check.
                mMakeTokenBusiness.makeToken(liveItem.liveId, liveItem.itemId + "", liveItem.extendVal.anchorId);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("bizName", "taobaolive");
            if (liveItem.extendVal != null && liveItem.extendVal.getTradeParamsJSON() != null) {
                url = appendParams(url, liveItem.extendVal.getTradeParamsJSON());
            }
            // The bizName extra travels with the navigation, and the caller's request code is
            // passed through unchanged.
            Nav.from(context).withExtras(bundle).forResult(code).toUri(url);
        }
    }

    private String appendParams(String url, JSONObject jsonObj) {
        if (TextUtils.isEmpty(url) || jsonObj == null || jsonObj.keySet() == null || jsonObj.keySet().size() <= 0) {
            return url;
        }
        Uri.Builder retUrl = Uri.parse(url).buildUpon();
        boolean first = true;
        String transparent_key = "";
        for (String key : jsonObj.keySet()) {
            retUrl.appendQueryParameter(key, jsonObj.getString(key));
            if (first) {
                transparent_key += key;
            } else {
                transparent_key += "," + key;
            }
            first = false;

        }
        String finalUrl = retUrl.build().toString();
        // Appending with '&' is sound here because the loop added at least one parameter, so the
        // URL already has a query.
        finalUrl += "&transparent_key=" + transparent_key;
        Log.i("TaoLiveActionUtils", "url = " + finalUrl + "params = " + jsonObj.toJSONString() + " transparent_key = " + transparent_key + " retUrl = " + retUrl.build().toString());
        return finalUrl;
    }

    @Override
    public void gotoLiveHomeActivity(Context context) {
        Nav.from(context).toUri("http://h5.m.taobao.com/taolive/main.html");
    }

    @Override
    public void gotoShop(Context context, String url) {
        Nav.from(context).toUri(url);
    }

    @Override
    public void onSuccess(int arg0, NetResponse response, NetBaseOutDo baseOutDo, Object arg3) {
        // Cleared first so a later tap can start a new request whatever the outcome below.
        mStartMakeToken = false;
        boolean isSuccess = false;
        String token = "";
        if (baseOutDo instanceof MtopMediaplatformActivityMakeTokenResponse) {
            MtopMediaplatformActivityMakeTokenResponse makeTokenResData = (MtopMediaplatformActivityMakeTokenResponse) baseOutDo;
            if (makeTokenResData.getData() != null) {
                token = makeTokenResData.getData().result;
                if (!TextUtils.isEmpty(token)) {
                    isSuccess = true;
                }
            }
        }
        // Navigation needs a non-empty token plus the stored item with group info; any other case
        // ends in the toast.
        if (isSuccess && mCurrentLiveItem != null && mCurrentLiveItem.extendVal != null && mCurrentLiveItem.extendVal.getGroupInfoObj() != null) {
            String hfChannel = "";
            String liveId = "";
            String anchorId = "";
            String channelCode = "";
            String uChannel = "";
            JSONObject tradeParams = mCurrentLiveItem.extendVal.getTradeParamsJSON();
            if (tradeParams != null) {
                hfChannel = tradeParams.getString("hfChannel");
                liveId = tradeParams.getString("liveId");
                anchorId = tradeParams.getString("anchorId");
                channelCode = tradeParams.getString("channelCode");
                uChannel = tradeParams.getString("u_channel");
            }
            // Values from the item's trade params take priority; hfChannel falls back to "tbzb",
            // and the others fall back to item or group-info fields.
            if (TextUtils.isEmpty(hfChannel)) {
                hfChannel = "tbzb";
            }
            if (TextUtils.isEmpty(liveId)) {
                liveId = mCurrentLiveItem.liveId;
            }
            if (TextUtils.isEmpty(anchorId)) {
                anchorId = mCurrentLiveItem.extendVal.anchorId;
            }
            if (TextUtils.isEmpty(channelCode)) {
                channelCode = mCurrentLiveItem.extendVal.getGroupInfoObj().channelCode;
            }
            if (TextUtils.isEmpty(uChannel)) {
                uChannel = mCurrentLiveItem.extendVal.getGroupInfoObj().uChannel;
                if (tradeParams != null) {
                    tradeParams.put("u_channel", uChannel);
                }
            }
            String url = "https://sku.taobao.com/index.htm?itemId=" + mCurrentLiveItem.itemId;
            Uri.Builder retUrl = Uri.parse(url).buildUpon();
            // Keys in this list are set explicitly above and below, so the loop uses the list to
            // avoid adding them twice.
            String transparent_key = "tradeSignFactorName,tradeSignToken,itemId,hfChannel,liveId,anchorId,u_channel,channelCode";
            retUrl.appendQueryParameter("hfChannel", hfChannel);
            retUrl.appendQueryParameter("liveId", liveId);
            retUrl.appendQueryParameter("anchorId", anchorId);
            retUrl.appendQueryParameter("channelCode", channelCode);
            retUrl.appendQueryParameter("u_channel", uChannel);
            retUrl.appendQueryParameter("tradeSignFactorName", "zhiboPinTuanFanXian");
            retUrl.appendQueryParameter("bottomMode", "BUYNOW");
            retUrl.appendQueryParameter("tradeSignToken", token);
            if (tradeParams != null) {
                for (String key : tradeParams.keySet()) {
                    // The check is a substring match on the comma-joined list, so a trade-param
                    // key is skipped if its text occurs anywhere in that list; each appended key
                    // is added to the list.
                    if (!transparent_key.contains(key)) {
                        retUrl.appendQueryParameter(key, tradeParams.getString(key));
                        transparent_key += "," + key;
                    }
                }

            }
            String finalUrl = retUrl.build().toString();
            finalUrl += "&transparent_key=" + transparent_key;
            Log.i("groupStage", "navUrl = " + finalUrl + (tradeParams != null ? (" tradeParams = " + tradeParams.toJSONString()) : ""));
            Bundle bundle = new Bundle();
            bundle.putString("bizName", "taobaolive");
            // The activity may have been collected while the request was pending; then the token
            // is dropped without navigation or toast.
            if (mContext != null && mContext.get() != null) {
                Nav.from(mContext.get()).withExtras(bundle).forResult(mCode).toUri(finalUrl);
            }
        } else {
            showTips();
        }

    }

    @Override
    public void onError(int arg0, NetResponse response, Object arg3) {
        // Failure shows the retry toast and clears the flag so the next tap can request a token
        // again.
        showTips();
        mStartMakeToken = false;
    }

    @Override
    public void onSystemError(int arg0, NetResponse response, Object arg3) {
        showTips();
        mStartMakeToken = false;
    }

    private void showTips() {
        // instanceof is also false when the activity has been collected, so no toast is shown in
        // that case.
        if (mContext != null && mContext.get() instanceof Activity) {
            Toast.makeText(mContext.get(), "太火爆啦，请稍候重试", Toast.LENGTH_LONG).show();
        }
    }
}
