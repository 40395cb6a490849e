/*
 * Request object for the usercanjoin MTOP API, carrying the group's cCode and the comma-joined
 * user ids. API_NAME and VERSION name the endpoint, and NEED_ECODE and NEED_SESSION flag that the
 * call needs ecode and a session. Each has a setter, so these defaults can be changed per request;
 * cCode and userIdList are sent as set by VerifyWhenEnter.
 */
package com.taobao.message.groupchat.compat.shopgroup.mtop.usercanjoin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoGlobalbuysGroupUsercanjoinRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.taobao.globalbuys.group.usercanjoin";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;
    /**
     * Both stay null until VerifyWhenEnter sets them.
     */
    private String cCode = null;
    private String userIdList = null;


    public String getAPI_NAME() {
        return this.API_NAME;
    }

    public void setAPI_NAME(String api_name) {
        this.API_NAME=api_name;
    }

    public String getVERSION() {
        return this.VERSION;
    }

    public void setVERSION(String version) {
        this.VERSION = version;
    }

    public boolean isNEED_ECODE() {
        return this.NEED_ECODE;
    }

    public void setNEED_ECODE(boolean need_ecode) {
        this.NEED_ECODE = need_ecode;
    }

    public boolean isNEED_SESSION() {
        return this.NEED_SESSION;
    }

    public void setNEED_SESSION(boolean need_session) {
        this.NEED_SESSION = need_session;
    }

    public String getCCode() {
        return cCode;
    }

    public void setCCode(String code){
        this.cCode = code;
    }

    public String getUserIdList(){
        return userIdList;
    }

    public void setUserIdList(String userIdList){
        this.userIdList=userIdList;
    }
}
