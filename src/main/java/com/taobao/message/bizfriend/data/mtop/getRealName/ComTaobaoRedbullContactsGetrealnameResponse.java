/*
 * Response wrapper whose payload is the get-real-name data object; getData overrides the base
 * accessor to return that typed field, which setData fills.
 */
package com.taobao.message.bizfriend.data.mtop.getRealName;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * mtop response for get real name information
 */
public class ComTaobaoRedbullContactsGetrealnameResponse extends BaseOutDo {
    private ComTaobaoRedbullContactsGetrealnameResponseData data;
    @Override
    public ComTaobaoRedbullContactsGetrealnameResponseData getData() {
        return data;
    }

    public void setData(ComTaobaoRedbullContactsGetrealnameResponseData data) {
        this.data = data;
    }
}
