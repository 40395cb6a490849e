/*
 * Builds the navigation URL for a virtual group page. The base is the business config value
 * vGroupSettingsWeex when it is non-empty, otherwise a fixed nav URL. The URL-encoded target id,
 * the biz type, targetType=-1 and the encoded identifier are appended as query parameters.
 */
package com.taobao.message.groupchat.util;

import com.taobao.message.groupchat.model.GroupVO;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.TaoIdentifierProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class VGroupHelper {

    public static String navVGroupUrl(GroupVO mVirtualGroup){
        if (mVirtualGroup == null) {
            MessageLog.e(">>>>navVGroupUrl<<<<< mVirtualGroup is null");
            // Returns an empty string, not null, when there is no group.
            return "";
        }
        String vGroupWeexUrl = getOrangeVGroupWeexUrl();
        String dllUrl = "http://nav.example/message/tnode?layerType=VGroup&targetId=";
        String targetId = null;
        try {
            // UTF-8 is always supported, so the catch does not run in practice. The one-argument
            // encode uses the platform default charset.
            targetId = URLEncoder.encode(mVirtualGroup.targetId, "utf-8") +
                    "&bizType=" + mVirtualGroup.bizType +
                    "&targetType=-1&identifier="+
                    URLEncoder.encode(TaoIdentifierProvider.getIdentifier());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        dllUrl = dllUrl + targetId;
        if(!TextUtils.isEmpty(vGroupWeexUrl)){
            // A configured base fully replaces the default and is joined with '&', e.g. base
            // "x?a=1" gives "x?a=1&layerType=VGroup&targetId=...".
            dllUrl = vGroupWeexUrl + "&layerType=VGroup&targetId=" + targetId;
        }
        // The result is logged at error level on every call.
        MessageLog.e(">>>>navVGroupUrl<<<<< " + dllUrl);
        return dllUrl;
    }

    public static String getOrangeVGroupWeexUrl(){
        return ConfigManager.getInstance().getConfigCenter().getBusinessConfig("vGroupSettingsWeex","");
    }
}
