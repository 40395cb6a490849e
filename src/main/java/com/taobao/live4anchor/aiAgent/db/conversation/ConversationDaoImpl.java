/*
 * Stores ConversationEntity rows in the conversation_db table through a Room database. Prebuilt
 * adapters bind the entity's four fields to INSERT, UPDATE and DELETE statements, and
 * findConversation maps one query row back into an entity. Both public write methods run inside
 * their own transaction. A null String field is bound as SQL NULL rather than passed to
 * bindString.
 */
package com.taobao.live4anchor.aiAgent.db.conversation;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

@SuppressWarnings("unchecked")
public class ConversationDaoImpl implements ConversationDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfConversationEntity;
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfConversationEntity;
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfConversationEntity;
  public ConversationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConversationEntity = new EntityInsertionAdapter<ConversationEntity>(__db) {
      @Override
      public String createQuery() {
        // Under OR ABORT a constraint violation, such as a repeated key if the column is unique,
        // throws out of insert instead of replacing the existing row.
        return "INSERT OR ABORT INTO `conversation_db`(`conversation_id`,`participant_id`,`last_message_id`,`unread_count`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConversationEntity value) {
        // Parameter positions 1 to 4 follow the column order in createQuery. bindString does not
        // accept null, so each nullable field needs its own bindNull branch.
        if (value.conversationId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.conversationId);
        }
        if (value.participantId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.participantId);
        }
        if (value.lastMessageId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.lastMessageId);
        }
        // unreadCount is a primitive int, so it needs no null check and is widened to long for
        // binding.
        stmt.bindLong(4, value.unreadCount);
      }
    };
    this.__deletionAdapterOfConversationEntity = new EntityDeletionOrUpdateAdapter<ConversationEntity>(__db) {
      @Override
      public String createQuery() {
        // Deletes by conversation_id alone; no other field of the entity passed in is read.
        return "DELETE FROM `conversation_db` WHERE `conversation_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConversationEntity value) {
        if (value.conversationId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.conversationId);
        }
      }
    };
    this.__updateAdapterOfConversationEntity = new EntityDeletionOrUpdateAdapter<ConversationEntity>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause keys on the entity's own conversation_id, so positions 1 and 5 get the
        // same value and an update can never rename a row. Example: an entity with id c1 and
        // unreadCount 3 rewrites every column of the c1 row and sets its count to 3. With no c1
        // row, nothing changes and nothing throws.
        return "UPDATE OR ABORT `conversation_db` SET `conversation_id` = ?,`participant_id` = ?,`last_message_id` = ?,`unread_count` = ? WHERE `conversation_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConversationEntity value) {
        if (value.conversationId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.conversationId);
        }
        if (value.participantId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.participantId);
        }
        if (value.lastMessageId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.lastMessageId);
        }
        stmt.bindLong(4, value.unreadCount);
        if (value.conversationId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.conversationId);
        }
      }
    };
  }

  @Override
  public void insertConversation(ConversationEntity conversationEntity) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the statement
    // back before the exception leaves the method.
    __db.beginTransaction();
    try {
      __insertionAdapterOfConversationEntity.insert(conversationEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateConversation(ConversationEntity conversationEntity) {
    __db.beginTransaction();
    try {
      // handle returns the affected-row count, which is discarded here, so updating an absent id
      // passes silently.
      __updateAdapterOfConversationEntity.handle(conversationEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ConversationEntity findConversation(String conversationId) {
    // acquire hands out a pooled query with one argument slot. The release call in the finally
    // block returns it to the pool on every path.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM conversation_db WHERE conversation_id = ?", 1);
    int _argIndex = 1;
    // A null id binds NULL, and "= NULL" matches no row in SQL, so a null id always yields a null
    // result.
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversation_id");
      final int _cursorIndexOfParticipantId = _cursor.getColumnIndexOrThrow("participant_id");
      final int _cursorIndexOfLastMessageId = _cursor.getColumnIndexOrThrow("last_message_id");
      final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
      final ConversationEntity _result;
      // Only the first row is read, so any further rows with the same id are ignored. An empty
      // cursor gives null.
      if(_cursor.moveToFirst()) {
        _result = new ConversationEntity();
        _result.conversationId = _cursor.getString(_cursorIndexOfConversationId);
        _result.participantId = _cursor.getString(_cursorIndexOfParticipantId);
        _result.lastMessageId = _cursor.getString(_cursorIndexOfLastMessageId);
        _result.unreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }


}
