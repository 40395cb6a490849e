/*
 * Mutable holder for one synced business item: its sync id, data type, payload, unique id, a
 * monitor tag and a chain id, each with a getter and setter.
 */
package com.taobao.message.sync_sdk.executor;

public class BizModel {

    private long syncId;
    private String bizDataType;
    private String bizData;
    private String uniqId;

    private long monitorTag;
    private String bizChainID;

    /**
     * Arguments are positional: syncId and monitorTag are both long and four parameters are
     * String, so swapped arguments still compile and must be checked against this order.
     */
    public BizModel(long syncId, String bizDataType, String bizData, String uniqId, long monitorTag,
        String bizChainID) {
        this.syncId = syncId;
        this.bizDataType = bizDataType;
        this.bizData = bizData;
        this.uniqId = uniqId;
        this.monitorTag = monitorTag;
        this.bizChainID = bizChainID;
    }

    public long getSyncId() {
        return syncId;
    }

    public void setSyncId(long syncId) {
        this.syncId = syncId;
    }

    public String getBizDataType() {
        return bizDataType;
    }

    public void setBizDataType(String bizDataType) {
        this.bizDataType = bizDataType;
    }

    public String getBizData() {
        return bizData;
    }

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }

    public String getUniqId() {
        return uniqId;
    }

    public void setUniqId(String uniqId) {
        this.uniqId = uniqId;
    }

    public long getMonitorTag() {
        return monitorTag;
    }

    public void setMonitorTag(long monitorTag) {
        this.monitorTag = monitorTag;
    }

    public String getBizChainID() {
        return bizChainID;
    }

    public void setBizChainID(String bizChainID) {
        this.bizChainID = bizChainID;
    }

    /**
     * Leaves out monitorTag and bizChainID, and prints bizData in full.
     */
    @Override
    public String toString() {
        return "BizModel{" +
            "syncId=" + syncId +
            ", bizDataType='" + bizDataType + '\'' +
            ", bizData='" + bizData + '\'' +
            ", uniqId='" + uniqId + '\'' +
            '}';
    }
}
