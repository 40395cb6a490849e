package com.taobao.taolive.room.business.account.followguang;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

/**
 * The social follow check's answer; getData may return null when the body had no data.
 */
public class MtopTaobaoSocialFollowGuangGetResponse extends NetBaseOutDo {

    private MtopTaobaoSocialFollowGuangGetResponseData data;

    @Override
    public MtopTaobaoSocialFollowGuangGetResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoSocialFollowGuangGetResponseData data) {
        this.data = data;
    }
}
