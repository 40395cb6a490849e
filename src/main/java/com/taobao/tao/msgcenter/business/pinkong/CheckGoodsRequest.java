package com.taobao.tao.msgcenter.business.pinkong;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request for mtop.taobao.iliad.share.item.checkinfo; liveUuid and liveColumnId stay null until
 * set, as CheckGoodsBusiness does.
 */
public class CheckGoodsRequest implements IMTOPDataObject {

    /** String "API 名称"  */
    private String API_NAME = "mtop.taobao.iliad.share.item.checkinfo";

    /** String "版本号"  */
    private String VERSION = "1.0";

    /** boolean "是否需要组装 ecode 参数，默认 true"  */
    public boolean NEED_ECODE = true;

    /** boolean "是否以 Session 身份发起 API 请求，默认 true"  */
    public boolean NEED_SESSION = true;

    /** 用户当前列表id */
    public String liveColumnId;

    /** 当前直播uuid*/
    public String liveUuid;
}
