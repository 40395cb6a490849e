/*
 * The request object of the anchor's live settings query; it carries only the query's own name,
 * version and its ecode and session flags, which stay readable and changeable through bean-style
 * accessors.
 */
package com.taobao.pelrerix_opensdk.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

/**
 * The anchor's live settings query (mtop.taobao.dreamweb.anchor.live.config.query 1.0, signed in):
 * it takes no parameters, the server answers for the signed-in anchor.
 */
public class AnchorLiveConfigQueryRequest implements INetDataObject {
    /**
     * Defaults: this query name, version 1.0, no ecode, a signed-in session required; any setter
     * below replaces its value for this one request object.
     */
    private String API_NAME = "mtop.taobao.dreamweb.anchor.live.config.query";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String value) {
        this.API_NAME = value;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String value) {
        this.VERSION = value;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean value) {
        this.NEED_ECODE = value;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean value) {
        this.NEED_SESSION = value;
    }
}
