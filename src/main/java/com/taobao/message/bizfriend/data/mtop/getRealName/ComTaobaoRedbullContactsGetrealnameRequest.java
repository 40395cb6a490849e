/*
 * Plain request object for a remote gateway call: the API name, version and two request flags are
 * instance fields with defaults and matching getters and setters.
 */
package com.taobao.message.bizfriend.data.mtop.getRealName;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * mtop request for get real name information
 */
public class ComTaobaoRedbullContactsGetrealnameRequest implements IMTOPDataObject {
    /**
     * Defaults are assigned per instance, so a setter changes only that request object; both flags
     * start as true.
     */
    private String API_NAME = "com.taobao.redbull.contacts.getrealname";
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
}
