/*
 * Serializable anchor-side batch of CDNMessage payloads between a long startTime and endTime, with
 * dataSize, pullInterval, hasMore, a colorRate, and per-subtype color rates keyed by int.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data;

import com.taobao.tblive_common.message_sdk.cdn.CDNMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 *  主播端用户事件返回数据.
 */

public class UserEventsResponse implements Serializable {
    public long startTime;
    public long endTime;
    public int dataSize;
    public int pullInterval;
    public int colorRate;
    public Map<Integer, Integer> subTypeColorRate;
    public ArrayList<CDNMessage> payloads;
    public boolean hasMore;
}
