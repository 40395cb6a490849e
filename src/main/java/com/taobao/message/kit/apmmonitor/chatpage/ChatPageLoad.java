/*
 * Measures chat page loading in two stages and submits each one to MsgAsyncMonitor as a
 * ChatPageLoad stat. One shared instance walks a fixed sequence held in stopCount: start resets it
 * to 0, and each later call acts only when the counter holds its expected value, then advances it
 * by one. Repeated or out-of-order calls are ignored, so each start yields at most one data-load
 * report and one UI report.
 */
package com.taobao.message.kit.apmmonitor.chatpage;

import android.os.SystemClock;

import com.taobao.message.kit.util.CurrentUserInfoUtil;
import com.taobao.message.kit.util.MsgAsyncMonitor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 聊天页面加载event埋点
 * 埋点事件:ChatPageLoad
 * 应用场景:点击消息中心进入likeqqActivity后，点击任意一条消息进入聊天页面到消息消息显示的时间
 * 监控指标:dataLoadTime 		: 数据拉去时间
 *         uiLoadTime  		: 界面显示时间
 *         totalLoadTime	: 一次完整的消息从拉取到显示的时间
 *         loadSize 		: 加载的消息量
 */
public class ChatPageLoad {

    private static final ChatPageLoad instance = new ChatPageLoad();
    /**
     * Stage counter: 0 after start, 1 data load started, 2 data load reported, 3 UI load started,
     * 4 finished; at 4 nothing runs until start is called again.
     */
    private AtomicInteger stopCount = new AtomicInteger(0);
    private long startDateLoadTime = 0;
    private long startUiLoadTime = 0;

    private ChatPageLoad() {

    }

    public static ChatPageLoad getInstance() {
        return instance;
    }

    public void start(){
        stopCount.set(0);
    }

    public void startDataLoadTime(){
        // compareAndSet makes the check and the step one atomic action, so two racing threads
        // cannot both take the same step.
        if(!stopCount.compareAndSet(0,1)){
            return;
        }
        startDateLoadTime = SystemClock.elapsedRealtime();
    }

    public void endDataLoadTime(int loadSize,String type){
        if(!stopCount.compareAndSet(1,2)){
            return;
        }
        Map<String,String> property = new HashMap<>();
        property.put("type", type);
        Map<String,Double> measures = new HashMap<>();
        measures.put("dataLoadTime",((double)(SystemClock.elapsedRealtime() - startDateLoadTime)));
        measures.put("loadSize",(double)loadSize);
        MsgAsyncMonitor.commitStat("messageBox","ChatPageLoad", property, measures);
    }

    public void startUiLoadTime(){
        if(!stopCount.compareAndSet(2,3)){
            return;
        }
        startUiLoadTime = SystemClock.elapsedRealtime();
    }

    public void endUiLoadTime(int loadSize){
        if(!stopCount.compareAndSet(3,4)){
            return;
        }
        CurrentUserInfoUtil.Info info =CurrentUserInfoUtil.getInfo();
        // The counter is already at 4, so missing user info ends this round with no UI report.
        if(info==null) return;
        Map<String,String> property = new HashMap<>();
        property.put("type", info.bizType+"");
        Map<String,Double> measures = new HashMap<>();
        measures.put("uiLoadTime",((double)(SystemClock.elapsedRealtime() - startUiLoadTime)));
        // Measured from the data-load start, so it spans both stages: data start 1000 ms, UI start
        // 1300, end 1500 gives uiLoadTime 200 and totalLoadTime 500.
        measures.put("totalLoadTime",((double)(SystemClock.elapsedRealtime() - startDateLoadTime)));
        measures.put("loadSize",(double)loadSize);
        MsgAsyncMonitor.commitStat("messageBox","ChatPageLoad", property, measures);
    }
}
