/*
 * Counts events of type "00001" in the seller app, per identifier carried in the event content,
 * and reports an offline monitoring error after more than five. Events "00009" and "00003" reset
 * that identifier's count to zero. The counts live only in memory, so they start again after each
 * process restart.
 */
package com.taobao.message.launcher.monitor;

import android.util.Log;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoginMonitor implements EventListener {

    private final String TAG = "LoginMonitor";
    private final String MODULE = "bc_login";
    private final String POINT = "offLine";


    /**
     * Maps an identifier to its count. ConcurrentHashMap rejects null keys, so a null event
     * content throws on get or put, and the catch logs it.
     */
    private final Map<String, Integer> loginCountMap = new ConcurrentHashMap<>();

    private String mIdentifier;

    public LoginMonitor(String identifier) {
        mIdentifier = identifier;
    }


    public void init(){

    }

    @Override
    public void onEvent(Event<?> event) {
        try {
            final String identifier = (String) event.content;
            if (TextUtils.equals(event.type, "00001")&&Env.isSellerApp()) {
                // A missing key counts as 0, so the first event stores 1.
                int count = loginCountMap.get(identifier) == null ?0 :loginCountMap.get(identifier);
                count++;
                loginCountMap.put(identifier,count);
                // The threshold is strict: counts 1 through 5 pass. The sixth event reports
                // "-1008" and sets the count back to 0, so each further report needs six more
                // events.
                if (count > 5){ //5次上报一次离线错误
                    loginCountMap.put(identifier,0);
                    MonitorErrorParam param = new MonitorErrorParam.Builder(MODULE, POINT,"-1008",
                            " offLine too many ").build();
                    MonitorProvider monitorProvider = ConfigManager.getInstance().getMonitorAdapter();
                    if (monitorProvider != null) {
                        monitorProvider.monitorError(param);
                    }
                }
            }else if (TextUtils.equals(event.type, "00009")){
                // Reset happens regardless of app type, unlike the counting branch.
                loginCountMap.put(identifier,0);
            }else if (TextUtils.equals(event.type,"00003")){
                loginCountMap.put(identifier,0);

            }
        } catch (Exception e) {
            MessageLog.e(TAG, " error " + Log.getStackTraceString(e));
        }

    }

}
