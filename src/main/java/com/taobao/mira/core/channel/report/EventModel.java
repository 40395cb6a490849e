/*
 * Holds one reported event. AlgoReporter fills its public fields and fastjson serializes them into
 * the batch payload; count 1 and type and subType "0" remain when a reporter leaves them unset.
 */
package com.taobao.mira.core.channel.report;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

/**
 * 埋点
 */
public class EventModel implements INetDataObject{
    public int count = 1;
    public String action;
    public String algoCode;
    public String extendJson;
    public String type = "0";
    public String subType = "0";
    public String scene;
    public String timestamp;
    public String feedId;
    public String accountId;
}
