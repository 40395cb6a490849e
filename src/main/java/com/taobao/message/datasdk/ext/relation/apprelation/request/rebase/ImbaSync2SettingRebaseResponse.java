package com.taobao.message.datasdk.ext.relation.apprelation.request.rebase;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Envelope of imba.sync2.setting.rebase; its callers read the response's data JSON themselves.
 */
public class ImbaSync2SettingRebaseResponse extends BaseOutDo {
    private Object data;

    @Override
    public Object getData() {
        return data;
    }
}
