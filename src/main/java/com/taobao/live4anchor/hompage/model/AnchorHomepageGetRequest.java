/*
 * Holds the settings for the anchor home page request: API name, version string, two flags and a
 * public version number, each with a default set per instance.
 */
package com.taobao.live4anchor.hompage.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AnchorHomepageGetRequest implements IMTOPDataObject {
    /**
     * These are instance fields rather than static constants, so a setter changes only the object
     * it is called on. version is public and has no accessor.
     */
    private String API_NAME = "mtop.taobao.hector.anchor.homepage.get";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    public int version = 7;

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
