package com.taobao.message.groupchat.mtop.qrcode;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A group's QR code: the ready URL when the server gives one, otherwise the code, its key and
 * expiry (null when it has none) that the landing URL is built from.
 */
public class MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponseData implements IMTOPDataObject {

    public String url;
    private String code;
    private String codeKey;
    private Long expiredTime;

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeKey() {
        return this.codeKey;
    }

    public void setCodeKey(String codeKey) {
        this.codeKey = codeKey;
    }

    public Long getExpiredTime() {
        return this.expiredTime;
    }

    public void setExpiredTime(Long expiredTime) {
        this.expiredTime = expiredTime;
    }
}
