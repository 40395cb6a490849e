/*
 * Describes the request that reports two generated pictures and their two source frames for one
 * item in a live room. PicCombiner fills one instance after all four of its uploads have called
 * back: pic1 and pic2 take the result URLs of the combined pictures, and originPic1 and originPic2
 * take the result URLs of the matching source frames. Every field starts as null except the API
 * name, the version and the two flags, and the getters and setters are plain field accessors with
 * no checks.
 */
package com.taobao.mira.core.business.pics;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class MtopMediaplatformLiveTimemovingSendPicsRequest implements INetDataObject {
    private java.lang.String API_NAME = "mtop.mediaplatform.live.timemoving.send.pics";
    private java.lang.String VERSION = "1.0";
    /**
     * Unlike the smart-items request, NEED_ECODE starts as false here while NEED_SESSION stays
     * true.
     */
    private boolean NEED_ECODE=false;
    private boolean NEED_SESSION=true;
    /**
     * 图片来源
     */
    private java.lang.String  genFrom=null;
    /**
     * 商品id
     */
    private java.lang.String  itemId=null;
    /**
     * 用户id
     */
    private java.lang.String  accountId=null;
    /**
     * First combined picture; PicCombiner sets it from the upload result of its slot 0.
     */
    private java.lang.String  pic1=null;

    /**
     * Source frame behind pic1, set from the upload result of slot 1.
     */
    private java.lang.String originPic1 = null;

    /**
     * 文案id
     */
    private java.lang.String  contentId=null;
    /**
     * Second combined picture, set from the upload result of slot 2.
     */
    private java.lang.String  pic2=null;

    /**
     * Source frame behind pic2, set from the upload result of slot 3.
     */
    private java.lang.String originPic2 = null;

    /**
     * 直播间id
     */
    private java.lang.String  liveId=null;
    /**
     * 内容类型
     */
    private java.lang.String  contentType=null;
    /**
     * A setter given null stores null, and the getter then returns it unchanged.
     */
    public java.lang.String getAPI_NAME() {
        return this.API_NAME;
    }
    public void setAPI_NAME(java.lang.String API_NAME) {
        this.API_NAME = API_NAME;
    }
    public java.lang.String getVERSION() {
        return this.VERSION;
    }
    public void setVERSION(java.lang.String VERSION) {
        this.VERSION = VERSION;
    }
    public boolean isNEED_ECODE() {
        return this.NEED_ECODE;
    }
    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }
    public boolean isNEED_SESSION() {
        return this.NEED_SESSION;
    }
    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }
    public java.lang.String getGenFrom() {
        return this.genFrom;
    }
    public void setGenFrom(java.lang.String genFrom) {
        this.genFrom = genFrom;
    }
    public java.lang.String getItemId() {
        return this.itemId;
    }
    public void setItemId(java.lang.String itemId) {
        this.itemId = itemId;
    }
    public java.lang.String getAccountId() {
        return this.accountId;
    }
    public void setAccountId(java.lang.String accountId) {
        this.accountId = accountId;
    }
    public java.lang.String getPic1() {
        return this.pic1;
    }
    public void setPic1(java.lang.String pic1) {
        this.pic1 = pic1;
    }

    public java.lang.String getOriginPic2() {
        return originPic2;
    }

    public void setOriginPic2(java.lang.String originPic2) {
        this.originPic2 = originPic2;
    }

    public java.lang.String getOriginPic1() {
        return originPic1;
    }

    public void setOriginPic1(java.lang.String originPic1) {
        this.originPic1 = originPic1;
    }

    public java.lang.String getContentId() {
        return this.contentId;
    }
    public void setContentId(java.lang.String contentId) {
        this.contentId = contentId;
    }
    public java.lang.String getPic2() {
        return this.pic2;
    }
    public void setPic2(java.lang.String pic2) {
        this.pic2 = pic2;
    }
    public java.lang.String getLiveId() {
        return this.liveId;
    }
    public void setLiveId(java.lang.String liveId) {
        this.liveId = liveId;
    }
    public java.lang.String getContentType() {
        return this.contentType;
    }
    public void setContentType(java.lang.String contentType) {
        this.contentType = contentType;
    }
}
