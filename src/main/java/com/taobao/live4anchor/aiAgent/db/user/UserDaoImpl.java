/*
 * Stores UserEntity rows in the user_db table through a Room database, following the pattern used
 * for conversations. Prebuilt adapters bind the three entity fields to INSERT, UPDATE and DELETE
 * statements. insertUser wraps its insert in a transaction. findUser maps the first matching row
 * back into an entity, or returns null when none matches.
 */
package com.taobao.live4anchor.aiAgent.db.user;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

@SuppressWarnings("unchecked")
public class UserDaoImpl implements UserDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfUserEntity;
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUserEntity;
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUserEntity;
  public UserDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserEntity = new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation throws out of insertUser and leaves the table
        // unchanged instead of overwriting a row.
        return "INSERT OR ABORT INTO `user_db`(`user_id`,`username`,`avatar_url`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserEntity value) {
        // Positions 1 to 3 follow the column list. A null field binds SQL NULL because bindString
        // does not accept null.
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
        if (value.username == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.username);
        }
        if (value.avatarUrl == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.avatarUrl);
        }
      }
    };
    this.__deletionAdapterOfUserEntity = new EntityDeletionOrUpdateAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `user_db` WHERE `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserEntity value) {
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
      }
    };
    this.__updateAdapterOfUserEntity = new EntityDeletionOrUpdateAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        // user_id is both set at position 1 and matched at position 4 from the same field. An
        // update therefore rewrites the username and avatar_url of the row with that id and never
        // changes the id itself.
        return "UPDATE OR ABORT `user_db` SET `user_id` = ?,`username` = ?,`avatar_url` = ? WHERE `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserEntity value) {
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
        if (value.username == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.username);
        }
        if (value.avatarUrl == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.avatarUrl);
        }
        if (value.userId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.userId);
        }
      }
    };
  }

  @Override
  public void insertUser(UserEntity userEntity) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the work
    // back before the exception leaves the method.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserEntity.insert(userEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UserEntity findUser(String userId) {
    // The pooled query goes back to the pool through release in the finally block, on success and
    // on exception alike.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_db WHERE user_id = ?", 1);
    int _argIndex = 1;
    // A null id binds NULL, which "=" never matches, so the lookup returns null.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
      final UserEntity _result;
      // Only the first matching row is read. No row yields null, which callers must handle.
      if(_cursor.moveToFirst()) {
        _result = new UserEntity();
        _result.userId = _cursor.getString(_cursorIndexOfUserId);
        _result.username = _cursor.getString(_cursorIndexOfUsername);
        _result.avatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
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
