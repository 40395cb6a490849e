/*
 * One step of a trace, holding a code, an optional payload and the wall-clock milliseconds
 * captured when the node is built; Trace subtracts these times to get durations between steps.
 */
package com.taobao.msg.messagekit.monitor;

/**
 * 链路节点数据类型
 */
public class TraceNode<T> {
    public String code;
    public T data;
    public long startTime;

    public TraceNode(String code) {
        this(code, null);
    }

    public TraceNode(String code, T data) {
        this.code = code;
        this.data = data;
        this.startTime = System.currentTimeMillis();
    }

}
