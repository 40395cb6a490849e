/*
 * Holds the parameters of a message-like request for the mtop SDK, marked as a request object by
 * IMTOPDataObject. The first four fields describe the call itself and start with fixed defaults.
 * The remaining ten identify the message, group, session and caller credentials and start as null,
 * so the sender must fill them through the setters before use. No method checks or transforms a
 * value.
 */
package com.taobao.message.groupchat.interactive.impl.unlike;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImMessageLikeRequest implements IMTOPDataObject{
    /**
     * These are instance fields with setters rather than constants, so a caller can change the API
     * name or version for one request object.
     */
    private  String API_NAME = "mtop.taobao.wireless.amp.message.like";

    private  String VERSION = "1.0";

    /**
     * Both flags default to true; their setters change only this object's values.
     */
    private  boolean NEED_ECODE = true;

    private  boolean NEED_SESSION = true;

    /**
     * Each of these ten fields stays null until its setter is called; nothing here enforces which
     * ones are required.
     */
    private String forkMsg = null;

    private String sessionViewId = null;

    private String bizType = null;

    private String accessKey = null;

    private String entityType = null;

    private String groupId = null;

    private String msgId = null;

    private String sdkVersion = null;

    private String entityId = null;

    /**
     * Stored and returned exactly as given, alongside accessKey; no getter masks or copies it.
     */
    private String accessSecret = null;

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

    public String getForkMsg() {
        return forkMsg;
    }

    public void setForkMsg(String forkMsg) {
        this.forkMsg = forkMsg;
    }

    public String getSessionViewId() {
        return sessionViewId;
    }

    public void setSessionViewId(String sessionViewId) {
        this.sessionViewId = sessionViewId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getAccessSecret() {
        return accessSecret;
    }

    public void setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
    }
}
