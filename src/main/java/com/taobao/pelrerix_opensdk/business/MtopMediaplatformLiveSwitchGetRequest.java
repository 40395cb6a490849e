/*
 * Request data object for the live switch-get API. API_NAME and VERSION name the endpoint, both
 * flags start true, and the two query strings stay null until they are set.
 */
package com.taobao.pelrerix_opensdk.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMediaplatformLiveSwitchGetRequest implements IMTOPDataObject {

    /**
     * These are instance fields rather than constants, so a setter can retarget one request object
     * without affecting any other.
     */
    private String API_NAME = "mtop.mediaplatform.live.switch.get";
    private String VERSION = "1.0";

    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    /**
     * Neither string is checked or split here, and whatever value is set, including null, is held
     * as given.
     */
    private java.lang.String switchKeys = null;

    private java.lang.String keyGroup = null;

    public java.lang.String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(java.lang.String value) {
        this.API_NAME = value;
    }

    public java.lang.String getVERSION() {
        return VERSION;
    }

    public void setVERSION(java.lang.String value) {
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

    public void setSwitchKeys(java.lang.String value) {
        this.switchKeys = value;
    }

    public java.lang.String getSwitchKeys() {
        return this.switchKeys;
    }

    public void setKeyGroup(java.lang.String value) {
        this.keyGroup = value;
    }

    public java.lang.String getKeyGroup() {
        return this.keyGroup;
    }

}
