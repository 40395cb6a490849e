/*
 * Mutable request data object for one remote call through the mtop SDK. It carries the API name,
 * the version, two request flags and the call's parameters. Each is read and replaced through a
 * getter and setter pair with no checks.
 */
package com.taobao.tblive_common.adapter;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupNospeakRequest implements IMTOPDataObject {
    /**
     * API name and version start at these defaults but are plain mutable fields, so a setter call
     * changes which call this object describes.
     */
    private String API_NAME = "mtop.taobao.amp.im.group.nospeak";
    private String VERSION = "2.0";

    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    /**
     * Parameters stay null, or 0L for userId, until their setters run.
     */
    private String nick = null;
    private String ccode = null;
    private long userId = 0L;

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

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getCcode() {
        return ccode;
    }

    public void setCcode(String userParam) {
        this.ccode = userParam;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
