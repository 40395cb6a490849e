package com.taobao.tblive_opensdk.business.goods;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class AnchorLiveGoodsRequest implements INetDataObject {
    /**
     * The field names and values describe the server API this request is sent to. They are
     * private, so only reflection over the object can read them.
     */
    private String API_NAME = "mtop.pelrerix.live.b.item.getvideodetailitemlistwithpagination";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    /**
     * Request fields, filled by AnchorLiveGoodsLoader and by the other SDK's AnchorLiveGoodsBusiness.
     */
    public int n;//每页大小
    public int groupNum;//第几组分页
    public String liveId;
}
