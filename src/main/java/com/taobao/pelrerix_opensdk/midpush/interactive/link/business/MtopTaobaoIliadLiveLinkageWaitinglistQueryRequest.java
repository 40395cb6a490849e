package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Parameter object for "mtop.taobao.iliad.live.linkage.waitinglist.native.query" at version 1.0,
 * with a session required and NEED_ECODE off. It has the same topic, pageSize and lastTimeStamp
 * fields as BCLiveLinkageWaitinglistQueryRequest, but a different API name and no type field.
 */
public class MtopTaobaoIliadLiveLinkageWaitinglistQueryRequest implements IMTOPDataObject {


    private String API_NAME = "mtop.taobao.iliad.live.linkage.waitinglist.native.query";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;


    /**
     * topic is null, and pageSize and lastTimeStamp are 0, until their setters run.
     */
    private String topic = null;
    private long pageSize = 0;
    private long lastTimeStamp = 0;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String aPI_NAME) {
        API_NAME = aPI_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String vERSION) {
        VERSION = vERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean nEED_ECODE) {
        NEED_ECODE = nEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean nEED_SESSION) {
        NEED_SESSION = nEED_SESSION;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public long getPageSize() {
        return pageSize;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public long getLastTimeStamp() {
        return lastTimeStamp;
    }

    public void setLastTimeStamp(long lastTimeStamp) {
        this.lastTimeStamp = lastTimeStamp;
    }
}
