package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Parameter object for "mtop.taobao.iliad.live.linkage.status.update" at version 2.0, with
 * NEED_ECODE and NEED_SESSION both true. MtopTaobaoIliadLiveLinkageStatusUpdateRequest targets the
 * same API name at version 1.0; this one adds the public int type.
 */
public class LiveLinkageStatusUpdateRequest implements IMTOPDataObject {


    private String API_NAME = "mtop.taobao.iliad.live.linkage.status.update";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;


    /**
     * topic and status are null until their setters run.
     */
    private String topic = null;
    private String status = null;

    /**
     * Public with no accessor and 0 unless assigned.
     */
    public int type;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
