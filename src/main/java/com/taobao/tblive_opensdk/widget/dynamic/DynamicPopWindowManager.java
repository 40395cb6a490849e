/*
 * Shows and tracks dynamic popup windows for the live tool. Window data comes from pushed JSON,
 * from two server request flows, and from a local check of notification permission. A lazily
 * created singleton keeps a static list of tracked windows, and every show path dismisses and
 * clears that list before adding its own window. Data that carries an action URL usually runs that
 * action and shows no window. A trace ID already held by a tracked window is dropped as a
 * duplicate. The homepage flow queries a portal protocol first and falls back to a second alert
 * request; busy flags reject overlapping calls until a callback resets them.
 */
package com.taobao.tblive_opensdk.widget.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.tblive_opensdk.widget.dynamic.contianer.DynamicBasePopupWindow;
import com.taobao.tblive_opensdk.widget.dynamic.data.DynamicData;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DynamicPopWindowManager {

    /**
     * Created by getInstance and set to null by onDestroy(). The show paths only track and show a
     * window while this is non-null, so a window built after onDestroy() is never shown.
     */
    private static DynamicPopWindowManager sInstance;
    /**
     * Static list of tracked windows, created together with the instance in getInstance. After
     * onDestroy() the next getInstance replaces it with a fresh empty list.
     */
    private static ArrayList<DynamicBasePopupWindow> mContainers;
    /**
     * Set when requestAlertInfo sends its request and reset by every exit of its callbacks, so a
     * second call made while one is in flight returns at once.
     */
    boolean mAlertRequest;
    /**
     * Covers the whole homepage chain: requestStep1 plus the optional requestStep2. Only the last
     * callback that runs resets it.
     */
    boolean mRequest;

    /**
     * Template for the portal window built in requestStep1. It is a modal h5 window sized 1 by 1
     * at 0,0, with close and prompt disabled. Its styleMap url is replaced with the server's
     * pageUrlParam before use.
     */
    private String portalJsonStr = "{\"actionUrl\":\"\",\"backgroundColor\":\"#ffffff00\",\"closeEnable\":false,\"desc\":\"\",\"dynamicActionUrl\":\"\",\"extend\":\"\",\"height\":\"1\",\"negativeActionUrl\":\"\",\"negativeTitle\":\"\",\"positiveActionUrl\":\"\",\"positiveTitle\":\"\",\"priority\":8,\"promptEnable\":false,\"styleMap\":{\"height\":\"1\",\"modal\":\"true\",\"operation\":\"\",\"renderType\":\"h5\",\"scrollEnabled\":\"false\",\"url\":\"https://preview.example/app/mtb/live-popup/index?pha=true&input_source=mtop&biz_type=taskPlan\",\"width\":\"1\",\"x\":\"0\",\"y\":\"0\"},\"title\":\"\",\"trackParam\":{\"arg1\":\"\",\"pageName\":\"\",\"spmCnt\":\"\"},\"width\":\"1\"}";

    public static DynamicPopWindowManager getInstance() {
        if (sInstance == null) {
            sInstance = new DynamicPopWindowManager();
            mContainers = new ArrayList<>();
        }
        return sInstance;
    }

    /**
     * Compares traceId with the trace ID of each tracked window in turn. An empty or null ID never
     * counts as a duplicate. Example: with a window holding "t1", "t1" gives true and "" gives
     * false.
     */
    public boolean checkDuplicate(String traceId) {
        if (TextUtils.isEmpty(traceId)) {
            return false;
        }

        if (mContainers != null && mContainers.size() > 0) {
            Iterator<DynamicBasePopupWindow> iterator = mContainers.iterator();
            while (iterator.hasNext()) {
                DynamicBasePopupWindow next = iterator.next();
                if (TextUtils.equals(traceId, next.getTraceId())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * data must be non-null, because toJavaObject is called on it directly. A non-empty actionUrl
     * is passed to ActionUtils and no window appears. Otherwise the tracked windows are replaced
     * by a new one tagged with type, which lets onDestroy(type) find it later.
     */
    public void handlePMMsg(JSONObject data, Context context, String type) {
        DynamicData dynamicData = data.toJavaObject(DynamicData.class);
        if (dynamicData != null && !checkDuplicate(dynamicData.traceId)) {
            if (!TextUtils.isEmpty(dynamicData.actionUrl)) {
                ActionUtils.actionClick(dynamicData.actionUrl);
            } else {
                // Clearing before adding keeps at most one tracked window after this show.
                clearTopContainer();
                DynamicBasePopupWindow dynamicPopWindow = new DynamicPopWindow(context);
                dynamicData.pageName = "Page_Trace_Anchor_Live";
                dynamicPopWindow.setData(dynamicData);
                dynamicPopWindow.mType = type;
                if (sInstance != null) {
                    mContainers.add(dynamicPopWindow);
                    dynamicPopWindow.show();
                }
            }
        }
    }

    /**
     * Fetches the pop configuration for configId. Unlike the push path, this path also drops data
     * with an empty traceId.
     */
    public void requestAlertInfo(final Activity context, String configId, String type) {
        if (mAlertRequest) {
            return;
        }
        mAlertRequest = true;

        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.live.tools.pop";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> map = new HashMap<>();
        map.put("toolId", configId);
        request.paramMap = map;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse object) {
                // An empty payload still reaches the reset of mAlertRequest below. The early
                // return inside resets it before returning.
                if (object != null && object.data != null && !object.data.isEmpty()) {
                    DynamicData dynamicData = object.data.toJavaObject(DynamicData.class);
                    if (dynamicData == null || TextUtils.isEmpty(dynamicData.traceId) || checkDuplicate(dynamicData.traceId)) {
                        mAlertRequest = false;
                        return;
                    }
                    // Runs the action URL directly unless prompting is on and the stored
                    // preference under traceId + "no_prompt" + the user ID is false. Example:
                    // actionUrl set, promptEnable true, preference false gives a window instead;
                    // an empty actionUrl always gives a window.
                    if (!TextUtils.isEmpty(dynamicData.actionUrl) && (!dynamicData.promptEnable || (dynamicData.promptEnable && SharedPreferencesHelper.getBoolean(context,dynamicData.traceId + "no_prompt" + Login.getUserId())))) {
                        ActionUtils.actionClick(dynamicData.actionUrl);
                    } else {
                        clearTopContainer();
                        DynamicBasePopupWindow dynamicPopWindow = new DynamicPopWindow(context);
                        dynamicPopWindow.setData(dynamicData);
                        dynamicData.pageName = type;
                        dynamicPopWindow.mType = type;

                        if (sInstance != null) {
                            mContainers.add(dynamicPopWindow);
                            dynamicPopWindow.show();
                        }
                    }
                }

                // Also reached for a null or empty payload and after either branch above, so the
                // flag never stays set after a successful callback.
                mAlertRequest = false;

            }

            @Override
            public void onError(TBResponse object) {
                mAlertRequest = false;
            }
        }, request);
    }

    public void requestHomepageDynamicInfo(final Activity context, String type) {
        if (mRequest) {
            return;
        }
        mRequest = true;

        requestStep1(context, type);
    }

    /**
     * A non-empty ptlInfoList shows the portal window. An empty list, a missing payload or an
     * error hands over to requestStep2 with the same context and type, and mRequest stays true
     * across that hand-off.
     */
    private void requestStep1(final Activity context, String type) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.pelrerix.portal.protocol.query";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> map = new HashMap<>();
        map.put("platform", "mobile");
        request.paramMap = map;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse object) {
                if (object != null && object.data != null) {
                    JSONArray ptlInfoList = object.data.getJSONArray("ptlInfoList");
                    if (ptlInfoList != null && ptlInfoList.size() > 0) {
                        clearTopContainer();
                        DynamicData dynamicData = JSON.parseObject(portalJsonStr, DynamicData.class);
                        // The template's styleMap url is overwritten with the server value, so the
                        // url in the template string is not used.
                        dynamicData.styleMap.put("url", object.data.getString("pageUrlParam"));
                        DynamicBasePopupWindow dynamicPopWindow = new DynamicPopWindow(context);
                        dynamicData.pageName = "Page_main";
                        dynamicData.portal = true;
                        dynamicPopWindow.setData(dynamicData);
                        if (sInstance != null) {
                            mContainers.add(dynamicPopWindow);
                            dynamicPopWindow.show();
                        }
                        // Only the portal branch resets mRequest here; every other path leaves
                        // that to requestStep2.
                        mRequest = false;
                    } else {
                        requestStep2(context, type);
                    }
                } else {
                    requestStep2(context, type);
                }
            }

            @Override
            public void onError(TBResponse object) {
                requestStep2(context, type);
            }
        }, request);
    }

    private void requestStep2(final Activity context, String type) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.home.alert.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> map = new HashMap<>();
        // Reports the current system notification permission as "true" or "false". requireType is
        // sent only for a non-empty type.
        map.put("pushPrivacy", String.valueOf(NotificationManagerCompat.from(context).areNotificationsEnabled()));
        if (!TextUtils.isEmpty(type)) {
            map.put("requireType", type);
        }
        map.put("version", "3");
        map.put("platform", "mobile");

        request.paramMap = map;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse object) {
                if (object != null && object.data != null && !object.data.isEmpty()) {
                    DynamicData dynamicData = object.data.toJavaObject(DynamicData.class);
                    // The early return resets mRequest first, so a duplicate or unparsable
                    // alert does not block later homepage requests.
                    if (dynamicData == null || checkDuplicate(dynamicData.traceId)) {
                        mRequest = false;
                        return;
                    }
                    // No prompt check here, unlike requestAlertInfo: any non-empty actionUrl runs
                    // without a window.
                    if (!TextUtils.isEmpty(dynamicData.actionUrl)) {
                        ActionUtils.actionClick(dynamicData.actionUrl);
                    } else {
                        clearTopContainer();
                        DynamicBasePopupWindow dynamicPopWindow = new DynamicPopWindow(context);
                        dynamicData.pageName = "Page_main";
                        dynamicPopWindow.setData(dynamicData);

                        if (sInstance != null) {
                            mContainers.add(dynamicPopWindow);
                            dynamicPopWindow.show();
                        }
                    }
                }

                mRequest = false;

            }

            @Override
            public void onError(TBResponse object) {
                mRequest = false;
            }
        }, request);
    }

    /**
     * Dismisses every tracked window, then empties the list after the loop, so the list is not
     * changed while it is being iterated.
     */
    public void clearTopContainer() {
        if (mContainers != null) {
            Iterator<DynamicBasePopupWindow> iterator = mContainers.iterator();
            while (iterator.hasNext()) {
                DynamicBasePopupWindow dynamicBasePopupWindow = iterator.next();
                dynamicBasePopupWindow.dismiss();
            }

            mContainers.clear();
        }
    }

    /**
     * Only stops tracking the window; it does not dismiss it.
     */
    public void removeContainer(DynamicBasePopupWindow dynamicBasePopupWindow) {
        if (mContainers != null && mContainers.contains(dynamicBasePopupWindow)) {
            mContainers.remove(dynamicBasePopupWindow);
        }
    }

    /**
     * Shows every tracked window again, for example after the host screen returns to the
     * foreground.
     */
    public void onResume() {
        if (mContainers != null) {
            Iterator<DynamicBasePopupWindow> iterator = mContainers.iterator();
            while (iterator.hasNext()) {
                DynamicBasePopupWindow dynamicBasePopupWindow = iterator.next();
                dynamicBasePopupWindow.show();
            }
        }
    }

    /**
     * After this call the next getInstance builds a new instance and a new empty list.
     */
    public void onDestroy() {
        if (mContainers != null) {
            Iterator<DynamicBasePopupWindow> iterator = mContainers.iterator();
            while (iterator.hasNext()) {
                DynamicBasePopupWindow dynamicBasePopupWindow = iterator.next();
                dynamicBasePopupWindow.dismiss();
            }

            mContainers.clear();
        }
        sInstance = null;
    }

    // Dismisses the windows of the given type, or all windows when no type is given
    public void onDestroy(String type) {
        // iterator.remove lets matching windows drop out during the loop. Windows whose mType
        // differs, including null, are kept when a type is given. Unlike onDestroy(), the
        // singleton stays.
        if (mContainers != null) {
            Iterator<DynamicBasePopupWindow> iterator = mContainers.iterator();
            while (iterator.hasNext()) {
                DynamicBasePopupWindow dynamicBasePopupWindow = iterator.next();
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals(dynamicBasePopupWindow.mType)) {
                        dynamicBasePopupWindow.dismiss();
                        iterator.remove();
                    }
                } else {
                    dynamicBasePopupWindow.dismiss();
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Acts only while system notifications are disabled. It builds a local confirm/ignore dialog,
     * logs button clicks with the user ID, and logs the exposure event even when the window is not
     * shown.
     */
    public void showNotifyRightsGuide(Context context) {
        Map map = new HashMap();
        map.put("user_id", Login.getUserId());
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            DynamicBasePopupWindow dynamicPopWindow = new DynamicPopWindow(context);
            DynamicData dynamicData = new DynamicData();
            dynamicData.closeEnable = false;
            dynamicData.negativeTitle = "忽略";
            dynamicData.positiveTitle = "去开启";
            dynamicData.title = "建议开启系统通知权限，\n不错过平台流量奖励通知和活动提醒";
            dynamicPopWindow.setData(dynamicData);
            // Tries the app notification settings screen first. If startActivity throws, the same
            // intent is reused for the app details screen of this package.
            dynamicPopWindow.setPositiveBtn("去开启", v -> {
                Intent intent = new Intent();
                try {
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                    intent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
                    intent.putExtra("app_package", context.getPackageName());
                    intent.putExtra("app_uid", context.getApplicationInfo().uid);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    context.startActivity(intent);
                }

                UT.utCustom("Page_mine", 2101, "allownoticeyes_CLK", map);
                dynamicPopWindow.dismiss();
            });
            // The ignore button only logs its click and dismisses the window.
            dynamicPopWindow.setNegativeBtn("取消", v -> {
                UT.utCustom("Page_mine", 2101, "allownoticeno_CLK", map);
                dynamicPopWindow.dismiss();
            });
            if (sInstance != null) {
                clearTopContainer();
                mContainers.add(dynamicPopWindow);
                // Touches outside the window do not cancel it, so the user must pick one of the
                // two buttons.
                dynamicPopWindow.setCanceledOnTouchOutside(false);
                dynamicPopWindow.show();
            }
            UT.utCustom("Page_mine", 2101, "allownotice_EXP", map);
        }
    }

}
