/*
 * Records an ordered chain of timestamped nodes for one execution path and reports the end of that
 * chain to a listener. The constructor seeds the list with a start marker node, and the record
 * overloads append further nodes after it. Whichever of success or fail runs first sets isFinish,
 * so only that first outcome reaches the listener. formatTime, totalTime and relativeTime derive
 * durations by subtracting the start times of nodes.
 */
package com.taobao.msg.messagekit.monitor;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 执行链追踪监控数据类
 */
@Keep
public class Trace implements Serializable{
    private static final long serialVersionUID = 1L;
    // 链的起始节点
    public static final String KEY_START_NODE = "#";

    public String id;
    public List<TraceNode> traceNodes;
    //成功时，有相关的事件触发
    public Set<String> successTriggers;
    //失败时，有相关的事件触发
    public Set<String> failTriggers;
    /**
     * Once set by success or fail, every later call to either method returns without notifying the
     * listener.
     */
    public boolean isFinish = false;
    public TraceListener listener;

    public Trace(TraceListener listener) {
        this.traceNodes = new ArrayList<>();
        this.successTriggers = new HashSet<>();
        this.failTriggers = new HashSet<>();
        //显示标记起点
        traceNodes.add(new TraceNode<>(KEY_START_NODE));
        this.listener = listener;
    }

    /**
     * Appended nodes keep their own startTime, so the time differences computed below follow list
     * order, not creation order.
     */
    public void record(List<TraceNode> traceNodes) {
        if (traceNodes != null) {
            this.traceNodes.addAll(traceNodes);
        }
    }

    public void record(TraceNode traceNode) {
        if (traceNode == null)
            return;
        this.traceNodes.add(traceNode);
    }

    public void record(String code){
        record(new TraceNode<>(code));
    }

    public <T> void record(String code, T data) {
        record(new TraceNode<>(code, data));
    }

    public void success() {
        if (isFinish) {
            return;
        }
        isFinish = true;
        // Copied into a local so the null check and the callback use the same reference even if
        // the field is reassigned meanwhile.
        TraceListener listener = this.listener;
        if (listener != null) {
            listener.success(this);
        }
    }

    public void fail(String code, String subCode, String msg) {
        if (isFinish) {
            return;
        }
        isFinish = true;
        TraceListener listener = this.listener;
        if (listener != null) {
            listener.fail(this, code, subCode, msg);
        }
    }

    public String formatTime() {
        StringBuilder sb = new StringBuilder();
        // Each adjacent pair of nodes gives one line, e.g. the start node at 100 ms followed by
        // node A at 130 ms prints "[#-A]30"; a trace holding only the start node yields an empty
        // string.
        for (int i = 1; i < traceNodes.size(); i++) {
            sb.append('[')
                    .append(traceNodes.get(i - 1).code)
                    .append('-')
                    .append(traceNodes.get(i).code)
                    .append(']')
                    .append(String.valueOf(traceNodes.get(i).startTime - traceNodes.get(i - 1).startTime))
                    .append('\n');
        }
        return sb.toString();
    }

    public long totalTime() {
        // The constructor always adds the start node, so -1 comes back only if the public list has
        // been cleared or replaced.
        if (traceNodes.isEmpty()) {
            return -1;
        }
        return traceNodes.get(traceNodes.size() - 1).startTime - traceNodes.get(0).startTime;
    }

    /**
     * index must lie within the list or get throws IndexOutOfBoundsException; index 0 is the start
     * marker and gives 0.
     */
    public long relativeTime(int index) {
        if (traceNodes.isEmpty()) {
            return -1;
        }
        return traceNodes.get(index).startTime - traceNodes.get(0).startTime;
    }


    /**
     * 链结束时的回调
     */
    public interface TraceListener {
        void success(Trace trace);

        void fail(Trace trace, String code, String subCode, String msg);
    }

    /**
     * 链的外部异常对象
     */
    public interface TraceError {
        String getCode();

        String getSubCode();

        String getMsg();
    }

}
