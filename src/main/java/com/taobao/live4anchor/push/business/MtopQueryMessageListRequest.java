/*
 * Describes the message-list MTOP query. The API name, version, NEED_ECODE and NEED_SESSION sit in
 * private fields behind getters and setters. The public fields are the query parameters the caller
 * fills in before sending.
 */
package com.taobao.live4anchor.push.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class MtopQueryMessageListRequest implements INetDataObject {
    /**
     * Defaults select the message-list API at version 2.0 with NEED_ECODE and NEED_SESSION both
     * true; the setters can change them for a single request.
     */
    private String API_NAME = "mtop.wmc.use.queryMessageService.queryMessageListByMessageTypeId";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    public String sdkVersion;
    public String fromId;
    /**
     * An int, so it is 0 unless the caller sets it; MessageListBusiness sets it to 10.
     */
    public int pageSize;
    public String messageTypeId;
    public String isOld;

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
}
