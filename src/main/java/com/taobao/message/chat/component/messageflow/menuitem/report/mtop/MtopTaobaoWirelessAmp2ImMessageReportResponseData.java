package com.taobao.message.chat.component.messageflow.menuitem.report.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The answer of a message report: the text to show the reporter (empty for the default thanks).
 */
public class MtopTaobaoWirelessAmp2ImMessageReportResponseData implements IMTOPDataObject {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
