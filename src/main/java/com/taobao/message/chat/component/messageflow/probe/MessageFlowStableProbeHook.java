/*
 * Watches message bubble views for rendering errors and reports what it finds. The constructor
 * registers a root probe node, stores this hook in MessageFlowStableProbeCache under the sub-root
 * point, and loads filter, sampling and interval settings. When a bubble attaches and passes the
 * sampling, filter and already-checked gates, it is stored in a synchronized map keyed by the
 * message hash code, and a one-shot io-thread timer is started. When the timer fires, if the
 * bubble is still in the map, TBMsgViewMonitor analyses its view. Errors go to SLS (deduplicated)
 * and to the fail counter; other results go to the success counter. onExit unregisters the hook
 * and drops pending and checked state.
 */
package com.taobao.message.chat.component.messageflow.probe;

import android.util.Log;
import android.view.View;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgAsyncMonitor;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.stable.probe.core.TBMsgBubbleStableProbeConfig;
import com.taobao.stable.probe.monitor.TBMsgViewMonitor;
import com.taobao.stable.probe.monitor.TBMsgViewMonitorObserver;
import com.taobao.stable.probe.proxy.monitor.TBMsgViewMonitorInfo;
import com.taobao.stable.probe.proxy.record.TBMsgRecordBranchElement;
import com.taobao.stable.probe.proxy.record.TBMsgRecordHook;
import com.taobao.stable.probe.proxy.record.TBMsgRecordLeafElement;
import com.taobao.stable.probe.sdk.proxy.StableProbeProviderProxy;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * JPM 监控埋点Hook
 *
 */

public class MessageFlowStableProbeHook extends TBMsgRecordHook {
    // JPM监控
    public static final String MESSAGE_FLOW_ROOT_POINT = "Message_Flow"; // JPM 消息流监控的 根 节点

    private TBMsgRecordLeafElement msgBubblesRecordElement;// JPM 消息气泡上报 Element

    @Deprecated
    private TBMsgRecordBranchElement msgFlowRecordElement;// JPM 信息流Element 暂时不用了

    /**
     * Session-unique sub node name for the probe tree; it is also the key this hook is cached
     * under.
     */
    private String subRootPoint;// JPM 会话CID 唯一性

    /**
     * 气泡监控 start ************************************************************************
     */
    // 气泡业务点
    private static final String KEY_BUBBLE_REPORT_SWITCH = "bubble_report_switch";
    /**
     * Monitor point and module passed to MsgAsyncMonitor for the success and fail counts below.
     */
    public static final String DP_MONITOR_POINT_MESSAGE_FLOW = "message_flow_bubble";
    public static final String DP_MONITOR_MODEL_MESSAGE_FLOW = "message";

    /**
     * 封装监控SLS
     */
    private MonitorProvider mSlsReport;

    /**
     * 已检测的气泡
     */
    private List<Integer> mBubbleChecked;

    /**
     * 气泡异常检测储存初始化器
     */
    private Map<Integer, BubbleMonitorInfo> mBubbleAnalysis;
    /**
     * Hash codes of MonitorErrorParam objects already sent, so a report with the same hash is sent
     * at most once for the life of this hook.
     */
    private List<Integer> mBubbleReport; // 已上报的Point
    /**
     * -1 analyses every position; any other value keeps only positions whose last digit is below
     * it.
     */
    private int mBubbleSampling; // 气泡采样率
    /**
     * This default is replaced in the constructor by the configured interval.
     */
    private int mBubbleIntervalTime = 2 * 1000; // 气泡采样时间 默认2秒启动一次分析
    /**
     * Holds msgType values as strings and is compared against String.valueOf(msg.msgType).
     */
    private List<String> mBubbleFilter; // msgType 过滤列表

    /**
     * 气泡分析
     */
    private static final int ANALYSIS_CONTROL_ADD = 0;
    /**
     * Operation codes read from the "type" entry of the map given to analysisController.
     */
    private static final int ANALYSIS_CONTROL_REMOVE = 1;
    private static final int ANALYSIS_CONTROL_GET = 2;

