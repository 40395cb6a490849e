/*
 * Holds the goods-check reply; getData returns the data field, null until setData is called.
 */
package com.taobao.tao.msgcenter.business.pinkong;

import mtopsdk.mtop.domain.BaseOutDo;

public class CheckGoodsResponse extends BaseOutDo {
    private CheckGoodsResponseData data;

    @Override
    public CheckGoodsResponseData getData() {
        return data;
    }

    public void setData(CheckGoodsResponseData data) {
        this.data = data;
    }
}
