/*
 * Polls an atmosphere endpoint and notifies a listener when a global atmosphere entry is about to
 * start. The constructor schedules the first handler message after 10 seconds. Each message checks
 * the configs cached from earlier polls, sends a new request, and reschedules itself after
 * nextTime seconds. A successful response replaces the shared static lists in PreSetUtils and may
 * change nextTime and filterTime. release drops any pending messages, which ends the loop.
 */
package com.taobao.pelrerix_opensdk.decorate.preset;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.List;

public class PollingAtmosphereUtils {

    /**
     * Seconds between polls; a server value of zero or less stops rescheduling after the current
     * cycle.
     */
    private int nextTime = 60; //这里默认60秒
    /**
     * How many seconds ahead of server time an entry's date may lie and still count as ready.
     */
    private int filterTime = 180 ; // 180 秒

    public PollingAtmosphereUtils() {
        mHander.sendEmptyMessageDelayed(100, 10 * 1000);
    }

    public void pollingRequest() {

        TBRequest request = new TBRequest();
        request.apiName = "mtop.mediaplatform.atmosphere.anchorGlobal";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(final TBResponse tbResponse) {
                if (tbResponse != null && tbResponse.data != null) {
                    JSONArray array = tbResponse.data.getJSONArray("globalAtmosphereConfig");
                    // Cleared before parsing so that a missing or empty array leaves no stale
                    // entries from an earlier poll.
                    PreSetUtils.globalAtosphereConfigs = null;
                    if (array != null && array.size() > 0) {
                        List<GlobalAtosphereConfig> config = JSON.parseArray(array.toJSONString(), GlobalAtosphereConfig.class);
                        PreSetUtils.globalAtosphereConfigs = config;
                    }
                    JSONArray darenArray = tbResponse.data.getJSONArray("darenTags");
                    PreSetUtils.darenTags = null;
                    if (darenArray != null && darenArray.size() > 0) {
                        PreSetUtils.darenTags = JSON.parseArray(darenArray.toJSONString(), String.class);
                    }
                    if(tbResponse.data.containsKey("nextTime")){
                        // Takes effect the next time the handler reschedules, not for a message
                        // already queued.
                        nextTime = tbResponse.data.getInteger("nextTime");
                    }
                    if(tbResponse.data.containsKey("filterTime")){
                        filterTime= tbResponse.data.getInteger("filterTime");
                    }
                }
            }

            @Override
            public void onError(final TBResponse tbResponse) {

            }
        }, request, true);
    }

    /**
     * Instance initializers run before the constructor body, so this handler already exists when
     * the constructor posts the first message; the no-argument Handler binds to the constructing
     * thread's looper.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                checkNeedPlay();
                pollingRequest();
                if (nextTime > 0) {
                    mHander.sendEmptyMessageDelayed(100, nextTime * 1000);
                }
            }
        }
    };




    public void release() {
        if (mHander != null) {
            mHander.removeCallbacksAndMessages(null);
        }
    }

    AtmosphereRdy mAtmosphereRdy;

    public interface AtmosphereRdy{
        void onRdy();
    }

    public void setAtmosphereRdy(AtmosphereRdy atmosphereRdy) {
        mAtmosphereRdy = atmosphereRdy;
    }

    private void checkNeedPlay() {
        List<GlobalAtosphereConfig> list = PreSetUtils.globalAtosphereConfigs;
        if (null != list) {
            for (GlobalAtosphereConfig config : list) {
                // date holds server time in milliseconds; entries with a non-numeric or null value are skipped.
                Long configDate;
                try {
                    configDate = Long.parseLong(config.date);
                } catch (NumberFormatException e) {
                    continue;
                }
                //filterTime 秒以内的全局氛围道具
                if (configDate >= TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime()
                        && (configDate - TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime()) <= (filterTime * 1000)) {
                    if(mAtmosphereRdy !=null){
                        mAtmosphereRdy.onRdy();
                    }
                    // Stops at the first matching entry, so the listener is notified at most once
                    // per check.
                    return;
                }
            }
        }
    }
}
