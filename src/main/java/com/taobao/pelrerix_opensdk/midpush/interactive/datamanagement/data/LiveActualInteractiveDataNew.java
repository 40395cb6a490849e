/*
 * Serializable timeline payload where everything arrives as a String, including pollInterval,
 * startTime and endTime. dataList groups detail entries by type, and each detail holds split,
 * value and format strings for the caller to combine.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data;

import java.io.Serializable;
import java.util.List;

/**
 * LiveActualInteractive浮层Data
 */

public class LiveActualInteractiveDataNew implements Serializable {
    public String liveId;
    public String pollInterval;
    public String startTime; //时间线起点
    public String endTime;   //时间线终点
    public String roomStatus;
    public List<LiveActualInteractiveMessageDataNew> dataList;
    public static class LiveActualInteractiveMessageDataNew implements Serializable {
        public String type;//类型
        public List<LiveActualInteractiveMessageDataDetail> data;//数据
    }

    public static class LiveActualInteractiveMessageDataDetail implements Serializable {
        public String split;
        public String value;
        public String format;
    }
}
