/*
 * Request bean of the interact-items call. The API name, version and two flags are fixed and have
 * getters only. msgId and sessionViewId start null until they are set.
 */
package com.taobao.message.groupchat.interactive.impl.pull;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request of the likes and comments of messages: msgId holds the ids as a JSON array, sessionViewId the conversation.
 */
public class MtopWirelessAmpInteractGetInteractItemsRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.wireless.amp.interact.getInteractItems";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    /**
     * A single String even when many messages are asked for, so the caller serializes the ids
     * itself; for two ids "a" and "b" it holds the text ["a","b"].
     */
    private String msgId = null;
    private String sessionViewId = null;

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

    public String getMsgId() {
        return this.msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSessionViewId() {
        return this.sessionViewId;
    }

    public void setSessionViewId(String sessionViewId) {
        this.sessionViewId = sessionViewId;
    }
}
