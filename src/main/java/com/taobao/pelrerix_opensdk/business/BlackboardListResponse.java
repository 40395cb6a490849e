/*
 * Wraps the parsed blackboard data; BlackboardListBusiness.responseConvert builds it and fills it
 * through setData.
 */
package com.taobao.pelrerix_opensdk.business;

import mtopsdk.mtop.domain.BaseOutDo;

public class BlackboardListResponse extends BaseOutDo {
    private BlackboardListResponseData data;

    @Override
    public BlackboardListResponseData getData() {
        return data;
    }

    public void setData(BlackboardListResponseData data) {
        this.data = data;
    }
}
