/*
 * Holds the request settings for one MTOP call: an API name, a version, ecode and session flags,
 * and a data string payload, each read and written through a plain getter and setter pair.
 * Implementing IMTOPDataObject marks it as an mtopsdk request object.
 */
package com.taobao.message.uibiz.chat.marketingmsg.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoMarketingMsgBadcaseFeedbackRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.marketing.msg.badcase.feedback";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    /**
     * The payload stays null until setData is called; nothing in this class fills it.
     */
    private String data = null;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
