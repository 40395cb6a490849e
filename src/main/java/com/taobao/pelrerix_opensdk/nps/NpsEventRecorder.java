/*
 * A process-wide singleton that decides which configured entry should fire. fetchNpsList loads the
 * entries, and each screen event is matched against an entry's route. An enter event (activity
 * create, popup show, tab or URL match) makes the first matching entry currentData and stamps
 * matchTime. A matching leave event adds it to triggeredList, at once for whenEnter or whenExit,
 * and for duration only if more than time milliseconds have passed. Separately,
 * requestTriggerCheck sets a pending flag and fetches triggerType. consumePendingTrigger reports
 * readiness once, and pollAemId then takes one random aemId and empties the list. The state is
 * kept in plain public fields with no locking apart from the lazy creation of the instance.
 */
package com.taobao.pelrerix_opensdk.nps;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tblive_opensdk.guide.AiFunctionConfig;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class NpsEventRecorder {
    private static NpsEventRecorder instance;

    /**
     * The entry last entered, kept until a duration check fails or a later enter event replaces
     * it.
     */
    public NPSData currentData;
    public long matchTime;


    /**
     * -1 means no usable value has been fetched yet; consumePendingTrigger waits for any other
     * value.
     */
    private int  triggerType = -1;
    private boolean pendingTrigger = false;
    public List<NPSData> npsList       = new LinkedList<>();
    public List<NPSData> triggeredList = new LinkedList<>();

    public static NpsEventRecorder getInstance() {
        if (instance == null) {
            synchronized (NpsEventRecorder.class) {
                if (instance == null) {
                    instance = new NpsEventRecorder();
                }
            }
        }
        return instance;
    }

    public void handleActivityCreate(Activity activity) {
        Log.e(NpsEventRecorder.class.getName(), "handleActivityCreate------>" + activity.getClass().getName());
        for (NPSData nps : npsList) {
            // Exact match on the class name, unlike the URL handlers, which match by prefix; the
            // first match in list order wins.
            if (nps.route.equals(activity.getClass().getName())) {
                currentData = nps;
                matchTime = System.currentTimeMillis();
                break;
            }
        }
    }

    public void handleActivityDestroy(Activity activity) {
        Log.e(NpsEventRecorder.class.getName(), "handleActivityDestroy------>" + activity.getClass().getName());
        if (currentData == null) {
            return;
        }
        // The route only needs to begin with the class name, so a route longer than the name still
        // counts as leaving it.
        if (currentData.route.startsWith(activity.getClass().getName())) {
            // currentData is left set after it is added here, so a later matching leave event adds
            // the same entry again.
            if (currentData.triggerMode.type.equals("whenEnter") || currentData.triggerMode.type.equals("whenExit")) {
                triggeredList.add(currentData);
            } else if (currentData.triggerMode.type.equals("duration")) {
                // Example: time "5000", matched at 1000 and destroyed at 7000 gives 6000 > 5000,
                // so the entry is added; destroyed at 6000 gives exactly 5000, which is not
                // greater, so currentData is cleared. A type other than these three adds nothing
                // and keeps currentData.
                long time = Long.parseLong(currentData.triggerMode.time);
                long curTime = System.currentTimeMillis();
                if (curTime - matchTime > time) {
                    triggeredList.add(currentData);
                } else {
                    currentData = null;
                }
            }
        }
    }

    public void handleBrowserActivityUrl(String url) {
        Log.e(NpsEventRecorder.class.getName(), "handleBrowserActivityUrl------>" + url);
        for (NPSData nps : npsList) {
            // The entry's route is a prefix of the URL, so one route covers every URL beneath it.
            if (url.startsWith(nps.route)) {
                currentData = nps;
                matchTime = System.currentTimeMillis();
                break;
            }
        }
    }

    public void handleMainTabChoose(String modelType, String tabName) {
        Log.e(NpsEventRecorder.class.getName(), "handleMainTabChoose------>" + modelType + " + ---->" + tabName);

        // This runs on every tab switch, before and apart from any entry matching.
        AiFunctionConfig.setCurrentPage("app_main_" + tabName);

        // Leaving a tab whose entry is current is handled as a leave and returns early, so the
        // newly chosen tab is not matched in the same call.
        if (currentData != null && currentData.route.startsWith(modelType)) {
            if (currentData.triggerMode.type.equals("whenEnter") || currentData.triggerMode.type.equals("whenExit")) {
                triggeredList.add(currentData);
            } else if (currentData.triggerMode.type.equals("duration")) {
                long time = Long.parseLong(currentData.triggerMode.time);
                long curTime = System.currentTimeMillis();
                if (curTime - matchTime > time) {
                    triggeredList.add(currentData);
                } else {
                    currentData = null;
                }
            }
            return;
        }
        for (NPSData nps : npsList) {
            // Only reached when no current entry belongs to modelType; the tab name must equal a
            // route exactly.
            if (nps.route.equals(tabName)) {
                currentData = nps;
                matchTime = System.currentTimeMillis();
                break;
            }
        }
    }

    public void handleLiveCenterTabChoose(String modelType, String tabName) {
        Log.e(NpsEventRecorder.class.getName(), "handleLiveCenterTabChoose------>" + modelType + " + ---->" + tabName);
        // Same leave-then-return logic as handleMainTabChoose, without setting the current page.
        if (currentData != null && currentData.route.startsWith(modelType)) {
            if (currentData.triggerMode.type.equals("whenEnter") || currentData.triggerMode.type.equals("whenExit")) {
                triggeredList.add(currentData);
            } else if (currentData.triggerMode.type.equals("duration")) {
                long time = Long.parseLong(currentData.triggerMode.time);
                long curTime = System.currentTimeMillis();
                if (curTime - matchTime > time) {
                    triggeredList.add(currentData);
                } else {
                    currentData = null;
                }
            }
            return;
        }
        for (NPSData nps : npsList) {
            if (nps.route.equals(tabName)) {
                currentData = nps;
                matchTime = System.currentTimeMillis();
                break;
            }
        }
    }


    public void handlePopupWindowShow(String className) {
        Log.e(NpsEventRecorder.class.getName(), "handlePopupWindowShow------>" + className);
        for (NPSData nps : npsList) {
            if (nps.route.equals(className)) {
                currentData = nps;
                matchTime = System.currentTimeMillis();
                break;
            }
        }
    }

    public void handlePopupWindowDismiss(String className) {
        Log.e(NpsEventRecorder.class.getName(), "handlePopupWindowDismiss------>" + className);
        if (currentData == null) {
            return;
        }
        // Matches only when the route begins with the dismissed popup's class name, the same name
        // handlePopupWindowShow matched exactly.
        if (currentData.route.startsWith(className)) {
            if (currentData.triggerMode.type.equals("whenEnter") || currentData.triggerMode.type.equals("whenExit")) {
                triggeredList.add(currentData);
            } else if (currentData.triggerMode.type.equals("duration")) {
                long time = Long.parseLong(currentData.triggerMode.time);
                long curTime = System.currentTimeMillis();
                if (curTime - matchTime > time) {
                    triggeredList.add(currentData);
                } else {
                    currentData = null;
                }
            }
        }
    }

    public void handleWebLayerShow(String url) {
        Log.e(NpsEventRecorder.class.getName(), "handleWebLayerShow------>" + url);
        for (NPSData nps : npsList) {
            if (url.startsWith(nps.route)) {
                currentData = nps;
                matchTime = System.currentTimeMillis();
                break;
            }
        }
    }

    public void handleWebLayerDismiss(String url) {
        Log.e(NpsEventRecorder.class.getName(), "handleWebLayerDismiss------>" + url);
        if (currentData == null) {
            return;
        }
        // Prefix test in the same direction as handleWebLayerShow, so a dismissed URL anywhere
        // under the current route counts as leaving it.
        if (url.startsWith(currentData.route)) {
            if (currentData.triggerMode.type.equals("whenEnter") || currentData.triggerMode.type.equals("whenExit")) {
                triggeredList.add(currentData);
            } else if (currentData.triggerMode.type.equals("duration")) {
                long time = Long.parseLong(currentData.triggerMode.time);
                long curTime = System.currentTimeMillis();
                if (curTime - matchTime > time) {
                    triggeredList.add(currentData);
                } else {
                    currentData = null;
                }
            }
        }
    }

    /**
     * Triggers directly without touching currentData or matchTime; for example, "live" and "share"
     * match only a route of exactly "live-share".
     */
    public void recordRouteTrigger(String modelType, String tabName) {
        for (NPSData nps : npsList) {
            if ((modelType + "-" + tabName).equals(nps.route)) {
                triggeredList.add(nps);
                break;
            }
        }
    }

    public void fetchTriggerType() {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.live.nps.get";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("platformId", "2");
        paramMap.put("route", "homepage");
        paramMap.put("ignoreMark", "1");
        tbRequest.paramMap = paramMap;
        NetworkRequest networkRequest = new NetworkRequest();
        // The request is asynchronous, so triggerType changes only when this callback runs;
        // callers poll consumePendingTrigger rather than wait on it.
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null) {
                    return;
                }
                // Reset before reading so that a response without the key leaves -1 in place; an
                // error keeps whatever value was there before.
                triggerType = -1;
                if (response.data.getInteger("triggerType") != null) {
                    triggerType = response.data.getInteger("triggerType");
                }
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, tbRequest);
    }

    public void fetchNpsList() {
        // Cleared at once, so nothing matches until the response arrives; on an error or a missing
        // result the list stays empty.
        npsList.clear();
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.nps.get";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("platformId", "2");
        tbRequest.paramMap = paramMap;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null) {
                    return;
                }
                JSONArray array = response.data.getJSONArray("result");
                if (array == null) {
                    return;
                }
                // fastjson fills NPSData by field name, so an object without triggerMode keeps the
                // default whenEnter mode.
                List<NPSData> npsDataList = JSONObject.parseArray(array.toJSONString(), NPSData.class);
                // Cleared again so the list holds only this response, even if entries were added
                // while the request was in flight.
                npsList.clear();
                npsList.addAll(npsDataList);
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, tbRequest);
    }

    public void requestTriggerCheck() {
        // Set before the fetch starts, so the flag is already pending while the response is
        // outstanding.
        pendingTrigger = true;
        fetchTriggerType();
    }

    public boolean consumePendingTrigger() {
        // Returns true at most once per request. triggerType is not reset afterwards, so once one
        // fetch has set it, a later request is consumed at once, before its own fetch returns.
        if (pendingTrigger && triggerType != -1) {
            pendingTrigger = false;
            return true;
        }
        return false;
    }

    public String pollAemId() {
        String ret = null;
        // PICK RANDOM AEMID FROM TRIGGERED LIST
        if (triggeredList.size() > 0) {
            Random random = new Random();
            // nextInt(size) gives an index from 0 to size - 1; with three entries, k is 0, 1 or 2.
            int k = random.nextInt(triggeredList.size());
            ret = triggeredList.get(k).aemId;
            // The whole list is emptied, so the entries not picked are dropped rather than kept
            // for a later poll; an empty list returns null.
            triggeredList.clear();
        }
        return ret;
    }

    /**
     * The tracker's name for recordRouteTrigger: a tracked event "page-control" triggers the entry
     * whose route it is.
     */
    public void recordEvent(String pageName, String controlName) {
        recordRouteTrigger(pageName, controlName);
    }

    /** The main screen's page switch: leaves the old page's entry, enters the new one's. */
    public void onPageChange(String oldPageRoute, String newPageRoute) {
        // The old page is passed as the modelType prefix and the new page as the exact tab name to
        // match.
        handleMainTabChoose(oldPageRoute, newPageRoute);
    }

    /** The main screen's name for consumePendingTrigger. */
    public boolean isNpsReady() {
        return consumePendingTrigger();
    }

    /** The main screen's name for pollAemId. */
    public String getAemHitName() {
        return pollAemId();
    }

    /** The main screen's name for requestTriggerCheck, after a web layer closes or its notices load. */
    public void dispatchEvent() {
        requestTriggerCheck();
    }

    /** The live page's name for requestTriggerCheck, when the anchor ends or leaves the live. */
    public void flush() {
        requestTriggerCheck();
    }
}
