/*
 * Parse target for the template-detail response; getData returns the data field, which may be
 * null.
 */
package com.taobao.taopai.business.qianniu.request;

import mtopsdk.mtop.domain.BaseOutDo;

public class TempDetailRes extends BaseOutDo {

    public TempDetailModel data;

    @Override
    public TempDetailModel getData() {
        return data;
    }
}
