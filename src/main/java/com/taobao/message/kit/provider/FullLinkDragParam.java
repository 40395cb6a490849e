/*
 * Mutable record of one tracing span: type id, trace type, user id, start and end times and a
 * notify id. All of these are set through the constructor and printed by toString.
 */
package com.taobao.message.kit.provider;

public class FullLinkDragParam {
    public int typeId;
    public String traceType;
    public String userId;
    public long startTime;
    public long endTime;
    public String notifyId;

    public FullLinkDragParam(int typeId, String traceType, String userId, long startTime, long endTime, String notifyId) {
        this.typeId = typeId;
        this.traceType = traceType;
        this.userId = userId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.notifyId = notifyId;
    }

    @Override
    public String toString() {
        // Unlike the other strings, notifyId is printed without quotes.
        return "FullLinkDragParam{" +
                "typeId=" + typeId +
                ", traceType='" + traceType + '\'' +
                ", userId='" + userId + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", notifyId=" + notifyId +
                '}';
    }
}
