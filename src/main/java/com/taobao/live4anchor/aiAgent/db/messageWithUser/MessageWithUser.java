/*
 * Plain holder pairing one stored message with the user lists looked up for its sender and
 * receiver ids.
 */
package com.taobao.live4anchor.aiAgent.db.messageWithUser;

import com.taobao.live4anchor.aiAgent.db.user.UserEntity;
import com.taobao.live4anchor.aiAgent.db.message.Message2;

import java.util.List;

public class MessageWithUser {
    public Message2 message;

    public List<UserEntity> senders;

    public List<UserEntity> receivers;

}
