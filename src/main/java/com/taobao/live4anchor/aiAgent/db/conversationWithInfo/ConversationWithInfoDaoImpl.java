/*
 * Builds a self-refreshing list of conversations joined to their participant user and last
 * message, newest message first. getConversationsWithInfo returns LiveData backed by a
 * ComputableLiveData. Its compute step runs the join and groups rows by participant id and last
 * message id into shared lists. It then fills those lists with two follow-up IN queries, all
 * inside one transaction. An invalidation observer on the three tables marks the data stale, so
 * compute runs again after writes to them.
 */
package com.taobao.live4anchor.aiAgent.db.conversationWithInfo;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.taobao.live4anchor.aiAgent.db.conversation.ConversationEntity;
import com.taobao.live4anchor.aiAgent.db.message.Message2;
import com.taobao.live4anchor.aiAgent.db.user.UserEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class ConversationWithInfoDaoImpl implements ConversationWithInfoDao {
  private final RoomDatabase __db;
  public ConversationWithInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public LiveData<List<ConversationWithInfo>> getConversationsWithInfo() {
    // The inner joins drop any conversation whose participant has no user_db row or whose last
    // message has no message_db row. The ORDER BY puts the conversation with the latest message
    // timestamp first.
    final String _sql = "SELECT c.*, u.* , d.*FROM conversation_db AS c INNER JOIN user_db AS u ON c.participant_id = u.user_id  INNER JOIN message_db AS d ON c.last_message_id = d.message_id  ORDER BY d.timestamp DESC";
    // The statement is acquired once per returned LiveData and reused by every recomputation; it
    // is released only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<ConversationWithInfo>>() {
      // Kept in a field because the tracker holds it only weakly; this reference keeps the
      // observer alive as long as the LiveData is.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ConversationWithInfo> compute() {
        // Registered lazily on the first compute only, so recomputations do not stack observers.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("user_db","message_db","conversation_db") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // invalidate() asks ComputableLiveData to run compute again, so a write to any of
              // the three tables produces a fresh list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // One transaction covers the join and both relationship fetches, so conversations and the
        // users and messages attached to them come from the same database state.
        __db.beginTransaction();
        try {
          final Cursor _cursor = __db.query(_statement);
          try {
            // Each map goes from a key to the single list shared by every row with that key. The
            // keys are collected in this loop, and the lists are filled afterwards.
            final ArrayMap<String, ArrayList<UserEntity>> _collectionUsers = new ArrayMap<String, ArrayList<UserEntity>>();
            final ArrayMap<String, ArrayList<Message2>> _collectionMessages = new ArrayMap<String, ArrayList<Message2>>();
            final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversation_id");
            final int _cursorIndexOfParticipantId = _cursor.getColumnIndexOrThrow("participant_id");
            final int _cursorIndexOfLastMessageId = _cursor.getColumnIndexOrThrow("last_message_id");
            final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
            final int _cursorIndexOfConversationId_1 = _cursor.getColumnIndexOrThrow("conversation_id");
            // Presized to the row count, since each cursor row yields exactly one result item.
            final List<ConversationWithInfo> _result = new ArrayList<ConversationWithInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final ConversationWithInfo _item;
              final ConversationEntity _tmpConversation;
              // The entity is left null only when all of the checked columns read NULL; any
              // non-null column produces a ConversationEntity.
              if (! ((_cursor.isNull(_cursorIndexOfConversationId)) && (_cursor.isNull(_cursorIndexOfParticipantId))
                  && (_cursor.isNull(_cursorIndexOfLastMessageId)) && (_cursor.isNull(_cursorIndexOfUnreadCount)) && (_cursor.isNull(_cursorIndexOfConversationId_1)))) {
                _tmpConversation = new ConversationEntity();
                _tmpConversation.conversationId = _cursor.getString(_cursorIndexOfConversationId);
                _tmpConversation.participantId = _cursor.getString(_cursorIndexOfParticipantId);
                _tmpConversation.lastMessageId = _cursor.getString(_cursorIndexOfLastMessageId);
                _tmpConversation.unreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
                _tmpConversation.conversationId = _cursor.getString(_cursorIndexOfConversationId_1);
              }  else  {
                _tmpConversation = null;
              }
              _item = new ConversationWithInfo();
              // A NULL participant_id leaves item.users null rather than empty. Otherwise the item
              // points at the shared list for that id. Example: two conversations with participant
              // u1 hold the same ArrayList and both see the users added to it later.
              if (!_cursor.isNull(_cursorIndexOfParticipantId)) {
                final String _tmpKey = _cursor.getString(_cursorIndexOfParticipantId);
                ArrayList<UserEntity> _tmpUsersCollection = _collectionUsers.get(_tmpKey);
                if (_tmpUsersCollection == null) {
                  _tmpUsersCollection = new ArrayList<UserEntity>();
                  _collectionUsers.put(_tmpKey, _tmpUsersCollection);
                }
                _item.users = _tmpUsersCollection;
              }
              // Same grouping by last_message_id; item.messages stays null when that column is
              // NULL.
              if (!_cursor.isNull(_cursorIndexOfLastMessageId)) {
                final String _tmpKey_1 = _cursor.getString(_cursorIndexOfLastMessageId);
                ArrayList<Message2> _tmpMessagesCollection = _collectionMessages.get(_tmpKey_1);
                if (_tmpMessagesCollection == null) {
                  _tmpMessagesCollection = new ArrayList<Message2>();
                  _collectionMessages.put(_tmpKey_1, _tmpMessagesCollection);
                }
                _item.messages = _tmpMessagesCollection;
              }
              _item.conversation = _tmpConversation;
              _result.add(_item);
            }
            // The fetches run after the loop, so each distinct key is queried once however many
            // rows share it. Their results land in lists the items already reference.
            __fetchRelationshipUserEntity(_collectionUsers);
            __fetchRelationshipMessage2(_collectionMessages);
            __db.setTransactionSuccessful();;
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
        // Returns the pooled statement only when this object is garbage collected, because compute
        // may need it until then.
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Fills each list in _map with the user_db rows whose user_id equals that list's key. A list
   * whose key matches no row stays empty, and an empty map returns without querying.
   */
  private void __fetchRelationshipUserEntity(
      ArrayMap<String, ArrayList<UserEntity>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are queried in chunks of 999 keys
    if (_map.size() > 999) {
      // Entries are copied by position into inner maps of at most 999 keys, and each full map is
      // passed to a recursive call. Example: 2,500 keys give calls of 999, 999 and 502 keys, each
      // taking the direct query path below. The inner maps hold the same list objects, so results
      // still reach the items.
      ArrayMap<String, ArrayList<UserEntity>> _tmpInnerMap = new ArrayMap<String, ArrayList<UserEntity>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while(_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if(_tmpIndex == 999) {
          __fetchRelationshipUserEntity(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<UserEntity>>(999);
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshipUserEntity(_tmpInnerMap);
      }
      return;
    }
    // Builds "WHERE user_id IN (?,?,...)" with one placeholder per key. Binding then fills
    // positions 1 to the key count, in key-set iteration order.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `user_id`,`username`,`avatar_url` FROM `user_db` WHERE `user_id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_stmt);
    try {
      // getColumnIndex returns -1 instead of throwing. Without a user_id column no row can be
      // matched to a key, so the lists are left unchanged.
      final int _itemKeyIndex = _cursor.getColumnIndex("user_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          // Rows are routed by key. A row whose user_id has no list in this map is skipped, and
          // several rows with the same user_id all go into that key's list.
          final ArrayList<UserEntity> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final UserEntity _item_1;
            _item_1 = new UserEntity();
            _item_1.userId = _cursor.getString(_cursorIndexOfUserId);
            _item_1.username = _cursor.getString(_cursorIndexOfUsername);
            _item_1.avatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Same procedure as the user fetch, for message_db rows keyed by message_id, so each
   * last-message key's list receives the message rows with that id.
   */
  private void __fetchRelationshipMessage2(
      ArrayMap<String, ArrayList<Message2>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are queried in chunks of 999 keys
    if (_map.size() > 999) {
      // Chunking mirrors the user fetch: at most 999 keys per IN query, with the original list
      // objects shared.
      ArrayMap<String, ArrayList<Message2>> _tmpInnerMap = new ArrayMap<String, ArrayList<Message2>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while(_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if(_tmpIndex == 999) {
          __fetchRelationshipMessage2(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<Message2>>(999);
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshipMessage2(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // All nine columns are named explicitly and each is read by name below, so a column added here
    // must also be mapped into Message2.
    _stringBuilder.append("SELECT `message_id`,`sender_id`,`receiver_id`,`conversation_id`,`timestamp`,`content`,`message_Type`,`status_Data`,`message_State` FROM `message_db` WHERE `message_id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_stmt);
    try {
      final int _itemKeyIndex = _cursor.getColumnIndex("message_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("message_id");
      final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("sender_id");
      final int _cursorIndexOfReceiverId = _cursor.getColumnIndexOrThrow("receiver_id");
      final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversation_id");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_Type");
      final int _cursorIndexOfStatusData = _cursor.getColumnIndexOrThrow("status_Data");
      final int _cursorIndexOfMessageState = _cursor.getColumnIndexOrThrow("message_State");
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          final ArrayList<Message2> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final Message2 _item_1;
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
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
