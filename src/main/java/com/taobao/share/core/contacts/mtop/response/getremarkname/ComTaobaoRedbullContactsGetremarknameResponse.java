/*
 * The remark-name call's out object; getData returns the parsed answer, or null when the answer
 * carries none.
 */
package com.taobao.share.core.contacts.mtop.response.getremarkname;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoRedbullContactsGetremarknameResponse extends BaseOutDo {
    private ComTaobaoRedbullContactsGetremarknameResponseData data;

    @Override
    public ComTaobaoRedbullContactsGetremarknameResponseData getData() {
        return data;
    }
}
