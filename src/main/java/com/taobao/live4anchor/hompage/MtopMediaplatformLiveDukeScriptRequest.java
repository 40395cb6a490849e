/*
 * Request data object for the mtop API named in API_NAME at version 2.0, with NEED_ECODE and
 * NEED_SESSION both false. It has one parameter, version, which stays null until it is set.
 */
package com.taobao.live4anchor.hompage;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMediaplatformLiveDukeScriptRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.mediaplatform.live.duke.script";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * Distinct from VERSION despite the similar name: VERSION holds the API version "2.0", while
     * this field is a request parameter with no default.
     */
    private String version = null;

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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
