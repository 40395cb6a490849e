package com.taobao.taolive.room.business.taoke;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

/**
 * Tells the server that a Taoke anchor's item went to the cart; the callers only track whether
 * the call went through.
 */
public class TaokeBusiness extends BaseDetailBusiness {
    public TaokeBusiness(INetworkListener listener) {
        super(listener);
    }

    public void check(String accountId, long itemId, String bizType) {
        TaokeCheckRequest request = new TaokeCheckRequest();
        request.accountId = accountId;
        request.itemId = itemId;
        request.bizType = bizType;
        startRequest(0, request, TaokeCheckResponse.class);
    }

    public static class TaokeCheckRequest implements INetDataObject {
        // No file names this API, so the name is left empty and the server answers a failure.
        public String API_NAME = "";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public String accountId;
        public long itemId;
        public String bizType;
    }

    public static class TaokeCheckResponse extends NetBaseOutDo {
        private Object data;

        @Override
        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }
}