    /**
     * 气泡监控 end ************************************************************************
     */

    /**
     * JPM 监控Hook
     *
     * @param subPoint subRootPoint 唯一监控点
     */
    public MessageFlowStableProbeHook(String subPoint) {
        // Must be set before onRootNode and getCacheKey, since both read subRootPoint.
        subRootPoint = subPoint;
        onRootNode();

        // Other code can look this hook up by its cache key; onExit removes the entry again.
        MessageFlowStableProbeCache.getInstance().setHook(getCacheKey(), this);

        mBubbleFilter = TBMsgBubbleStableProbeConfig.getMsgBubbleFilter();
        mBubbleSampling = TBMsgBubbleStableProbeConfig.getMsgBubbleSampling();
        mBubbleIntervalTime = TBMsgBubbleStableProbeConfig.getMsgBubbleAnalysisIntervalTime();
        // Synchronized wrappers are used because the timer callback reads and writes these
        // collections from an RxJava io thread, not from the thread that reports attach and
        // detach.
        mBubbleChecked = Collections.synchronizedList(new ArrayList<>());
        mBubbleReport = Collections.synchronizedList(new ArrayList<>());
        mBubbleAnalysis = Collections.synchronizedMap(new HashMap<>());
    }

    public String getCacheKey() {
        // The cache key is the same string as the sub-root point.
        return subRootPoint();
    }

    public void onEnter() {

    }

    public void onForeground() {

    }

    public void onBackstage() {

    }

    /**
     * Clearing the pending map means any timer still waiting finds no entry and returns without
     * analysing. Clearing the checked list drops the record of bubbles already analysed.
     */
    public void onExit() {
        MessageFlowStableProbeCache.getInstance().removeHook(this.subRootPoint);
        if (mBubbleChecked != null) {
            mBubbleChecked.clear();
        }
        if (mBubbleAnalysis != null) {
            mBubbleAnalysis.clear();
        }

    }

    /**
     * JPM 监控 根节点
     */
    public String rootPoint() {
        return MESSAGE_FLOW_ROOT_POINT;
    }

    /**
     * JPM 子会话监控节点
     */
    public String subRootPoint() {
        return subRootPoint;
    }

    /**
     * JPM 监控信息流点
     */
    public String msgFlowPoint() {
        return "MessageFlow_Point";
    }

    /**
     * JPM 气泡监控节点
     */
    public String msgBubblesPoint() {
        return "MessageBubbles_Point";
    }

    /**
     * JPM 根节点
     */
    private void onRootNode() {
        // Descriptor for the probe root node: the fixed root name, the session sub-point and a
        // text label.
        HashMap<String, Object> obj = new HashMap<>();
        obj.put("rPoint", rootPoint());
        obj.put("rSubPoint", subRootPoint());
        obj.put("describe", "MessageFlow Root Node");
        StableProbeProviderProxy.createRootNode(obj);
    }

    /**
     * 气泡 监控上报 sls
     */
    public void msgBubblesRecordElement(String errorReason, Map<String, Object> userInfo) {
        // Reports without a msgType are dropped. The card type label is built from msgType, so
        // msgType 101 becomes "cardType_101". This overload always sends error code "-1".
        if (userInfo == null || !userInfo.containsKey("msgType")) {
            return;
        }
        String cardType = "cardType_" + String.valueOf(userInfo.get("msgType"));
        slsReport(cardType, "-1", errorReason, userInfo);
    }

    /**
     * 气泡 监控上报 sls
     *
     * @param errorCode
     * @param errorReason
     */
    public void msgBubblesRecordElement(String errorCode, String errorReason, Map<String, Object> userInfo) {
        // Same as the overload above, but the caller supplies the error code.
        if (userInfo == null || !userInfo.containsKey("msgType")) {
            return;
        }
        String cardType = "cardType_" + String.valueOf(userInfo.get("msgType"));
        slsReport(cardType, errorCode, errorReason, userInfo);
    }

