/*
 * Counts how often an event of type "10001" arrives for each identifier in the seller app, and
 * reports a monitoring error when too many arrive close together. onEvent hands the work to the
 * thread pool. The task reads that identifier's stored JSON array of timestamps from shared
 * preferences, prunes the list or reports, appends the current time and writes the list back.
 * getLastInitInfo and setInitEndInfo build the same key from TAG plus identifier, so they read and
 * write one entry. unInit detaches this listener from the IInitListener held in GlobalContainer.
 */
package com.taobao.message.launcher.monitor;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.IInitListener;

import java.util.ArrayList;
import java.util.List;

public class InitMonitor implements EventListener {

    /**
     * Serves both as the log tag and as the prefix of the shared-preference key.
     */
    private final String TAG = "message_end_init_time#";
    private final String MODULE = "sdk_init";
    private final String POINT = "init_count";

    public InitMonitor() {


    }

    public void init(){

    }

    @Override
    public void onEvent(final Event<?> event) {
        try{
            if (TextUtils.equals(event.type,"10001")){
                if (Env.isSellerApp()){
                    // The cast fails when the content is not a String; the outer catch logs that
                    // failure.
                    final String identifier = (String) event.content;
                    // Preference I/O and JSON parsing run on the pool, not on the thread that
                    // posted the event.
                    ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                        @Override
                        public void execute() {
                            // The result is null when nothing is stored yet or the stored text
                            // gives no array; the next line replaces that with an empty list.
                            List<Long> list = getLastInitInfo(identifier);
                            if (list == null){
                                list = new ArrayList<>();
                            }
                            long now = System.currentTimeMillis();
                            if (list.size() > 0) {
                                // Entries are only ever appended, so index 0 holds the oldest
                                // timestamp in the current window.
                                long last = list.get(0);
                                // The window is 1000*60*60*8 = 28,800,000 ms. If the oldest entry
                                // is older than that, the history is dropped and counting starts
                                // again from this event.
                                if ((now-last)>1000*60*60*8){
                                    list.clear();
                                }else if (list.size()>=5) {//超过5次上报一次性能失败
                                    list.clear();
                                    MonitorErrorParam param = new MonitorErrorParam.Builder(MODULE, POINT,"-2",
                                            " app init too many ").build();
                                    MonitorProvider monitorProvider = ConfigManager.getInstance().getMonitorAdapter();
                                    if (monitorProvider != null) {
                                        monitorProvider.monitorError(param);
                                    }
                                }
                            }
                            list.add(System.currentTimeMillis());
                            setInitEndInfo(identifier,JSON.toJSONString(list));
                        }
                    });

                }
            }
        }catch (Exception e){
            // Only the cast and the submission are covered here; exceptions inside the async task
            // are thrown later on the pool thread, not caught by this block.
            MessageLog.e(TAG, " error " + Log.getStackTraceString(e));
        }
    }


    public void unInit(String identifier) {
        GlobalContainer.getInstance().get(IInitListener.class).removeEventListener(this);
    }

    private List<Long> getLastInitInfo(String identifier){
        // Each identifier gets its own entry, e.g. identifier "a" uses key TAG + "a".
        String last = SharedPreferencesUtil.getStringSharedPreference(TAG+identifier);
        return JSON.parseArray(last,Long.class);
    }


    private void setInitEndInfo(String identifier,String content){
        SharedPreferencesUtil.addStringSharedPreference(TAG+identifier,content);
    }

}
