/*
 * MTOP request data object for the event submit call: API name, version and the NEED_ECODE and
 * NEED_SESSION flags are preset, while the event JSON, access key and secret are left null until
 * BaseEventService sets them. Every field has a plain getter and setter, so any preset can be
 * overwritten per request.
 */
package com.taobao.message.datasdk.ext.event.req;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MessageboxEventSubmitRequest implements IMTOPDataObject {

    /**
     * These are instance fields rather than constants, so a setter changes only this request
     * object.
     */
    private String API_NAME = "mtop.com.taobao.wireless.amp2.messagebox.event.submit";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    private String eventStr = null;

    private String accessKey = null;

    private String accessSecret = null;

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

    public String getEventStr() {
        return eventStr;
    }

    public void setEventStr(String eventStr) {
        this.eventStr = eventStr;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getAccessSecret() {
        return accessSecret;
    }

    public void setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
    }
}
