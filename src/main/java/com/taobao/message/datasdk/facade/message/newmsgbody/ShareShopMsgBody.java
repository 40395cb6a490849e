/*
 * Read/write view over a shared shop message map. The image, footer and share-id setters put their
 * value straight into originData with no null or empty check, so they can overwrite or blank out
 * an entry, and the matching getters read it back through ValueUtil. The internal flag, raw
 * content and tips are read-only here.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

public class ShareShopMsgBody extends AbstractShareMsgBody{

    public ShareShopMsgBody() {
    }

    public ShareShopMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public void setBackImageUrl(String backImageUrl) {
        originData.put("backImageUrl", backImageUrl);
    }

    public String getBackImageUrl() {
        return ValueUtil.getString(originData, "backImageUrl");
    }

    public void setDescPicUrl(String descPicUrl) {
        originData.put("descPicUrl", descPicUrl);
    }

    public String getDescPicUrl() {
        return ValueUtil.getString(originData, "descPicUrl");
    }

    public void setFooterIcon(String footerIcon) {
        originData.put("footerIcon", footerIcon);
    }

    public String getFooterIcon() {
        return ValueUtil.getString(originData, "footerIcon");
    }

    public void setFooterText(String footerText) {
        originData.put("footerText", footerText);
    }

    public String getFooterText() {
        return ValueUtil.getString(originData, "footerText");
    }

    public void setExtShareId(String extShareId) {
        originData.put("extShareId", extShareId);
    }

    public String getExtShareId() {
        return ValueUtil.getString(originData, "extShareId");
    }

    public boolean isInternal() {
        return ValueUtil.getBoolean(originData, "isInternal");
    }

    public String getRawContent() {
        return ValueUtil.getString(originData, "rawContent");
    }

    /**
     * Returns the raw stored Object under the key "mTips" with no conversion, so the caller has to
     * know the stored type and cast it.
     */
    public Object getTips() {
        return originData.get("mTips");
    }
}
