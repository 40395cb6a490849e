package com.taobao.message.bizfriend.data.mtop.getRealName;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Result of the get-real-name call: the real name the server holds for the user (empty when none).
 */
public class ComTaobaoRedbullContactsGetrealnameResponseData implements IMTOPDataObject {

    private String realName;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
