package com.taobao.taolive.room.business.token;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

/**
 * Its data carries the token in result; an empty result means no token was made.
 */
public class MtopMediaplatformActivityMakeTokenResponse extends NetBaseOutDo {
    private MakeTokenData data;

    @Override
    public MakeTokenData getData() {
        return data;
    }

    public void setData(MakeTokenData data) {
        this.data = data;
    }

    public static class MakeTokenData implements java.io.Serializable {
        public String result;
    }
}
