/*
 * The send-share call's out object; getData returns the parsed answer, which may be null.
 */
package com.taobao.share.core.contacts.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMclContactsSendshareResponse extends BaseOutDo {
    private ComTaobaoMclContactsSendshareResponseData data;

    @Override
    public ComTaobaoMclContactsSendshareResponseData getData() {
        return data;
    }
}
