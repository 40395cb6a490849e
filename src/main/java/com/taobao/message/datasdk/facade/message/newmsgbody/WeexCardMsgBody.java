/*
 * Read/write view over the raw map of a Weex card message. Data, identity, template URL, option,
 * display name and display type are each stored as a string under their own key. Getters read
 * through ValueUtil and setters put straight into originData, so a value set here is visible to
 * the next getter call.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import android.text.TextUtils;

import com.taobao.message.kit.util.ValueUtil;

import java.util.HashMap;
import java.util.Map;

public class WeexCardMsgBody extends BaseMsgBody{
    /**
     * The no-argument form supplies an empty HashMap, so a card built from scratch has a mutable
     * map for its setters to fill.
     */
    public WeexCardMsgBody() {
        this(new HashMap<String, Object>());
    }
    public WeexCardMsgBody(Map<String, Object> originData) {
        super(originData);
    }


    public String getWxData() {
        return ValueUtil.getString(originData, "wxData");
    }

    public void setWxData(String wxData) {
        // TextUtils.isEmpty treats null and "" alike, so either input returns early and the
        // earlier wxData stays. Every setter in this class follows the same rule, so no field can
        // be cleared through them.
        if (TextUtils.isEmpty(wxData)) {
            return;
        }
        originData.put("wxData", wxData);
    }

    public String getWxIdentity() {
        return ValueUtil.getString(originData, "wxIdentity");
    }

    public void setWxIdentity(String wxIdentity) {
        if (TextUtils.isEmpty(wxIdentity)) {
            return;
        }
        originData.put("wxIdentity", wxIdentity);
    }

    public String getWxTplUrl() {
        return ValueUtil.getString(originData, "wxTplUrl");
    }

    public void setWxTplUrl(String wxTplUrl) {
        if (TextUtils.isEmpty(wxTplUrl)) {
            return;
        }
        originData.put("wxTplUrl", wxTplUrl);
    }

    public String getWxOpt() {
        return ValueUtil.getString(originData, "wxOpt");
    }

    public void setWxOpt(String wxOpt) {
        if (TextUtils.isEmpty(wxOpt)) {
            return;
        }
        originData.put("wxOpt", wxOpt);
    }

    public String getWxDisplayName() {
        return ValueUtil.getString(originData, "wxDisplayName");
    }

    public void setWxDisplayName(String wxDisplayName) {
        if (TextUtils.isEmpty(wxDisplayName)) {
            return;
        }
        originData.put("wxDisplayName", wxDisplayName);
    }

    public String getWxDisplayType() {
        return ValueUtil.getString(originData, "wxDisplayType");
    }

    public void setWxDisplayType(String wxDisplayType) {
        if (TextUtils.isEmpty(wxDisplayType)) {
            return;
        }
        originData.put("wxDisplayType", wxDisplayType);
    }
}
