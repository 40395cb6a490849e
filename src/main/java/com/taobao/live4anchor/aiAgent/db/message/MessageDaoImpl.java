/*
 * Room-style data access for the message_db table. The constructor builds statement adapters that
 * bind a Message2's nine fields to SQL placeholders, and the methods run those adapters or a query
 * against the shared RoomDatabase. insert runs inside a transaction, so a failed INSERT OR ABORT
 * rolls back. findById maps the first matching row into a new Message2, or returns null when no
 * row matches.
 */
package com.taobao.live4anchor.aiAgent.db.message;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

public class MessageDaoImpl implements MessageDao {
  /**
   * Database passed in by the caller. Every adapter and query here uses it and its transactions.
   */
  private final RoomDatabase __db;

  /**
   * Prepared INSERT used by insert. Values are bound in the same order as its column list.
   */
  private final EntityInsertionAdapter<Message2> __insertionAdapterOfMessage2;

  private final EntityDeletionOrUpdateAdapter<Message2> __deletionAdapterOfMessage2;

  /**
   * UPDATE adapter. message_id is bound twice: once as the new column value and once as the WHERE
   * key.
   */
  private final EntityDeletionOrUpdateAdapter<Message2> __updateAdapterOfMessage2;

  public MessageDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessage2 = new EntityInsertionAdapter<Message2>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation such as a duplicate key makes the statement fail,
        // and that failure comes out of insert as an exception.
        return "INSERT OR ABORT INTO `message_db`(`message_id`,`sender_id`,`receiver_id`,`conversation_id`,`timestamp`,`content`,`message_Type`,`status_Data`,`message_State`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Message2 value) {
        // Placeholder indexes start at 1 and follow the column list above. A null String field is
        // bound as SQL NULL because bindString does not accept null.
        if (value.messageId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.messageId);
        }
        if (value.senderId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.senderId);
        }
        if (value.receiverId == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.receiverId);
        }
        if (value.conversationId == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.conversationId);
        }
        // timestamp is a primitive long, so it is bound without a null check.
        statement.bindLong(5, value.timestamp);
        if (value.content == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.content);
        }
        if (value.messageType == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.messageType);
        }
        if (value.statusData == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.statusData);
        }
        if (value.messageState == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.messageState);
        }
      }
    };
    this.__deletionAdapterOfMessage2 = new EntityDeletionOrUpdateAdapter<Message2>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `message_db` WHERE `message_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Message2 value) {
        if (value.messageId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.messageId);
        }
      }
    };
    this.__updateAdapterOfMessage2 = new EntityDeletionOrUpdateAdapter<Message2>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `message_db` SET `message_id` = ?,`sender_id` = ?,`receiver_id` = ?,`conversation_id` = ?,`timestamp` = ?,`content` = ?,`message_Type` = ?,`status_Data` = ?,`message_State` = ? WHERE `message_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Message2 value) {
        if (value.messageId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.messageId);
        }
        if (value.senderId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.senderId);
        }
        if (value.receiverId == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.receiverId);
        }
        if (value.conversationId == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.conversationId);
        }
        statement.bindLong(5, value.timestamp);
        if (value.content == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.content);
        }
        if (value.messageType == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.messageType);
        }
        if (value.statusData == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.statusData);
        }
        if (value.messageState == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.messageState);
        }
        // Index 10 feeds the WHERE clause, so the row matched is the one whose id equals this
        // message's id. Index 1 writes that same id back.
        if (value.messageId == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.messageId);
        }
      }
    };
  }

  @Override
  public void insert(final Message2 message) {
    // setTransactionSuccessful is reached only if the adapter did not throw. endTransaction in
    // finally therefore commits on success and rolls back on an exception, and the exception still
    // reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessage2.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Message2 message) {
    __db.beginTransaction();
    try {
      __updateAdapterOfMessage2.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Message2 findById(final String messageId) {
    final String _sql = "SELECT * FROM message_db WHERE message_id = ?";
    // Takes a pooled query with one bind argument. release in the finally block returns it to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id is bound as NULL. Because `message_id = NULL` is never true in SQL, that lookup
    // matches no row and returns null.
    if (messageId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, messageId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved by name once, before any row is read. getColumnIndexOrThrow
      // throws if the result lacks a named column.
      final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("message_id");
      final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("sender_id");
      final int _cursorIndexOfReceiverId = _cursor.getColumnIndexOrThrow("receiver_id");
      final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversation_id");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfMessageType = _cursor.getColumnIndexOrThrow("message_Type");
      final int _cursorIndexOfStatusData = _cursor.getColumnIndexOrThrow("status_Data");
      final int _cursorIndexOfMessageState = _cursor.getColumnIndexOrThrow("message_State");
      final Message2 _result;
      // Only the first row is mapped, and any further rows are ignored. An empty cursor yields
      // null.
      if(_cursor.moveToFirst()) {
        _result = new Message2();
        _result.messageId = _cursor.getString(_cursorIndexOfMessageId);
        _result.senderId = _cursor.getString(_cursorIndexOfSenderId);
        _result.receiverId = _cursor.getString(_cursorIndexOfReceiverId);
        _result.conversationId = _cursor.getString(_cursorIndexOfConversationId);
        _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.content = _cursor.getString(_cursorIndexOfContent);
        _result.messageType = _cursor.getString(_cursorIndexOfMessageType);
        _result.statusData = _cursor.getString(_cursorIndexOfStatusData);
        _result.messageState = _cursor.getString(_cursorIndexOfMessageState);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on both the return path and the exception
      // path.
      _cursor.close();
      _statement.release();
    }
  }
}
