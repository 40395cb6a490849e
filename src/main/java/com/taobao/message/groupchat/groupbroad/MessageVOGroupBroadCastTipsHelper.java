/*
 * Builds the text and link for the group broadcast tip from a business config entry, falling back
 * to values built into TipsModal. getTipsDataDefault reads the config string stored under
 * KEY_CONFIG_TIPS_DATA and parses it with fastjson. getTipsDataFixUrl and both text getters call
 * it afresh, so every call reads the config again. getTipsDataFixUrl then adds the conversation's
 * parameters to the link.
 */
package com.taobao.message.groupchat.groupbroad;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

import java.io.Serializable;

public class MessageVOGroupBroadCastTipsHelper {

    private static final String TAG = ">>>>>>>MessageVOGroupBroadCastTipsHelper";

    public static TipsModal getTipsDataDefault() {
        String remoteConfigData = ConfigManager.getInstance().getConfigCenter()
                .getBusinessConfig(KEY_CONFIG_TIPS_DATA, "");

        // A fresh modal starts with the field initializers, so an empty config or a parse that
        // throws returns those values.
        TipsModal modal = new TipsModal();

        if (!TextUtils.isEmpty(remoteConfigData)) {
            MessageLog.d(TAG, "remoteConfigData==\n" + remoteConfigData);
            try {
               // The parse exception is logged and swallowed, leaving the default modal in place.
               modal = JSON.parseObject(remoteConfigData, TipsModal.class);
            } catch (Exception e) {
                MessageLog.e(TAG, MessageLog.getStackTrace(e));
            }
        }

        return modal;
    }

    /**
     * 修复 tips跳转链接，追加会话参数
     */
    public static TipsModal getTipsDataFixUrl(String bizType, String identifier, String targetType, String groupId) {
        TipsModal data = getTipsDataDefault();
        if (!TextUtils.isEmpty(data.actionUrl)) {
            Uri uri = Uri.parse(data.actionUrl);
            uri = uri.buildUpon()
                    .appendQueryParameter("bizType", bizType)
                    .appendQueryParameter("identifier", identifier)
                    .appendQueryParameter("targetType", targetType)
                    .appendQueryParameter("targetId", groupId)
                    .build();
            data.actionUrl = uri.toString();
            MessageLog.d(TAG, "actionUrl==" + uri.toString());
        }
        return data;
    }

    public static String getTipsPreText() {
        return getTipsDataDefault().preText;
    }

    public static String getTipsActText() {
        return getTipsDataDefault().actionText;
    }

    public static final String KEY_CONFIG_TIPS_DATA = "MessageVOGroupBroadCastTipsData";

    /**
     * Holds the tip text shown before the link, the link's own text and the page it opens; the
     * JSON names match the field names.
     */
    public static class TipsModal implements Serializable {
        @JSONField(name = "preText")
        public String preText = "你可以在群聊设置页面开启或关闭群广播，";
        @JSONField(name = "actionText")
        public String actionText = "去设置";
        @JSONField(name = "actionUrl")
        public String actionUrl = Env.getType() == 0 ?
                "https://market.m.mall.example/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true" :
                "https://market.pre.mall.example/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true";
    }


}
