/*
 * Describes the call that looks up specific users for multi-linkage: the private fields fix its
 * API name, version and flags (no ecode, session required), and userNick, null until set, is the
 * only per-call value. It is passed to LiveMultiLinkageSpecificuserService.sendQuery.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class LiveMultiLinkageSpecificuserGetRequest implements INetDataObject {
    private String API_NAME = "mtop.taobao.dreamweb.live.linkage.multi.specificuser.get";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    public String userNick = null;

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
}
