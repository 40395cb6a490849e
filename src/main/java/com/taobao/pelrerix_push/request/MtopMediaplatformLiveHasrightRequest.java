/*
 * Request object for the hasright mtop API at version 1.0 that carries no parameters of its own,
 * only the API name, version and the two flags; it is passed to NetworkRequest.sendRequest and on
 * to RemoteBusiness.build.
 */
package com.taobao.pelrerix_push.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMediaplatformLiveHasrightRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.mediaplatform.live.hasright";
    private String VERSION = "1.0";

    /**
     * Both flags default to true until their setters change them.
     */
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
