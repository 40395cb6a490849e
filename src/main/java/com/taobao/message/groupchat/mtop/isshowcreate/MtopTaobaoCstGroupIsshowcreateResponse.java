/*
 * Response wrapper for isshowcreate; its payload sits in data, which stays null until setData
 * assigns it.
 */
package com.taobao.message.groupchat.mtop.isshowcreate;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoCstGroupIsshowcreateResponse extends BaseOutDo{
	private MtopTaobaoCstGroupIsshowcreateResponseData data;

    public void setData(MtopTaobaoCstGroupIsshowcreateResponseData data) {
        this.data = data;
    }
    public MtopTaobaoCstGroupIsshowcreateResponseData getData() {
        return this.data;
    }
}
