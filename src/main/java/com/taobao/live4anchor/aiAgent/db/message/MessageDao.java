/*
 * Contract for storing, removing and looking up Message2 rows.
 */
package com.taobao.live4anchor.aiAgent.db.message;

public interface MessageDao {
    void insert(Message2 message);

    // 以 message_id 为条件更新整条消息
    void delete(Message2 message);

    Message2 findById(String messageId);
}
