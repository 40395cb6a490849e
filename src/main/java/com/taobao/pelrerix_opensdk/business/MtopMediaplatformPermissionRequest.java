/*
 * Request data object for the publish-permission query API. It has no payload fields, only the API
 * name, the version and two flags that start true. LiveRequestSender.sendAccountRequest builds a
 * new one on each call and passes it to NetworkRequest.
 */
package com.taobao.pelrerix_opensdk.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMediaplatformPermissionRequest implements IMTOPDataObject {

    /**
     * These setters change only this instance, since these are instance fields.
     */
    private String API_NAME = "mtop.mediaplatform.publish.permission.query";
    private String VERSION = "1.0";

    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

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

}
