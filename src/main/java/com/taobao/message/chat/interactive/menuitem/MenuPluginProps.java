package com.taobao.message.chat.interactive.menuitem;

import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;

/**
 * What the long-press menu of an interactive picture or video gives its plugins: the media's URL
 * and the text of a QR code found in the picture (null when none).
 */
public class MenuPluginProps extends BaseMenuPluginContract.BaseMenuPluginProps {
    private String url;
    private String qrCode;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
