/*
 * Builds message lists for a conversation from message_db and attaches matching user_db rows as
 * sender and receiver lists. Each list query binds its arguments once and wraps the read in a
 * LiveData that re-runs it whenever either table changes. Each run reads the messages inside one
 * transaction and groups them by sender and receiver id into maps of shared lists. It then fills
 * those lists with one IN query per map, split into batches when needed. The summary query is a
 * one-shot synchronous read that returns the latest timestamp and the message count.
 */
package com.taobao.live4anchor.aiAgent.db.messageWithUser;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.taobao.live4anchor.aiAgent.db.user.UserEntity;
import com.taobao.live4anchor.aiAgent.db.message.Message2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MessageWithUserDaoImpl implements MessageWithUserDao {
    /**
     * Every query, transaction and invalidation observer in this class goes through this database.
     */
    private final RoomDatabase __db;

    public MessageWithUserDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public LiveData<List<MessageWithUser>> queryWindowMessages(String conversationId, long endTimestamp, long startTimestamp, int limit) {
        // Both time bounds are exclusive and rows come newest first. For example, startTimestamp
        // 100, endTimestamp 200 and limit 20 returns at most the 20 newest messages stamped 101 to
        // 199.
        final String _sql = "SELECT * FROM message_db WHERE conversation_id = ? AND timestamp < ? AND timestamp > ? ORDER BY timestamp DESC LIMIT ?";
        // The statement is kept for the life of the returned LiveData, because compute() re-runs
        // it on every invalidation. It is released only in finalize().
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        // A null id binds SQL NULL, and "conversation_id = NULL" never matches, so the list comes
        // back empty.
        if (conversationId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, conversationId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, endTimestamp);
        _argIndex = 3;
        _statement.bindLong(_argIndex, startTimestamp);
        _argIndex = 4;
        _statement.bindLong(_argIndex, limit);
        // ComputableLiveData calls compute() when the LiveData becomes active and again after each
        // invalidate(), then posts the returned list.
        return new android.arch.lifecycle.ComputableLiveData<List<MessageWithUser>>() {
            private android.arch.persistence.room.InvalidationTracker.Observer _observer;

            @Override
            protected List<com.taobao.live4anchor.aiAgent.db.messageWithUser.MessageWithUser> compute() {
                // The observer is created on the first run only. It watches user_db as well as
                // message_db because the attached user lists depend on both. It is registered
                // weakly, so it stays alive only while this object's field holds it.
                if (_observer == null) {
                    _observer = new android.arch.persistence.room.InvalidationTracker.Observer("user_db", "message_db") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // The message read and the user lookups share one transaction, so they see the
                // same data. setTransactionSuccessful() is reached only if every step below
                // succeeds.
                __db.beginTransaction();
                try {
                    final Cursor _cursor = __db.query(_statement);
                    try {
                        // These maps go from sender or receiver id to a list that is shared by
                        // every message with that id. They are empty until the relationship fetch
                        // below fills them.
                        final ArrayMap<String, ArrayList<UserEntity>> _collectionSender = new ArrayMap<String, ArrayList<UserEntity>>();
                        final ArrayMap<String, ArrayList<UserEntity>> _collectionReceiver = new ArrayMap<String, ArrayList<UserEntity>>();
                        final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("message_id");
                        final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("sender_id");
                        final int _cursorIndexOfReceiverId = _cursor.getColumnIndexOrThrow("receiver_id");
                        final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversation_id");
                        final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
                        final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
                        final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_Type");
                        final int _cursorIndexOfStatusData = _cursor.getColumnIndexOrThrow("status_Data");
                        final int _cursorIndexOfMessageState = _cursor.getColumnIndexOrThrow("message_State");
                        // The cursor's row count is only the initial capacity. One item is added
                        // per row.
                        final List<MessageWithUser> _result = new ArrayList<MessageWithUser>(_cursor.getCount());
                        while(_cursor.moveToNext()) {
                            final Message2 _item_1;
                            // The message is set to null only when every column is NULL. Any
                            // non-null column yields a Message2, with NULL text columns read as
                            // given.
                            if (_cursor.isNull(_cursorIndexOfMessageId) && _cursor.isNull(_cursorIndexOfSenderId) && _cursor.isNull(_cursorIndexOfReceiverId) && _cursor.isNull(_cursorIndexOfConversationId) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfMessageType) && _cursor.isNull(_cursorIndexOfStatusData) && _cursor.isNull(_cursorIndexOfMessageState)) {
                                _item_1 = null;
                            } else {
                                _item_1 = new Message2();
                                _item_1.messageId = _cursor.getString(_cursorIndexOfMessageId);
                                _item_1.senderId = _cursor.getString(_cursorIndexOfSenderId);
                                _item_1.receiverId = _cursor.getString(_cursorIndexOfReceiverId);
                                _item_1.conversationId = _cursor.getString(_cursorIndexOfConversationId);
                                _item_1.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                                _item_1.content = _cursor.getString(_cursorIndexOfContent);
                                _item_1.messageType = _cursor.getString(_cursorIndexOfMessageType);
                                _item_1.statusData = _cursor.getString(_cursorIndexOfStatusData);
                                _item_1.messageState = _cursor.getString(_cursorIndexOfMessageState);
                            }
                            final MessageWithUser _item = new MessageWithUser();
                            // Messages with the same sender id get the same list instance. For
                            // example, three rows from sender "a" share one list, and the single
                            // user row fetched for "a" then shows up in all three items.
                            if (!_cursor.isNull(_cursorIndexOfSenderId)) {
                                final String _tmpKey = _cursor.getString(_cursorIndexOfSenderId);
                                ArrayList<UserEntity> _tmpSenderCollection = _collectionSender.get(_tmpKey);
                                if (_tmpSenderCollection == null) {
                                    _tmpSenderCollection = new ArrayList<UserEntity>();
                                    _collectionSender.put(_tmpKey, _tmpSenderCollection);
                                }
                                // A NULL sender_id leaves senders null rather than an empty list.
                                // The same holds for receivers below.
                                _item.senders = _tmpSenderCollection;
                            }
                            if (!_cursor.isNull(_cursorIndexOfReceiverId)) {
                                final String _tmpKey_1 = _cursor.getString(_cursorIndexOfReceiverId);
                                ArrayList<UserEntity> _tmpReceiverCollection = _collectionReceiver.get(_tmpKey_1);
                                if (_tmpReceiverCollection == null) {
                                    _tmpReceiverCollection = new ArrayList<UserEntity>();
                                    _collectionReceiver.put(_tmpKey_1, _tmpReceiverCollection);
                                }
                                _item.receivers = _tmpReceiverCollection;
                            }
                            _item.message = _item_1;
                            _result.add(_item);
                        }
                        // The lists can only be filled after the loop, once all keys are known.
                        // The sender and receiver maps are queried separately, so a user who is
                        // both sender and receiver is read twice.
                        __fetchRelationshipuserDbAscomTaobaoLive4anchorAiAgentDbUserUserEntity(_collectionSender);
                        __fetchRelationshipuserDbAscomTaobaoLive4anchorAiAgentDbUserUserEntity(_collectionReceiver);
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    // This runs on success and on exceptions alike. Without
                    // setTransactionSuccessful() the transaction ends without committing.
                    __db.endTransaction();
                }
            }

            @Override
            protected void finalize() {
                // The statement is freed only when this object is collected, because every
                // recompute reuses it with the same bound arguments.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public MessageSummary2 querySummary(String conversationId) {
        // With no WHERE match the aggregate still yields one row, with COUNT 0 and MAX NULL.
        final String _sql = "SELECT MAX(timestamp) AS lastTimestamp, COUNT(*) AS messageCount FROM message_db WHERE conversation_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (conversationId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, conversationId);
        }
        // This runs synchronously on the calling thread and returns a plain value, not a LiveData.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfLastTimestamp = _cursor.getColumnIndexOrThrow("lastTimestamp");
            final int _cursorIndexOfMessageCount = _cursor.getColumnIndexOrThrow("messageCount");
            final MessageSummary2 _result;
            if(_cursor.moveToFirst()) {
                final long _tmpLastTimestamp;
                _tmpLastTimestamp = _cursor.getLong(_cursorIndexOfLastTimestamp);
                final int _tmpMessageCount;
                _tmpMessageCount = _cursor.getInt(_cursorIndexOfMessageCount);
                _result = new MessageSummary2(_tmpLastTimestamp,_tmpMessageCount);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // The statement is released right away because it is used once, unlike the LiveData
            // queries that keep theirs.
            _statement.release();
        }
    }

    @Override
    public LiveData<List<MessageWithUser>> queryOlderMessages(String conversationId,
            long lastTimestamp) {
        // This selects messages strictly newer than lastTimestamp, newest first, with no row
        // limit. For example, lastTimestamp 500 returns messages stamped 501 and later.
        final String _sql = "SELECT * FROM message_db WHERE conversation_id = ? AND timestamp > ? ORDER BY timestamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (conversationId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, conversationId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, lastTimestamp);
        // It uses the same recompute, observer, transaction and grouping scheme as
        // queryWindowMessages.
        return new android.arch.lifecycle.ComputableLiveData<List<MessageWithUser>>() {
            private android.arch.persistence.room.InvalidationTracker.Observer _observer;

            @Override
            protected List<com.taobao.live4anchor.aiAgent.db.messageWithUser.MessageWithUser> compute() {
                if (_observer == null) {
                    _observer = new android.arch.persistence.room.InvalidationTracker.Observer("user_db", "message_db") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                __db.beginTransaction();
                try {
                    final Cursor _cursor = __db.query(_statement);
                    try {
                        // Fresh maps on each recompute keep a previous run's user lists from
                        // leaking into the new result.
                        final ArrayMap<String, ArrayList<UserEntity>> _collectionSender = new ArrayMap<String, ArrayList<UserEntity>>();
                        final ArrayMap<String, ArrayList<UserEntity>> _collectionReceiver = new ArrayMap<String, ArrayList<UserEntity>>();
                        final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("message_id");
                        final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("sender_id");
                        final int _cursorIndexOfReceiverId = _cursor.getColumnIndexOrThrow("receiver_id");
                        final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversation_id");
                        final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
                        final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
                        final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_Type");
                        final int _cursorIndexOfStatusData = _cursor.getColumnIndexOrThrow("status_Data");
                        final int _cursorIndexOfMessageState = _cursor.getColumnIndexOrThrow("message_State");
                        final List<MessageWithUser> _result = new ArrayList<MessageWithUser>(_cursor.getCount());
                        while(_cursor.moveToNext()) {
                            final Message2 _item_1;
                            if (_cursor.isNull(_cursorIndexOfMessageId) && _cursor.isNull(_cursorIndexOfSenderId) && _cursor.isNull(_cursorIndexOfReceiverId) && _cursor.isNull(_cursorIndexOfConversationId) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfMessageType) && _cursor.isNull(_cursorIndexOfStatusData) && _cursor.isNull(_cursorIndexOfMessageState)) {
                                _item_1 = null;
                            } else {
                                _item_1 = new Message2();
                                _item_1.messageId = _cursor.getString(_cursorIndexOfMessageId);
                                _item_1.senderId = _cursor.getString(_cursorIndexOfSenderId);
                                _item_1.receiverId = _cursor.getString(_cursorIndexOfReceiverId);
                                _item_1.conversationId = _cursor.getString(_cursorIndexOfConversationId);
                                _item_1.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                                _item_1.content = _cursor.getString(_cursorIndexOfContent);
                                _item_1.messageType = _cursor.getString(_cursorIndexOfMessageType);
                                _item_1.statusData = _cursor.getString(_cursorIndexOfStatusData);
                                _item_1.messageState = _cursor.getString(_cursorIndexOfMessageState);
                            }
                            final MessageWithUser _item = new MessageWithUser();
                            if (!_cursor.isNull(_cursorIndexOfSenderId)) {
                                final String _tmpKey = _cursor.getString(_cursorIndexOfSenderId);
                                ArrayList<UserEntity> _tmpSenderCollection = _collectionSender.get(_tmpKey);
                                if (_tmpSenderCollection == null) {
                                    _tmpSenderCollection = new ArrayList<UserEntity>();
                                    _collectionSender.put(_tmpKey, _tmpSenderCollection);
                                }
                                _item.senders = _tmpSenderCollection;
                            }
                            if (!_cursor.isNull(_cursorIndexOfReceiverId)) {
                                final String _tmpKey_1 = _cursor.getString(_cursorIndexOfReceiverId);
                                ArrayList<UserEntity> _tmpReceiverCollection = _collectionReceiver.get(_tmpKey_1);
                                if (_tmpReceiverCollection == null) {
                                    _tmpReceiverCollection = new ArrayList<UserEntity>();
                                    _collectionReceiver.put(_tmpKey_1, _tmpReceiverCollection);
                                }
                                _item.receivers = _tmpReceiverCollection;
                            }
                            _item.message = _item_1;
                            _result.add(_item);
                        }
                        // It fills the shared lists in place, so every item already in _result
                        // sees the users once these calls return.
                        __fetchRelationshipuserDbAscomTaobaoLive4anchorAiAgentDbUserUserEntity(_collectionSender);
                        __fetchRelationshipuserDbAscomTaobaoLive4anchorAiAgentDbUserUserEntity(_collectionReceiver);
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * For each key of the map it appends to that key's list every user_db row whose user_id equals
     * the key. The lists are the ones already referenced by the caller's items, so the mutation is
     * the result and nothing is returned.
     */
    private void __fetchRelationshipuserDbAscomTaobaoLive4anchorAiAgentDbUserUserEntity(
            ArrayMap<String, ArrayList<UserEntity>> _map) {
        final Set<String> __mapKeySet = _map.keySet();
        // Returning here on an empty map avoids building an "IN ()" query with no placeholders.
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // Large key sets are split into batches of 999 keys, each queried on its own.
        if (_map.size() > 999) {
            // Inner batch maps hold the same list objects as _map, so filling a batch fills the
            // caller's lists.
            ArrayMap<String, ArrayList<UserEntity>> _tmpInnerMap = new ArrayMap<String, ArrayList<UserEntity>>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                // keyAt and valueAt walk the ArrayMap by index, covering each entry exactly once.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                // A batch is flushed as soon as it reaches 999 keys, which keeps each query within
                // SQLite's usual limit on bound parameters. For example, 2500 keys give batches of
                // 999, 999 and 502.
                if (_tmpIndex == 999) {
                    __fetchRelationshipuserDbAscomTaobaoLive4anchorAiAgentDbUserUserEntity(_tmpInnerMap);
                    _tmpInnerMap = new ArrayMap<String, ArrayList<UserEntity>>(999);
                    _tmpIndex = 0;
                }
            }
            // This sends the last partial batch. When the count is an exact multiple of 999,
            // _tmpIndex is 0 and nothing is left to send.
            if (_tmpIndex > 0) {
                __fetchRelationshipuserDbAscomTaobaoLive4anchorAiAgentDbUserUserEntity(_tmpInnerMap);
            }
            // The return stops the full key set from also being queried in one oversized statement
            // below.
            return;
        }
        final StringBuilder _stringBuilder = android.arch.persistence.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `user_id`,`username`,`avatar_url` FROM `user_db` WHERE `user_id` IN (");
        final int _inputSize = __mapKeySet.size();
        // The placeholder count equals the key count, which is at most 999 on this path.
        android.arch.persistence.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Placeholders are bound in keySet iteration order. Order does not matter for IN, but the
        // count must match _argCount.
        for (String _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = __db.query(_stmt);
        try {
            final int _itemKeyIndex = _cursor.getColumnIndex("user_id");
            // If the result has no user_id column, it returns and leaves every list empty.
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
            final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
            while(_cursor.moveToNext()) {
                // Rows with a NULL user_id, or with an id that is not a key in the map, are
                // skipped.
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final String _tmpKey = _cursor.getString(_itemKeyIndex);
                    final ArrayList<UserEntity> _tmpRelation = _map.get(_tmpKey);
                    if (_tmpRelation != null) {
                        final UserEntity _item_1;
                        _item_1 = new UserEntity();
                        _item_1.userId = _cursor.getString(_cursorIndexOfUserId);
                        _item_1.username = _cursor.getString(_cursorIndexOfUsername);
                        _item_1.avatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
                        // One user_db row adds one entry to the list. Two rows with the same
                        // user_id would both be added.
                        _tmpRelation.add(_item_1);
                    }
                }
            }
        } finally {
            // Closing the cursor in finally ensures it is released even if reading a row throws.
            _cursor.close();
        }
    }
}
