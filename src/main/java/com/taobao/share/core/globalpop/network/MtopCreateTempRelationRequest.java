/*
 * Holds the parameters for one call to the mtop.taobao.relation.createCvs API, version 1.0, as an
 * mtopsdk data object. The upper-case fields name the API and flag that both ecode and a session
 * are required. The call parameters are sendUserId and receiceUserId, and each starts null until
 * its setter is called. Any field, including the API name and version, can be overridden before
 * sending.
 */
package com.taobao.share.core.globalpop.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCreateTempRelationRequest implements IMTOPDataObject {
    private String API_NAME="mtop.taobao.relation.createCvs";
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
     * Both call parameters default to null, so a caller must set them explicitly before sending.
     */
    private String sendUserId=null;
    private String receiceUserId=null;


    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getReceiceUserId() {
        return receiceUserId;
    }

    public void setReceiceUserId(String receiceUserId) {
        this.receiceUserId = receiceUserId;
    }
}
