/*
 * Data object for the MTOP call that looks up a music item's detail. The uppercase fields hold the
 * API name, the version and two request flags. The remaining fields are the call's parameters,
 * which MusicUrlBusiness fills from MusicUrlParams before passing the object to
 * RemoteBusiness.build. Each field has a plain getter and setter.
 */
package com.taobao.taopai.material.request.musicurl;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MusicUrlRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.alibaba.tspeditor.material.music.detail";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    /**
     * vendorType and clientVer are long here; the int vendor type from MusicUrlParams widens on
     * assignment. Any field left unset stays 0 or null.
     */
    private long vendorType = 0;
    private String bizScene = null;
    private long clientVer = 0;
    private String id = null;
    private String bizLine = null;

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

    public long getVendorType() {
        return vendorType;
    }

    public void setVendorType(long vendorType) {
        this.vendorType = vendorType;
    }

    public String getBizScene() {
        return bizScene;
    }

    public void setBizScene(String bizScene) {
        this.bizScene = bizScene;
    }

    public long getClientVer() {
        return clientVer;
    }

    public void setClientVer(long clientVer) {
        this.clientVer = clientVer;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBizLine() {
        return bizLine;
    }

    public void setBizLine(String bizLine) {
        this.bizLine = bizLine;
    }
}
