/*
 * Describes the MTOP request for a group's QR code info, version 1.0, with ecode and session flags
 * that start true. It carries a group entity id, an access key and secret, and a bizCtx string,
 * all null until set. QrCodeBusiness.getQrcode builds it, fills the id and both credentials, and
 * sends it.
 */
package com.taobao.message.groupchat.mtop.qrcode;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoRequest implements IMTOPDataObject {

    public MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoRequest() {
    }

    private String API_NAME = "mtop.taobao.wireless.amp2.im.qrcode.getGroupQrCodeInfo";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }


    /**
     * The only group-specific input; getQrcode copies its groupEntityId argument here without
     * checking it.
     */
    private String groupEntityId = null;

    public String getGroupEntityId() {
        return this.groupEntityId;
    }

    public void setGroupEntityId(String groupEntityId) {
        this.groupEntityId = groupEntityId;
    }


    /**
     * getQrcode fills this and accessSecret from Env under the im_cc key; anyone else building
     * this request must set both.
     */
    private String accessKey = null;

    public String getAccessKey() {
        return this.accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }


    private String accessSecret = null;

    public String getAccessSecret() {
        return this.accessSecret;
    }

    public void setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
    }


    /**
     * getQrcode never sets bizCtx, so it is null in those requests.
     */
    private String bizCtx = null;

    public String getBizCtx() {
        return this.bizCtx;
    }

    public void setBizCtx(String bizCtx) {
        this.bizCtx = bizCtx;
    }

}
