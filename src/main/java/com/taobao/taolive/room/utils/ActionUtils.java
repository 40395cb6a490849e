package com.taobao.taolive.room.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.gardelix.adapter.nav.IActionUtils;
import com.gardelix.adapter.GardeLixAdapters;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.valtebex.taolive.sdk.model.common.LiveItem;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

/**
 * The room's action checks.
 */
public class ActionUtils {

    /**
     * Whether a room of this orientation can take a link call (连麦): a portrait room, with the
     * remote link-live switch on and the device not on the link-live blacklist.
     */
    public static boolean checkLinkLive(boolean landScape) {
        return !landScape && TaoLiveConfig.enableLinkLive() && !TaoLiveConfig.getLinkLiveUnsupportDevice();
    }

    /** Whether a room of this orientation can take an appraisal (鉴宝) call, which runs over a link call. */
    public static boolean checkJianbao(boolean landScape) {
        return checkLinkLive(landScape);
    }

    /**
     * The URL with key=value among its query parameters: an existing value of key is replaced, else
     * the pair is appended. An empty URL or key returns the URL as it is.
     */
    public static String getUrlByKey(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.getQueryParameter(key) == null) {
            return uri.buildUpon().appendQueryParameter(key, value).build().toString();
        }
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            for (String v : uri.getQueryParameters(name)) {
                builder.appendQueryParameter(name, name.equals(key) ? value : v);
            }
        }
        return builder.build().toString();
    }

    /**
     * Opens the item's detail page through the host's action utils, with the room's anchor as the
     * seller; the click is tracked under utName. Nothing opens without a host or an item.
     */
    public static void goToCommonDetail(Activity activity, LiveItem liveItem, String utName) {
        IActionUtils actionUtils = GardeLixAdapters.getActionUtils();
        if (activity == null || liveItem == null || actionUtils == null) {
            return;
        }
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        String sellerId = videoInfo != null && videoInfo.broadCaster != null ? videoInfo.broadCaster.accountId : null;
        actionUtils.skipToGoodsDetail(activity, liveItem, sellerId);
        TrackUtils.trackBtnWithExtras(utName, "item_id=" + liveItem.itemId);
    }

    /**
     * Opens the share panel for the current room through the host's share adapter, with the
     * room's title and cover and the caller's share parameters (business_id, ...). The landscape
     * flag says the room is shown across; the host's panel takes the activity's own orientation.
     * Nothing opens without a host adapter or a room.
     */
    public static void showShare(Activity activity, boolean landScape, java.util.Map<String, String> params) {
        com.taobao.taolive.sdk.adapter.share.IShareAdapter shareAdapter =
                com.taobao.taolive.sdk.adapter.TLiveAdapter.getInstance().getShareAdapter();
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (activity == null || shareAdapter == null || videoInfo == null) {
            return;
        }
        String title = !TextUtils.isEmpty(videoInfo.title) ? videoInfo.title : videoInfo.topic;
        shareAdapter.share(activity, title, videoInfo.anchorNotice, videoInfo.coverImg, null, null, false, params);
    }

    /** Opens the item's SKU panel through the host's action utils; requestCode comes back with its result. */
    public static void addToCart(Activity activity, int requestCode, LiveItem liveItem) {
        IActionUtils actionUtils = GardeLixAdapters.getActionUtils();
        if (actionUtils != null) {
            actionUtils.addToCart(activity, liveItem, requestCode);
        }
    }

    /**
     * A user's avatar image by user id, at the size the room's avatars use elsewhere.
     */
    public static String getHeadImageUrl(long userId) {
        return String.format("//wwc.alicdn.com/avatar/getAvatar.do?userId=%s&width=160&height=160&type=sns", userId);
    }
}
