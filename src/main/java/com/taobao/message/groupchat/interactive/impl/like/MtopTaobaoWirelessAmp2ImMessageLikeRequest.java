/*
 * Carries the parameters of the message-like call as a bean. API_NAME, VERSION, NEED_ECODE and
 * NEED_SESSION are fixed for each instance and have getters only. The other fields start null and
 * are filled through setters.
 */
package com.taobao.message.groupchat.interactive.impl.like;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request of a like (or comment) on a group message: the message, its conversation and group, and the like body sent as forkMsg.
 */
public class MtopTaobaoWirelessAmp2ImMessageLikeRequest implements IMTOPDataObject {

    /**
     * Non-static and with no setter, so every instance reports this API name and version "1.0"; a
     * changed endpoint means editing these initial values.
     */
    private String API_NAME = "mtop.taobao.wireless.amp2.im.message.like";
    private String VERSION = "1.0";
    /**
     * Both flags are fixed per instance, NEED_ECODE false and NEED_SESSION true, and no setter can
     * change them.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    /**
     * accessKey, accessSecret and sdkVersion stay null unless set, and each getter returns
     * whatever was last set, unchecked.
     */
    private String accessKey = null;
    private String accessSecret = null;
    private String sdkVersion = null;
    private String bizType = null;
    private String entityType = null;
    private String sessionViewId = null;
    /**
     * The like or comment body as text; it is passed through exactly as the caller sets it, with
     * no encoding or validation here.
     */
    private String forkMsg = null;
    private String groupId = null;
    private String msgId = null;

    public String getAPI_NAME() {
        return this.API_NAME;
    }

    public String getVERSION() {
        return this.VERSION;
    }

    public boolean isNEED_ECODE() {
        return this.NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return this.NEED_SESSION;
    }

    public String getAccessKey() {
        return this.accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getAccessSecret() {
        return this.accessSecret;
    }

    public void setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getBizType() {
        return this.bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getEntityType() {
        return this.entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getSessionViewId() {
        return this.sessionViewId;
    }

    public void setSessionViewId(String sessionViewId) {
        this.sessionViewId = sessionViewId;
    }

    public String getForkMsg() {
        return this.forkMsg;
    }

    public void setForkMsg(String forkMsg) {
        this.forkMsg = forkMsg;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMsgId() {
        return this.msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
