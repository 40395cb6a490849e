/*
 * Parameter object for the "mtop.mediaplatform.linklive.createpk" call at version 3.0, with
 * NEED_ECODE and NEED_SESSION both true. It implements INetDataObject from the taolive SDK, not
 * IMTOPDataObject. It carries pkSource, name, liveId and pkType through plain getters and setters,
 * and the endpoint fields can also be changed per instance.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

/**
 * PK请求参数
 */
public class LinkLiveCreatePKRequest implements INetDataObject {


    private String API_NAME = "mtop.mediaplatform.linklive.createpk";
    private String VERSION = "3.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;


    /**
     * pkSource, name and liveId are null, and pkType is 0, until set.
     */
    private String pkSource = null;

    private String name = null;

    private String liveId;

    private long pkType = 0;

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

    public String getPkSource() {
        return pkSource;
    }

    public void setPkSource(String pkSource) {
        this.pkSource = pkSource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public long getPkType() {
        return pkType;
    }

    public void setPkType(long pkType) {
        this.pkType = pkType;
    }
}
