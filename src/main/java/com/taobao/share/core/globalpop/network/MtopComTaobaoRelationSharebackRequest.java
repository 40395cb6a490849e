/*
 * Holds the parameters for one call to the mtop.com.taobao.relation.shareback API, version 1.0, as
 * an mtopsdk data object. The four upper-case fields name the API and flag that both ecode and a
 * session are required, and the only call parameter is longUrl. All fields can be reset through
 * their setters before the request is sent.
 */
package com.taobao.share.core.globalpop.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopComTaobaoRelationSharebackRequest implements IMTOPDataObject {
    private String API_NAME="mtop.com.taobao.relation.shareback";
    private String VERSION="1.0";
    private boolean NEED_ECODE=true;
    private boolean NEED_SESSION=true;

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

    /**
     * The only call parameter; it stays null until setLongUrl is called.
     */
    private String longUrl=null;

    public String getLongUrl() {
        return longUrl;
    }

    public void setLongUrl(String longUrl) {
        this.longUrl = longUrl;
    }
}
