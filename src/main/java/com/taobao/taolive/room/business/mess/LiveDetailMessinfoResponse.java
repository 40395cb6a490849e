package com.taobao.taolive.room.business.mess;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

/**
 * Response wrapper of the room's mess info call; its payload is a LiveDetailMessinfoResponseData.
 */
public class LiveDetailMessinfoResponse extends NetBaseOutDo {

    private LiveDetailMessinfoResponseData data;

    @Override
    public LiveDetailMessinfoResponseData getData() {
        return data;
    }

    public void setData(LiveDetailMessinfoResponseData data) {
        this.data = data;
    }
}
