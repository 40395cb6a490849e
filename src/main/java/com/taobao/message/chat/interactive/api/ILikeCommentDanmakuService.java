/*
 * Declares a service that loads like and comment data for a message, sends a like between two
 * group members, and supplies the goods fragment. InteractiveDetailHelper fetches it from
 * DelayInitContainer and forwards its stored target, biz type as a string and entity type to the
 * first two methods.
 */
package com.taobao.message.chat.interactive.api;

import android.support.v4.app.Fragment;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.Map;

public interface ILikeCommentDanmakuService {

    public void handleLikeAndComment(Message message, final DataCallback<Map<String, Object>> callback, Target currentTarget, String bizType, String entityType);

    void handleSendLiked(GroupMember intimacy, GroupMember interior, String bizType, String entityType, Message message, final DataCallback dataCallback);

    Fragment getInteractivGoodsFragment();
}
