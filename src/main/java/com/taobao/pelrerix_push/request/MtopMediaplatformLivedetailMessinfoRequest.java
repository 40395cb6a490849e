/*
 * Request object for the livedetail.messinfo mtop API at version 1.0, carrying the fields s and n,
 * a creator id, accountStays, a type and a live id, with both ecode and session flags on; it goes
 * to NetworkRequest.sendRequest and on to RemoteBusiness.build.
 */
package com.taobao.pelrerix_push.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMediaplatformLivedetailMessinfoRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.mediaplatform.livedetail.messinfo";
    private String VERSION = "1.0";

    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    /**
     *
     描述：消息序列号
     类型：Long
     */
    private long s = 0;

    /**
     *
     描述：创建者ID
     类型：String
     */
    private String creatorId = null;

    /**
     * accountStays and type are plain strings, null until set, and nothing here parses or
     * validates them.
     */
    private String accountStays = null;

    private String type = null;

    /**
     *
     描述：直播间ID
     类型：Long
     */
    private long liveId = 0;

    /**
     *
     描述：每次拉取数量
     类型：Long
     */
    private long n = 0;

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

    public long getS() {
        return s;
    }

    /**
     * Stores any long without checks; the field starts at 0.
     */
    public void setS(long s) {
        this.s = s;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getAccountStays() {
        return accountStays;
    }

    public void setAccountStays(String accountStays) {
        this.accountStays = accountStays;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getLiveId() {
        return liveId;
    }

    /**
     * liveId is a long here, whereas the livedetail request holds it as a String.
     */
    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public long getN() {
        return n;
    }

    /**
     * Like setS, stores the value as given, with 0 as the default.
     */
    public void setN(long n) {
        this.n = n;
    }
}
