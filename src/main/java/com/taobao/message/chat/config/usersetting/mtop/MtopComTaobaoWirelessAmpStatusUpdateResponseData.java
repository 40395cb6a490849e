/*
 * Payload of the status update response, whose public result flag holds the call's boolean
 * outcome.
 */
package com.taobao.message.chat.config.usersetting.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopComTaobaoWirelessAmpStatusUpdateResponseData implements IMTOPDataObject {
    public boolean result;

    public MtopComTaobaoWirelessAmpStatusUpdateResponseData() {
    }
}
