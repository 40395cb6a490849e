/*
 * Polls a server API on a Handler loop and notifies a listener when a global atmosphere entry is
 * about to start. The constructor schedules the first tick after 10 seconds, and the no-argument
 * Handler binds to the constructing thread's Looper. Each tick checks the configs cached in
 * PreSetUtils against server time, then sends a request whose reply replaces those caches and may
 * change both intervals. Because the check runs before the reply arrives, each check uses data
 * from the previous reply. release() stops the loop.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.preset;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.Iterator;

public class PollingAtmosphereUtils {

    /**
     * Seconds between ticks; a value of zero or less from the server ends the loop after the
     * current tick.
     */
    private int nextTime = 60; //秒
    /**
     * Lead window in seconds before an entry's start time during which the listener is notified.
     */
    private int filterTime = 180; //秒

    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 100 is the only tick; e.g. nextTime 60 reschedules it 60000 ms later.
            if (msg.what == 100) {
                checkNeedPlay();
                pollingRequest();
                if(nextTime > 0) {
                    mHander.sendEmptyMessageDelayed(100, nextTime * 1000);
                }
            }
        }
    };

    AtmosphereRdy mAtmosphereRdy;

    public PollingAtmosphereUtils() {
        mHander.sendEmptyMessageDelayed(100, 10* 1000);
    }

    private void checkNeedPlay() {
        if(PreSetUtils.globalAtosphereConfigs != null) {
            for(GlobalAtosphereConfig config : PreSetUtils.globalAtosphereConfigs) {
                // An entry whose date is null or not numeric is skipped.
                Long timpTs;
                try {
                    timpTs = Long.parseLong(config.date);
                } catch (NumberFormatException e) {
                    continue;
                }
                //预留 filterTime 秒预热时间
                if(timpTs >= TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime()
                                && (timpTs-TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime()) <= filterTime*1000) {
                    if(mAtmosphereRdy != null) {
                        mAtmosphereRdy.onRdy();
                    }
                    return;
                }
            }
        }
    }


    public void pollingRequest() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.mediaplatform.atmosphere.anchorGlobal";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if(response != null && response.data != null) {
                    JSONArray globalAtmosphereConfigJSON = response.data.getJSONArray("globalAtmosphereConfig");
                    // Both caches are cleared before parsing, so a missing or empty array in the
                    // reply removes the previous values.
                    PreSetUtils.globalAtosphereConfigs = null;
                    if(globalAtmosphereConfigJSON != null && globalAtmosphereConfigJSON.size() > 0) {
                        PreSetUtils.globalAtosphereConfigs = JSONObject.parseArray(globalAtmosphereConfigJSON.toJSONString(), GlobalAtosphereConfig.class);
                    }

                    JSONArray darenTags = response.data.getJSONArray("darenTags");
                    PreSetUtils.darenTags = null;
                    if(darenTags != null && darenTags.size() > 0) {
                        PreSetUtils.darenTags = JSONObject.parseArray(darenTags.toJSONString(), String.class);
                    }

                    if(response.data.containsKey("nextTime")) {
                        nextTime = response.data.getInteger("nextTime");
                    }

                    if(response.data.containsKey("filterTime")) {
                        filterTime = response.data.getInteger("filterTime");
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {

            }
        }, request, true);
    }

    public void release() {
        if(mHander != null) {
            // Removes every pending tick, which ends the polling loop.
            mHander.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Called on the Handler's thread from a tick when an entry enters its lead window.
     */
    public interface AtmosphereRdy {
        public void onRdy();
    }
    /**
     * With no listener set, ready checks still run but notify nobody.
     */
    public void setAtmosphereRdy(AtmosphereRdy atmosphereRdy) {
        mAtmosphereRdy = atmosphereRdy;
    }
}
