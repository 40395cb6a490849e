package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

/**
 * Parameter object for the "mtop.taobao.dreamweb.live.linkage.specificuser.get" call at version
 * 1.0, with a session required and NEED_ECODE off. Its only query value is the public roomNum,
 * which is null until assigned; the endpoint name, version and flags have setters.
 */
public class LiveLinkageSpecificuserGetRequest  implements INetDataObject {

    private String API_NAME = "mtop.taobao.dreamweb.live.linkage.specificuser.get";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    public String roomNum = null;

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

}
