/*
 * Tracks which configured survey entry matches the page the user is on, and queues that entry when
 * the user leaves the page under the entry's trigger rule. requestDataV2 fills mNpsDataList from
 * the server. The enter handlers (activity create, browser URL, popup show, web layer show, and
 * the new side of a tab switch) store the first matching entry in mPreHitNpsData with a timestamp.
 * The leave handlers check that entry's triggerMode and add it to mMatchedNpsDataList, and
 * checkNPSV2 then hands out one queued aemId and empties the queue. A separate path, setEndPush
 * with requestData and checkNPS, reports a one-shot flag once the server returns a triggerType.
 */
package com.taobao.pelrerix_opensdk.nps;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class NPSManager {
    /**
     * Lazily created shared instance; every handler and checker works on the same lists and
     * candidate through it.
     */
    private static NPSManager sInstance;

    /**
     * -1 means no trigger type has been received; the success callback of requestData sets it, and
     * checkNPS needs a value other than -1.
     */
    private int triggerType = -1;
    /**
     * Set by setEndPush and consumed by the first checkNPS call that returns true.
     */
    private boolean endPush = false;

    /**
     * Entries from the last successful requestDataV2. It is emptied when a request starts, so no
     * route matches until the response arrives.
     */
    public List<NPSData> mNpsDataList = new LinkedList<>();
    /**
     * Entries whose trigger rule was met, waiting for checkNPSV2. The candidate is not cleared
     * after it is queued, so each later matching leave event adds the same entry again.
     */
    public List<NPSData> mMatchedNpsDataList = new LinkedList<>();

    /**
     * Candidate from the most recent enter event; for "duration" entries, the leave handlers
     * measure elapsed time from mPreHitTimeMillis.
     */
    public NPSData mPreHitNpsData;
    public long mPreHitTimeMillis;

    public static NPSManager getInstance() {
        if (sInstance == null) {
            synchronized (NPSManager.class) {
                if (sInstance == null) {
                    sInstance = new NPSManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Compares the activity class name exactly with each route. The first match replaces any
     * earlier candidate; with no match, the old candidate stays in place.
     */
    public void handleActivityCreate(Activity activity) {
        Log.e(NPSManager.class.getName(), "handleActivityCreate------>" + activity.getClass().getName());
        for (NPSData npsData : mNpsDataList) {
            if (npsData.route.equals(activity.getClass().getName())) {
                mPreHitNpsData = npsData;
                mPreHitTimeMillis = System.currentTimeMillis();
                break;
            }
        }
    }

    /**
     * Leave check: the candidate's route must start with the destroyed activity's class name.
     * whenEnter and whenExit are queued alike. For duration, time is in milliseconds: with time
     * "5000", an activity open 6 s is queued and one open 3 s drops the candidate. A non-numeric
     * time throws NumberFormatException, and other trigger types do nothing.
     */
    public void handleActivityDestroy(Activity activity) {
        Log.e(NPSManager.class.getName(), "handleActivityDestroy------>" + activity.getClass().getName());
        if (mPreHitNpsData == null) {
            return;
        }
        if (mPreHitNpsData.route.startsWith(activity.getClass().getName())) {
            if (mPreHitNpsData.triggerMode.type.equals("whenEnter") || mPreHitNpsData.triggerMode.type.equals("whenExit")) {
                mMatchedNpsDataList.add(mPreHitNpsData);
            } else if (mPreHitNpsData.triggerMode.type.equals("duration")) {
                long time = Long.parseLong(mPreHitNpsData.triggerMode.time);
                if (System.currentTimeMillis() - mPreHitTimeMillis > time) {
                    mMatchedNpsDataList.add(mPreHitNpsData);
                } else {
                    mPreHitNpsData = null;
                }
            }
        }
    }

    /**
     * Prefix match in the opposite direction from the leave check: a route "a/b" matches the URL
     * "a/b?x=1".
     */
    public void handleBrowserActivityUrl(String browserUrl) {
        Log.e(NPSManager.class.getName(), "handleBrowserActivityUrl------>" + browserUrl);
        for (NPSData npsData : mNpsDataList) {
            if (browserUrl.startsWith(npsData.route)) {
                mPreHitNpsData = npsData;
                mPreHitTimeMillis = System.currentTimeMillis();
                break;
            }
        }
    }

    /**
     * Handles the tab switch as a leave of oldPageRoute or an enter of newPageRoute, never both in
     * one call. If the candidate matches the old tab, it is checked and no new candidate is looked
     * up. Otherwise the new tab is matched by exact route.
     */
    public void handleMainTabChoose(String oldPageRoute, String newPageRoute) {
        Log.e(NPSManager.class.getName(), "handleMainTabChoose------>" + oldPageRoute + " + ---->" + newPageRoute);
        if (mPreHitNpsData != null && mPreHitNpsData.route.startsWith(oldPageRoute)) {
            if (mPreHitNpsData.triggerMode.type.equals("whenEnter") || mPreHitNpsData.triggerMode.type.equals("whenExit")) {
                mMatchedNpsDataList.add(mPreHitNpsData);
            } else if (mPreHitNpsData.triggerMode.type.equals("duration")) {
                long time = Long.parseLong(mPreHitNpsData.triggerMode.time);
                if (System.currentTimeMillis() - mPreHitTimeMillis > time) {
                    mMatchedNpsDataList.add(mPreHitNpsData);
                } else {
                    mPreHitNpsData = null;
                }
            }
        } else {
            for (NPSData npsData : mNpsDataList) {
                if (npsData.route.equals(newPageRoute)) {
                    mPreHitNpsData = npsData;
                    mPreHitTimeMillis = System.currentTimeMillis();
                    break;
                }
            }
        }
    }

    /**
     * Same leave-or-enter rule as handleMainTabChoose, applied to the live-center tab bar.
     */
    public void handleLiveCenterTabChoose(String oldPageRoute, String newPageRoute) {
        Log.e(NPSManager.class.getName(), "handleLiveCenterTabChoose------>" + oldPageRoute + " + ---->" + newPageRoute);
        if (mPreHitNpsData != null && mPreHitNpsData.route.startsWith(oldPageRoute)) {
            if (mPreHitNpsData.triggerMode.type.equals("whenEnter") || mPreHitNpsData.triggerMode.type.equals("whenExit")) {
                mMatchedNpsDataList.add(mPreHitNpsData);
            } else if (mPreHitNpsData.triggerMode.type.equals("duration")) {
                long time = Long.parseLong(mPreHitNpsData.triggerMode.time);
                if (System.currentTimeMillis() - mPreHitTimeMillis > time) {
                    mMatchedNpsDataList.add(mPreHitNpsData);
                } else {
                    mPreHitNpsData = null;
                }
            }
        } else {
            for (NPSData npsData : mNpsDataList) {
                if (npsData.route.equals(newPageRoute)) {
                    mPreHitNpsData = npsData;
                    mPreHitTimeMillis = System.currentTimeMillis();
                    break;
                }
            }
        }
    }

    /**
     * Exact route match; the first match becomes the candidate and restarts its timer.
     */
    public void handlePopupWindowShow(String popupWindowRoute) {
        Log.e(NPSManager.class.getName(), "handlePopupWindowShow------>" + popupWindowRoute);
        for (NPSData npsData : mNpsDataList) {
            if (npsData.route.equals(popupWindowRoute)) {
                mPreHitNpsData = npsData;
                mPreHitTimeMillis = System.currentTimeMillis();
                break;
            }
        }
    }

    /**
     * Leave check for popups: the candidate's route must start with the dismissed popup's route.
     * The duration rule is the same as in handleActivityDestroy.
     */
    public void handlePopupWindowDismiss(String popupWindowRoute) {
        Log.e(NPSManager.class.getName(), "handlePopupWindowDismiss------>" + popupWindowRoute);
        if (mPreHitNpsData == null) {
            return;
        }
        if (mPreHitNpsData.route.startsWith(popupWindowRoute)) {
            if (mPreHitNpsData.triggerMode.type.equals("whenEnter") || mPreHitNpsData.triggerMode.type.equals("whenExit")) {
                mMatchedNpsDataList.add(mPreHitNpsData);
            } else if (mPreHitNpsData.triggerMode.type.equals("duration")) {
                long time = Long.parseLong(mPreHitNpsData.triggerMode.time);
                if (System.currentTimeMillis() - mPreHitTimeMillis > time) {
                    mMatchedNpsDataList.add(mPreHitNpsData);
                } else {
                    mPreHitNpsData = null;
                }
            }
        }
    }

    /**
     * The shown URL must start with an entry's route, so query strings and suffixes still match.
     */
    public void handleWebLayerShow(String webLayerShowUrl) {
        Log.e(NPSManager.class.getName(), "handleWebLayerShow------>" + webLayerShowUrl);
        for (NPSData npsData : mNpsDataList) {
            if (webLayerShowUrl.startsWith(npsData.route)) {
                mPreHitNpsData = npsData;
                mPreHitTimeMillis = System.currentTimeMillis();
                break;
            }
        }
    }

    /**
     * The dismissed URL must start with the candidate's route, mirroring the prefix test in
     * handleWebLayerShow.
     */
    public void handleWebLayerDismiss(String webLayerShowUrl) {
        Log.e(NPSManager.class.getName(), "handleWebLayerDismiss------>" + webLayerShowUrl);
        if (mPreHitNpsData == null) {
            return;
        }
        if (webLayerShowUrl.startsWith(mPreHitNpsData.route)) {
            if (mPreHitNpsData.triggerMode.type.equals("whenEnter") || mPreHitNpsData.triggerMode.type.equals("whenExit")) {
                mMatchedNpsDataList.add(mPreHitNpsData);
            } else if (mPreHitNpsData.triggerMode.type.equals("duration")) {
                long time = Long.parseLong(mPreHitNpsData.triggerMode.time);
                if (System.currentTimeMillis() - mPreHitTimeMillis > time) {
                    mMatchedNpsDataList.add(mPreHitNpsData);
                } else {
                    mPreHitNpsData = null;
                }
            }
        }
    }

    /**
     * Asks the server for the home page's trigger type. On a response with data, triggerType is
     * reset to -1 and then taken from the response if present. An error leaves the earlier value
     * unchanged.
     */
    public void requestData() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.live.nps.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("platformId", "2");
        params.put("route", "homepage");
        params.put("ignoreMark", "1");
        request.paramMap = params;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                if (tbResponse != null && tbResponse.data != null) {
                    triggerType = -1;
                    // The boxed Integer is checked first, so a missing key leaves -1 instead of
                    // throwing NullPointerException on unboxing.
                    if (tbResponse.data.getInteger("triggerType") != null) {
                        triggerType = tbResponse.data.getInteger("triggerType");
                        int item = triggerType;
                    }
                }
            }

            @Override
            public void onError(TBResponse tbResponse) {
            }
        }, request);
    }

    public void requestDataV2() {
        // Cleared before the request, so stale entries stop matching while it is pending. On error
        // or a missing result, the list stays empty.
        mNpsDataList.clear();
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.nps.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("platformId", "2");
        request.paramMap = params;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                if (tbResponse != null && tbResponse.data != null) {
                    JSONArray jsonArray = tbResponse.data.getJSONArray("result");
                    if (jsonArray == null) {
                        return;
                    }
                    String jsonString = jsonArray.toJSONString();
                    // Serialises the array back to a string so that fastjson can map each element
                    // onto the fields of NPSData.
                    List<NPSData> npsDataList = JSONObject.parseArray(jsonString, NPSData.class);
                    // Cleared again so that the list holds exactly this response's entries, even
                    // if another request added entries in the meantime.
                    mNpsDataList.clear();
                    mNpsDataList.addAll(npsDataList);
                }
            }

            @Override
            public void onError(TBResponse tbResponse) {
            }
        }, request);
    }

    /**
     * checkNPS can only return true after requestData's success has set triggerType to a value
     * other than -1.
     */
    public void setEndPush() {
        endPush = true;
        requestData();
    }

    /**
     * One-shot: returns true at most once per setEndPush, because the flag is consumed here.
     */
    public boolean checkNPS() {
        if (endPush && triggerType != -1) {
            endPush = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Picks one queued entry uniformly at random and discards the whole queue. For example, with
     * three entries, nextInt(3) gives 0, 1 or 2. Returns null when nothing is queued.
     */
    public String checkNPSV2() {
        if (mMatchedNpsDataList.size() > 0) {
            Random random = new Random();
            int randomValue = random.nextInt(mMatchedNpsDataList.size());
            String aemId = mMatchedNpsDataList.get(randomValue).aemId;
            mMatchedNpsDataList.clear();
            return aemId;
        }
        return null;
    }
}