    // *********************** 气泡监控 *********************************************************

    /**
     * 气泡展示
     *
     * @param currentPosition
     * @param bubbleView
     * @param msg
     */
    public void onViewAttachedToWindow(int currentPosition, View bubbleView, MessageVO msg) {

        //采样
        if (mBubbleSampling != -1 && currentPosition % 10 >= mBubbleSampling) {
            // Sampling example: with mBubbleSampling 3, position 25 gives 5 ≥ 3 and is skipped,
            // while position 22 gives 2 and goes on.
            return;
        }

        // Message types listed in the configured filter are never analysed.
        if (mBubbleFilter != null && (mBubbleFilter.contains(String.valueOf(msg.msgType)))) {
            return;
        }

        // A message whose timer has already fired is never analysed again, for example when it
        // scrolls back into view.
        if (mBubbleChecked != null && (mBubbleChecked.contains(msg.hashCode()))) {
            return;
        }


        // The message hash code is the key for the pending map, the checked list and the timer
        // lookup, so messages with equal hash codes share one slot.
        final int key = msg.hashCode();
        // ADD inserts only when the key is absent, so re-attaching before the timer fires keeps
        // the first view that was stored.
        analysisController(new HashMap<String, Object>() {
            {
                put("type", ANALYSIS_CONTROL_ADD);
                put("key", key);
                put("info", new BubbleMonitorInfo<>(msg, bubbleView));
            }
        });

        onAnalysisView(key, msg);
    }

    /**
     * 气泡销毁，移除待分析的气泡
     *
     * @param msg
     */
    public void onViewDetachedFromWindow(MessageVO msg) {
        // Removing the pending entry makes the timer's GET return null, so the bubble is skipped.
        // Its key never reaches mBubbleChecked, so a later attach schedules a fresh analysis.
        final int key = msg.hashCode();
        analysisController(new HashMap<String, Object>() {
            {
                put("type", ANALYSIS_CONTROL_REMOVE);
                put("key", key);
            }
        });
    }


