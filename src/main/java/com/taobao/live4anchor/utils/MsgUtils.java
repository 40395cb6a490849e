/*
 * Decides whether the logged-in user has unread messages by combining the IM unread count with a
 * stored push-read flag.
 */
package com.taobao.live4anchor.utils;

import android.content.Context;

import com.alibaba.mobileim.YWIMCore;
import com.taobao.live4anchor.wx.OpenIMWrapper;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;

public class MsgUtils {

    public static boolean hasPushOrWXMsg(Context context){
        boolean hasMsg = false;
        // With no valid login session the answer is false, and neither IM nor preferences are
        // touched.
        if(Login.checkSessionValid()){
            YWIMCore imCore = OpenIMWrapper.getIMCore(Login.getNick());
            boolean hasWxMsg = false;
            if(imCore != null){
                hasWxMsg = imCore.getConversationService().getAllUnreadCount() > 0;
            }
            // Only the stored string "false" marks push messages as unread; any other value leaves
            // the answer to the IM count.
            if(hasWxMsg || "false".equals(SharedPreferencesHelper.getString(context,"push_mess_is_read"))){
                hasMsg = true;
            }
        }
        return hasMsg;
    }

}
