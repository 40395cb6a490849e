/*
 * Describes one batch event-report request for the network adapter. It holds the API name, version
 * and two flags, plus the numeric anchor and live ids and the event JSON array string.
 * HeartBeatReporter sets only the JSON and ids, leaving the API name, version and flags at their
 * defaults. Each id stays 0 when it was not supplied as a digit string.
 */
package com.taobao.mira.core.channel.report;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class MtopTaobaoIliadEventReportBatchRequest implements INetDataObject {
    /**
     * These defaults identify the endpoint and request options; the setters can override them per
     * request.
     */
    private String API_NAME = "mtop.taobao.iliad.event.report.anchor.batch";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    private long anchorId = 0L;

    public long getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    private long liveId = 0L;

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    private String liveEventsJson = null;

    public String getLiveEventsJson() {
        return liveEventsJson;
    }

    public void setLiveEventsJson(String liveEventsJson) {
        this.liveEventsJson = liveEventsJson;
    }
}
