/*
 * Reads a user nickname from the snick field of a conversation's target object. getUserNick first
 * tries the local ext, when the config switch allows it and a target is present, and then falls
 * back to the ext map. Errors while reading the local ext are logged and lead to that fallback. An
 * exception anywhere else returns whatever value was found so far.
 */
package com.taobao.message.datasdk.facade.message.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

public class NewConversationExtUtil {

    //从conversation中获取用户的昵称
    public static String getUserNick(Conversation conversation) {
        // Starts empty, so a null conversation, a null ext or a missing target returns an empty
        // string. A target without snick can leave null instead.
        String userNick = "";
        try {
            if(conversation != null && conversation.getExt() != null) {
                // With the switch on and a target in the local ext, a non-empty snick from it is
                // returned at once; otherwise control falls through to ext.
                if (correctConversationNickSwitch() && conversation.getLocalExt().containsKey("target")){
                    try {
                        Object o = conversation.getLocalExt().get("target");
                        JSONObject userTarget;
                        // The target may be stored as a JSON string, which is parsed here, or as
                        // an already parsed fastjson JSONObject. Any other type makes the cast
                        // throw, which is logged before falling back to ext.
                        if (o instanceof String) {
                            userTarget = JSON.parseObject((String)o);
                        } else {
                            userTarget = (JSONObject)conversation.getLocalExt().get("target");
                        }
                        if (userTarget != null) {
                            userNick = userTarget.getString("snick");
                        }
                        if (!TextUtils.isEmpty(userNick)) return userNick;
                    } catch (Throwable e) {
                        e.printStackTrace();
                        MessageLog.e("ChatIntentParser", " getUserNick " + Log.getStackTraceString(e));
                    }
                }
                // This cast has no inner catch, so a non-JSONObject target reaches the outer
                // catch, which returns the nickname found so far.
                JSONObject userTarget = (JSONObject)conversation.getExt().get("target");
                if(userTarget != null){
                   userNick = userTarget.getString("snick");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e("NewConversationExtUtil", " getUserNick is null ");
            return userNick;
        }
        return userNick;
    }

    /**
     * On when the config value for useLocalExtNick equals "1", which is also the default when the
     * key is not set.
     */
    public static boolean correctConversationNickSwitch() {
        return TextUtils.equals(ConfigCenterManager.getBusinessConfig("useLocalExtNick", "1"), "1");
    }
}
