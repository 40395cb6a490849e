/*
 * Request data object for the mtop API named in API_NAME at version 1.0, which needs a session but
 * not ECODE. It carries four string parameters, biz, extendMap, source and ticketId, and each
 * stays null until its setter is called. The getters and setters do no checking, so any value,
 * including null or empty, is kept as given.
 */
package com.taobao.live4anchor.hompage;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopVerifycenterRpGetVerifyTokenRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.verifycenter.rp.getVerifyToken";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    private String biz = null;
    /**
     * Held as a single String, so a caller with several extra values has to encode them into one
     * string before calling setExtendMap.
     */
    private String extendMap = null;
    private String source = null;
    private String ticketId = null;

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

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public String getExtendMap() {
        return extendMap;
    }

    public void setExtendMap(String extendMap) {
        this.extendMap = extendMap;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

}
