package com.taobao.pelrerix_opensdk.midpush.interactive.task;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

/**
 * Holds the parameters for the task timing report-and-get call: the API name, version, and ecode
 * and session flags, plus the poll data. TaskFrame fills the poll data on every request: the
 * session echoed from the previous response, the last interval in seconds, and the live id. The
 * API name, version and flags keep their defaults unless a caller overrides them.
 */
public class AnchorTaskReprotAndGetRequest implements INetDataObject {
    private String API_NAME = "mtop.mediaplatform.anchor.task.timing.reportAndGet";
    private String VERSION = "1.0";

    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    private String session = null;
    private long interval = 0;
    private long liveId = 0;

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

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }
}
