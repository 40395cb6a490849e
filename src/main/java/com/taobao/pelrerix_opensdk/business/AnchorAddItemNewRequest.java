package com.taobao.pelrerix_opensdk.business;

import com.taobao.login4android.Login;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 新增商品的请求数据: the item to add to the live room, sent by AnchorItemBusiness.addItem. Its
 * public fields are the request body; the optional ones stay null when the goods card has no
 * extendVal.
 */
public class AnchorAddItemNewRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.mediaplatform.video.additem";
    public String VERSION = "2.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = Login.getSid() != null;
    public String liveId;
    public String itemId;
    /** The goods card's tab type, as a string. */
    public String itemTabSource;
    /** "true" when the item is one of a batch. */
    public String isBatch;
    /** "true" while more batch items follow that should not each raise a push message. */
    public String closePM;
    public String submissionId;
    public String originalTabType;
    public String itemExtendVal;
    public String sign;
    /** JSON array of the benefit codes. */
    public String benefitCodes;
    public String benefitDesc;
}
