/*
 * Copies an avatar decoration value from a profile's or group member's ext info into a message's
 * view map under the same key. The message is left untouched when there is nothing to copy.
 */
package com.taobao.message.datasdk.facade.util;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;

import java.util.Map;

/**
 * Description : DecorateHeadViewMapUtil
 */

public class DecorateHeadViewMapUtil {

    private static final String TAG = ">>>>>setViewMapDecroateHeadUrl";

    /**
     * Logs an error only for null inputs. An empty ext map or an empty avatar_decoration value
     * returns silently. An existing view map entry under that key is overwritten.
     */
    public static void setMessageViewMapDecroateHeadUrl4NewChannel(Profile profile, Message message) {
        if (profile == null || message == null || profile.getExtInfo() == null) {
            MessageLog.e(TAG, "profile or message null!!!");
            return;
        }

        Map extInfo = profile.getExtInfo();
        if (extInfo == null || extInfo.isEmpty()) {
            return;
        }
        String decorateUrl = ValueUtil.getString(extInfo, "avatar_decoration");

        if (TextUtils.isEmpty(decorateUrl)) {
            return;
        }
        message.getViewMap().put("avatar_decoration", decorateUrl);
        MessageLog.d(TAG, ">>>>>>>>setMessageViewMapDecroateHeadUrl4NewChannel decorateUrl===!!!" + decorateUrl);
    }

    /**
     * Same steps as the profile variant, but it reads the group member's ext info and writes no
     * debug log on success.
     */
    public static void setMessageViewMapDecroateHeadUrl4NewChannelFromGroupMember(GroupMember groupMember, Message message) {
        if (groupMember == null || message == null || groupMember.getExtInfo() == null) {
            MessageLog.e(TAG, "profile or message null!!!");
            return;
        }

        Map extInfo = groupMember.getExtInfo();
        if (extInfo == null || extInfo.isEmpty()) {
            return;
        }
        String decorateUrl = ValueUtil.getString(extInfo, "avatar_decoration");

        if (TextUtils.isEmpty(decorateUrl)) {
            return;
        }
        message.getViewMap().put("avatar_decoration", decorateUrl);
    }
}
