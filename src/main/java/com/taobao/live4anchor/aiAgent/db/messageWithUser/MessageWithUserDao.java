/*
 * Queries messages joined with user data for one user, either as observable LiveData lists or as a
 * one-shot summary.
 */
package com.taobao.live4anchor.aiAgent.db.messageWithUser;

import android.arch.lifecycle.LiveData;

import java.util.List;

public interface MessageWithUserDao {
    LiveData<List<MessageWithUser>> queryWindowMessages(String userId, long key, long start, int limit);

    LiveData<List<MessageWithUser>> queryOlderMessages(String userId, long key);

    MessageSummary2 querySummary(String userId);
}