    private void onAnalysisView(int key, MessageVO msg) {
        // Fires once after mBubbleIntervalTime milliseconds, and the callback runs on an io
        // thread, not on the caller's thread.
        Observable.timer(mBubbleIntervalTime, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The result is null if the bubble detached or onExit cleared the map
                        // while the timer waited.
                        BubbleMonitorInfo info = analysisController(new HashMap<String, Object>() {
                            {
                                put("type", ANALYSIS_CONTROL_GET);
                                put("key", key);
                            }
                        });
                        if (info == null) {
                            return;
                        }
                        try {
                            if (info.view == null) {
                                return;
                            }
                            // The key is marked as checked before the analysis, so later attaches
                            // skip it whatever the outcome.
                            if (mBubbleChecked != null) {
                                mBubbleChecked.add(key);
                            } else {
                                return;
                            }

                            TBMsgViewMonitorInfo tbMsgViewMonitorInfo = new TBMsgViewMonitorInfo().setRootPoint(MESSAGE_FLOW_ROOT_POINT);
                            // The trace id is the message id from the original Message's code.
                            // Without a code the bubble is not analysed, and since its key is
                            // already in the checked list it is not retried.
                            if (((Message) msg.originMessage).getCode() != null) {
                                tbMsgViewMonitorInfo.setTraceId(((Message) msg.originMessage).getCode().getMessageId());
                            } else {
                                return;
                            }

                            TBMsgViewMonitor.getInstance().analysisView(info.view, tbMsgViewMonitorInfo, new TBMsgViewMonitorObserver() {
                                @Override
                                public void onComplete(TBMsgViewMonitorInfo monitorInfo) {
                                    // An error result sends an SLS report (error code, error infos
                                    // text, msgType) and a fail count coded "MsgType_<type>". A
                                    // null result or a non-error result counts as success.
                                    if (monitorInfo != null && monitorInfo.isError()) {
                                        msgBubblesRecordElement(monitorInfo.getErrorCode(), monitorInfo.getElement().getErrorInfos().toString(), new HashMap<String, Object>() {
                                            {
                                                put("msgType", ((MessageVO) info.t).msgType);
                                            }
                                        });

                                        MessageLog.e("ViewMonitor", " message --> " + info.t);
                                        onAnalysisFailCount("MsgType_" + ((MessageVO) info.t).msgType, monitorInfo.getElement().getErrorInfos().toString());
                                    } else {
                                        onAnalysisSuccessCount();
                                    }
                                }
                            });
                        } catch (Throwable t) {
                            // Any throwable, including a failed cast of originMessage, is only
                            // logged, so the timer callback itself does not throw.
                            MessageLog.e("ViewMonitorCrash", "  --> " + Log.getStackTraceString(t));
                        }
                    }
                });
    }

    /**
     * 分析控制器，采用同步代码块模式，避免跨线程问题
     */
    private synchronized BubbleMonitorInfo analysisController(Map<String, Object> param) {
        // The synchronized method serialises add, remove and get on this hook. It returns the info
        // that was inserted, removed or fetched, and null when the key was already present on ADD,
        // absent on REMOVE or GET, the map is null, or reading the parameters throws.
        BubbleMonitorInfo analysis = null;
        try {
            if (mBubbleAnalysis != null) {
                int key = (int) param.get("key");
                int type = (int) param.get("type");

                switch (type) {
                    case ANALYSIS_CONTROL_ADD:
                        if (!mBubbleAnalysis.containsKey(key)) {
                            analysis = (BubbleMonitorInfo) param.get("info");
                            mBubbleAnalysis.put(key, analysis);
                        }
                        break;
                    case ANALYSIS_CONTROL_REMOVE:
                        if (mBubbleAnalysis.containsKey(key)) {
                            analysis = mBubbleAnalysis.remove(key);
                        }
                        break;
                    case ANALYSIS_CONTROL_GET:
                        if (mBubbleAnalysis.containsKey(key)) {
                            analysis = mBubbleAnalysis.get(key);
                        }
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return analysis;
    }


    /**
     * sls 上报
     *
     * @param arg
     * @param errorCode
     * @param errorMessage
     * @param extInfo
     */
    private void slsReport(String arg, String errorCode, String errorMessage, Map<String, Object> extInfo) {
        try {
            // The report switch is read from ConfigurableInfoManager on every call. When it is
            // off, nothing is recorded or sent.
            boolean isOpen = ConfigurableInfoManager
                    .getInstance()
                    .isSamplingRate("mpm_data_switch", KEY_BUBBLE_REPORT_SWITCH, 100L);
            if (isOpen) {
                MonitorErrorParam param = new MonitorErrorParam
                        .Builder("messageView", arg, errorCode, errorMessage)
                        .extInfo(extInfo)
                        .build();

                // The hash is recorded even when no monitor adapter is available, so that report
                // is not tried again.
                if (!mBubbleReport.contains(param.hashCode())) {
                    mBubbleReport.add(param.hashCode());
                    if (mSlsReport == null) {
                        // The adapter is looked up lazily and cached once it is non-null.
                        mSlsReport = ConfigManager.getInstance().getMonitorAdapter();
                    }
                    if (mSlsReport != null) {
                        mSlsReport.monitorError(param);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAnalysisSuccessCount() {
        // Adds one success to the message/message_flow_bubble counter.
        MsgAsyncMonitor.commitSuccess(DP_MONITOR_MODEL_MESSAGE_FLOW, DP_MONITOR_POINT_MESSAGE_FLOW);
    }

    public void onAnalysisFailCount(String errorCode, String errorMsg) {
        // Adds one failure with the given code and message to the same counter.
        MsgAsyncMonitor.commitFail(DP_MONITOR_MODEL_MESSAGE_FLOW, DP_MONITOR_POINT_MESSAGE_FLOW, errorCode, errorMsg);
    }

    // *********************** 气泡监控 *********************************************************

}
