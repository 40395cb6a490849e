/*
 * The friend-list request's response: getData returns the one page of friends it carries.
 */
package com.taobao.tao.msgcenter.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoRedbullContactsReadfriendsResponse extends BaseOutDo {
    private ComTaobaoRedbullContactsReadfriendsResponseData data;

    @Override
    public ComTaobaoRedbullContactsReadfriendsResponseData getData() {
        return data;
    }
}
