/*
 * Wraps the my-page reply; getData returns the public data field typed as MyPageInfoResponseData.
 */
package com.taobao.live4anchor.hompage.mypage.business;

import mtopsdk.mtop.domain.BaseOutDo;

public class MyPageInfoResponse extends BaseOutDo {

    public MyPageInfoResponseData data;

    @Override
    public MyPageInfoResponseData getData() {
        return data;
    }

    public void setData(MyPageInfoResponseData data) {
        this.data = data;
    }
}
