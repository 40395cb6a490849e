/*
 * Keeps one process-wide list of dynamic popup dialogs and decides, from server responses or a
 * local permission check, whether to show a popup or to follow an action URL instead. The entry
 * points build a DynamicData, close the tracked dialogs through dismissAll, then add the new
 * dialog to the shared static list and show it only while the singleton is non-null. Repeat popups
 * are suppressed by matching traceId against that list. The portal query runs before the anchor
 * alert query, which it falls back to on error or empty data, and the two loading flags block
 * overlapping requests until a callback clears them.
 */
package com.taobao.tblive_opensdk.widget.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.tblive_opensdk.widget.dynamic.data.DynamicData;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DynamicPopupManager {

    /**
     * Static, so release can null it and make callbacks of a released instance skip showing their
     * dialogs.
     */
    private static DynamicPopupManager instance;
    /**
     * Created together with the singleton in getInstance; release empties it but does not null it.
     */
    private static ArrayList<DynamicPopup> dialogs;
    /**
     * Set before the tool request and cleared in both of its callbacks, so showToolPopup ignores
     * calls while a request is in flight.
     */
    boolean toolLoading;
    /**
     * Spans the whole portal-then-anchor chain: set in showPortalPopup and cleared only where that
     * chain ends, in the portal show branch or in either queryAnchorAlert callback.
     */
    boolean alertLoading;


    /**
     * A new instance always comes with a new empty list, including the first call after release.
     */
    public static DynamicPopupManager getInstance() {
        if (instance == null) {
            instance = new DynamicPopupManager();
            dialogs = new ArrayList<>();
        }
        return instance;
    }

    /**
     * Linear scan over the tracked dialogs; a null or empty traceId returns false, so popups
     * without a traceId are never treated as repeats.
     */
    public boolean isTraceShown(String traceId) {
        if (TextUtils.isEmpty(traceId)) {
            return false;
        }
        if (dialogs != null && dialogs.size() > 0) {
            for (DynamicPopup dialog : dialogs) {
                if (TextUtils.equals(traceId, dialog.getTraceId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A non-empty actionUrl wins over the dialog: the URL is followed and nothing is shown or
     * tracked. The key is stored on the dialog so dismissByKey can close it later.
     */
    public void showDynamicPopup(JSONObject object, Context context, String key){
        DynamicData data = object.toJavaObject(DynamicData.class);
        if (data != null && !isTraceShown(data.traceId)) {
            if (!TextUtils.isEmpty(data.actionUrl)){
                ActionUtils.actionClick(data.actionUrl);
            }else {
                // 关闭其他弹窗
                dismissAll();
                // 显示弹窗
                DynamicPopup dialog = new DynamicPopup(context);
                data.pageName = "Page_Trace_Anchor_Live";
                dialog.bindData(data);
                dialog.key = key;
                // After release the dialog is still built but neither tracked nor shown.
                if (instance != null) {
                    dialogs.add(dialog);
                    dialog.show();
                }
            }
        }
    }

    /**
     * Sends topicId as the toolId parameter. Unlike the other paths, a response without a traceId
     * is dropped entirely.
     */
    public void showToolPopup(Activity activity, final String topicId, final String pageName) {
        if (toolLoading) {
            return;
        }
        toolLoading = true;
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.live.tools.pop";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> map = new HashMap<>();
        map.put("toolId", topicId);
        request.paramMap = map;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null && !response.data.isEmpty()) {
                    DynamicData data = response.data.toJavaObject(DynamicData.class);
                    if (data != null && !TextUtils.isEmpty(data.traceId) && !isTraceShown(data.traceId)) {
                        // The URL is followed directly only when prompting is off, or when
                        // prompting is on and the user's stored flag is true. The flag key is
                        // traceId + "no_prompt" + user id, e.g. traceId "t1" and user "42" give
                        // "t1no_prompt42". In every other case the popup is shown, even when an
                        // actionUrl exists.
                        if (!TextUtils.isEmpty(data.actionUrl) && (!data.promptEnable || (data.promptEnable && PreferenceUtils.getBoolean2(activity, data.traceId + "no_prompt" + Login.getUserId())))) {
                            ActionUtils.actionClick(data.actionUrl);
                        } else {
                            // 关闭其他弹窗
                            dismissAll();
                            // 显示弹窗
                            DynamicPopup dialog = new DynamicPopup(activity);
                            dialog.bindData(data);
                            // The key becomes pageName, so dismissByKey(pageName) closes this
                            // popup.
                            data.pageName = dialog.key = pageName;
                            if (instance != null) {
                                dialogs.add(dialog);
                                dialog.show();
                            }
                        }
                    }
                }
                // Cleared whether or not anything was shown, so the next call can query again.
                toolLoading = false;
            }

            @Override
            public void onError(TBResponse response) {
                toolLoading = false;
            }
        }, request);
    }

    /**
     * alertLoading is not cleared here. The chain started by queryPortalProtocol clears it.
     */
    public void showPortalPopup(Activity activity, String name) {
        if (alertLoading) {
            return;
        }
        alertLoading = true;
        queryPortalProtocol(activity, name);
    }

    /**
     * A non-empty ptlInfoList produces a portal popup. A null response, missing data, an empty
     * list or an error all fall through to queryAnchorAlert, which is then responsible for
     * clearing alertLoading.
     */
    private void queryPortalProtocol(Activity activity, String name) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.pelrerix.portal.protocol.query";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> map = new HashMap<>();
        map.put("platform", "mobile");
        request.paramMap = map;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    JSONArray array = response.data.getJSONArray("ptlInfoList");
                    if (array != null && array.size() > 0) {
                        // 关闭其他弹窗
                        dismissAll();
                        // 显示弹窗
                        DynamicData data = JSON.parseObject(defaultPortalJson, DynamicData.class);
                        // Replaces the template URL with the server's pageUrlParam; if that key is
                        // absent, fastjson returns null and the url entry becomes null.
                        data.styleMap.put("url", response.data.getString("pageUrlParam"));
                        DynamicPopup dialog = new DynamicPopup(activity);
                        data.pageName = "Page_main";
                        data.portal = true;
                        dialog.bindData(data);
                        if (instance != null) {
                            dialogs.add(dialog);
                            dialog.show();
                        }
                        // This branch ends the chain without calling queryAnchorAlert, so the flag
                        // must be reset here.
                        alertLoading = false;
                    } else {
                        queryAnchorAlert(activity, name);
                    }
                } else {
                    queryAnchorAlert(activity, name);
                }
            }

            @Override
            public void onError(TBResponse response) {
                queryAnchorAlert(activity, name);
            }
        }, request);
    }

    /**
     * Sends the notification permission state, the requireType (only when name is non-empty), and
     * the fixed version and platform. A returned DynamicData goes through the same repeat and
     * actionUrl checks as showDynamicPopup.
     */
    private void queryAnchorAlert(Activity activity, String name) {
        // 查询是否弹窗
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.home.alert.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> map = new HashMap<>();
        // Sent as the string "true" or "false".
        map.put("pushPrivacy", String.valueOf(NotificationManagerCompat.from(activity).areNotificationsEnabled()));
        if (!TextUtils.isEmpty(name)) {
            map.put("requireType", name);
        }
        map.put("version", "4");
        map.put("platform", "mobile");
        request.paramMap = map;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null && !response.data.isEmpty()) {
                    DynamicData data = response.data.toJavaObject(DynamicData.class);
                    if (data != null && !isTraceShown(data.traceId)) {
                        if (!TextUtils.isEmpty(data.actionUrl)) {
                            ActionUtils.actionClick(data.actionUrl);
                        } else {
                            // 关闭其他弹窗
                            dismissAll();
                            // 显示弹窗
                            DynamicPopup dialog = new DynamicPopup(activity);
                            data.pageName = "Page_main";
                            dialog.bindData(data);
                            if (instance != null) {
                                dialogs.add(dialog);
                                dialog.show();
                            }
                        }
                    }
                } else {
                    // Reached only when the response or its data is null or empty; the quick-start
                    // guide event is sent only to users with publish rights.
                    boolean hasRight = LiveDataManager.getInstance().hasPublishLiveRight();
                    if (hasRight) {
                        //没数据展示快速开播
                        EventBus2.getInstance().sendEvent("gardelix_anchor_live_home_page_guide_quick");
                    }
                }
                // Cleared after every successful response, whichever branch ran.
                alertLoading = false;
            }

            @Override
            public void onError(TBResponse response) {
                alertLoading = false;
            }
        }, request);
    }

    /**
     * Dismisses every tracked dialog, then empties the list. Returns early only when the list was
     * never created.
     */
    public void dismissAll() {
        if (dialogs == null) {
            return;
        }
        for (DynamicPopup dialog : dialogs) {
            dialog.dismiss();
        }
        dialogs.clear();
    }

    /**
     * Matches by equals, and does nothing when the dialog is not tracked.
     */
    public void removeDialog(DynamicPopup dialog) {
        if (dialogs != null && dialogs.contains(dialog)) {
            dialogs.remove(dialog);
        }
    }

    /**
     * Shows the tracked dialogs again without changing the list.
     */
    public void showAll() {
        if (dialogs == null) {
            return;
        }
        for (DynamicPopup dialog : dialogs) {
            dialog.show();
        }
    }

    /**
     * Unlike dismissAll, this also nulls the singleton, so the next getInstance builds a new
     * instance and list.
     */
    public void release() {
        if (dialogs != null) {
            for (DynamicPopup dialog : dialogs) {
                dialog.dismiss();
            }
            dialogs.clear();
        }
        instance = null;
    }

    /**
     * A null or empty key closes every tracked dialog; otherwise only dialogs whose key equals it
     * are closed. iterator.remove lets entries leave the list during the scan.
     */
    public void dismissByKey(String key) {
        if (dialogs != null) {
            Iterator<DynamicPopup> iterator = dialogs.iterator();
            while (iterator.hasNext()) {
                DynamicPopup dialog = iterator.next();
                if (!TextUtils.isEmpty(key)) {
                    if (key.equals(dialog.key)) {
                        dialog.dismiss();
                        iterator.remove();
                    }
                } else {
                    dialog.dismiss();
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Template for the portal popup; its url entry is overwritten in queryPortalProtocol before
     * binding.
     */
    private String defaultPortalJson = "{\"actionUrl\":\"\",\"backgroundColor\":\"#ffffff00\",\"closeEnable\":false,\"desc\":\"\",\"dynamicActionUrl\":\"\",\"extend\":\"\",\"height\":\"1\",\"negativeActionUrl\":\"\",\"negativeTitle\":\"\",\"positiveActionUrl\":\"\",\"positiveTitle\":\"\",\"priority\":8,\"promptEnable\":false,\"styleMap\":{\"height\":\"1\",\"modal\":\"true\",\"operation\":\"\",\"renderType\":\"h5\",\"scrollEnabled\":\"false\",\"url\":\"https://popup.example/app/mtb/live-popup/index?pha=true&input_source=mtop&biz_type=taskPlan\",\"width\":\"1\",\"x\":\"0\",\"y\":\"0\"},\"title\":\"\",\"trackParam\":{\"arg1\":\"\",\"pageName\":\"\",\"spmCnt\":\"\"},\"width\":\"1\"}";

    /**
     * Does nothing when notifications are enabled. The props map carries the user id and is shared
     * by the exposure event and both click events. The exposure event is logged even when the
     * dialog is not shown because the singleton is gone.
     */
    public void showNotificationGuide(Context context) {
        Map<String, String> routeTrackProps = new HashMap<>();
        routeTrackProps.put("user_id", Login.getUserId());
        boolean enable = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if (!enable) {
            DynamicPopup dialog = new DynamicPopup(context);
            DynamicData data = new DynamicData();
            data.closeEnable = false;
            data.negativeTitle = "忽略";
            data.positiveTitle = "去开启";
            data.title = "建议开启系统通知权限，\n不错过平台流量奖励通知和活动提醒";
            dialog.bindData(data);
            dialog.setPositiveButton("去开启", v -> openNotificationSettings(context, routeTrackProps, dialog, v));
            dialog.setNegativeButton("取消", v -> trackNoticeCancel(routeTrackProps, dialog, v));
            if (instance != null) {
                // Runs only while the singleton exists; here dismissAll sits inside the instance
                // check, unlike the other show paths.
                dismissAll();
                dialogs.add(dialog);
                // With closeEnable false and outside touch disabled, the user must leave the
                // dialog through one of its two buttons.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            UTTracker.sendCustomEventWithLive("Page_mine", 2101, "allownotice_EXP", routeTrackProps);
        }
    }

    /**
     * First tries the per-app notification settings screen, putting the package and uid under both
     * the standard extra names and the app_package/app_uid names. If startActivity throws, the
     * same intent is switched to the app details action with a package URI. If that second start
     * also throws, the click event and dismiss below are skipped.
     */
    private static void openNotificationSettings(Context context, Map<String, String> routeTrackProps, DynamicPopup dialog, View v) {
        Intent intent = new Intent();
        try {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);

            context.startActivity(intent);
        } catch (Exception e1) {
            e1.printStackTrace();
            // 出现异常则跳转到应用设置界面
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        }
        UTTracker.sendCustomEventWithLive("Page_mine", 2101, "allownoticeyes_CLK", routeTrackProps);

        dialog.dismiss();
    }

    /**
     * Logs the decline click, then closes the guide.
     */
    private static void trackNoticeCancel(Map<String, String> routeTrackProps, DynamicPopup dialog, View v) {
        UTTracker.sendCustomEventWithLive("Page_mine", 2101, "allownoticeno_CLK", routeTrackProps);

        dialog.dismiss();
    }
}
