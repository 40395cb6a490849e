/*
 * The concrete Room database behind AIDataBase. It defines the schema of user_db, conversation_db
 * and message_db, and it checks an existing file against that schema after an upgrade.
 * createOpenHelper builds a RoomOpenHelper whose delegate creates, drops and validates the tables,
 * and Room uses that helper before any DAO query runs. The invalidation tracker watches the same
 * three tables so observers learn of changes. Each DAO getter builds its implementation lazily and
 * caches it in a volatile field.
 */
package com.taobao.live4anchor.aiAgent.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.taobao.live4anchor.aiAgent.db.conversation.ConversationDao;
import com.taobao.live4anchor.aiAgent.db.conversation.ConversationDaoImpl;
import com.taobao.live4anchor.aiAgent.db.conversationWithInfo.ConversationWithInfoDao;
import com.taobao.live4anchor.aiAgent.db.conversationWithInfo.ConversationWithInfoDaoImpl;
import com.taobao.live4anchor.aiAgent.db.message.MessageDao;
import com.taobao.live4anchor.aiAgent.db.message.MessageDaoImpl;
import com.taobao.live4anchor.aiAgent.db.messageWithUser.MessageWithUserDao;
import com.taobao.live4anchor.aiAgent.db.messageWithUser.MessageWithUserDaoImpl;
import com.taobao.live4anchor.aiAgent.db.user.UserDao;
import com.taobao.live4anchor.aiAgent.db.user.UserDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class AIDataBase_Impl extends AIDataBase {
  /**
   * Each cached DAO is built at most once by its getter under a lock on this. volatile makes the
   * fully built object visible to other threads that take the unlocked fast path.
   */
  private volatile MessageDao messageDao;

  private volatile UserDao userDao;

  private volatile MessageWithUserDao messageWithUserDao;

  private volatile ConversationDao conversationDao;

  private volatile ConversationWithInfoDao conversationWithInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's 1 is the schema version. The two strings after the delegate are the identity
    // hash and the legacy hash, which RoomOpenHelper compares with the value stored in
    // room_master_table when the file opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types and NOT NULL flags here must match validateMigration exactly, or an
        // upgrade fails. Each table has a text primary key, so two rows can never share a user_id,
        // conversation_id or message_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_db` (`user_id` TEXT NOT NULL, `username` TEXT, `avatar_url` TEXT, PRIMARY KEY(`user_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `conversation_db` (`conversation_id` TEXT NOT NULL, `participant_id` TEXT, `last_message_id` TEXT, `unread_count` INTEGER NOT NULL, PRIMARY KEY(`conversation_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `message_db` (`message_id` TEXT NOT NULL, `sender_id` TEXT, `receiver_id` TEXT, `conversation_id` TEXT, `timestamp` INTEGER NOT NULL, `content` TEXT, `message_Type` TEXT, `status_Data` TEXT, `message_State` TEXT, PRIMARY KEY(`message_id`))");
        // room_master_table keeps the identity hash in row 42. Room reads it on later opens to
        // catch a schema that changed without a version bump.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"10b20a8fbb5a0ebd99d80f552b33d051\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three data tables are dropped. room_master_table stays, and createAllTables
        // later rewrites its row with INSERT OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `user_db`");
        _db.execSQL("DROP TABLE IF EXISTS `conversation_db`");
        _db.execSQL("DROP TABLE IF EXISTS `message_db`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (AIDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AIDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AIDataBase_Impl.this.mCallbacks.get(_i);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened database is stored and the invalidation tracker is set up on this connection
        // here, before any query runs, so that change notifications work from the first write.
        AIDataBase_Impl.this.mDatabase = _db;
        AIDataBase_Impl.this.internalInitInvalidationTracker(_db);
        if (AIDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AIDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AIDataBase_Impl.this.mCallbacks.get(_i);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // After a version upgrade, each table is checked in turn. The expected TableInfo is built,
        // the actual one is read with TableInfo.read, and any difference throws
        // IllegalStateException with both versions in the message. So a migration that leaves a
        // column type, nullability or key position wrong fails at open instead of at the first
        // query.
        final HashMap<String, TableInfo.Column> _columnsUserDb = new HashMap<String, TableInfo.Column>(3);
        // In TableInfo.Column the boolean is the NOT NULL flag and the number is the column's
        // position in the primary key: 1 for the key, 0 for the others.
        _columnsUserDb.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1));
        _columnsUserDb.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsUserDb.put("avatar_url", new TableInfo.Column("avatar_url", "TEXT", false, 0));
        // No foreign keys or indices are declared for any of the three tables.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserDb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserDb = new TableInfo("user_db", _columnsUserDb, _foreignKeysUserDb, _indicesUserDb);
        final TableInfo _existingUserDb = TableInfo.read(_db, "user_db");
        if (! _infoUserDb.equals(_existingUserDb)) {
          throw new IllegalStateException("Migration didn't properly handle user_db(com.taobao.live4anchor.aiAgent.db.user.UserEntity).\n"
                  + " Expected:\n" + _infoUserDb + "\n"
                  + " Found:\n" + _existingUserDb);
        }
        // The same check for conversation_db. unread_count is the only NOT NULL column besides the
        // key.
        final HashMap<String, TableInfo.Column> _columnsConversationDb = new HashMap<String, TableInfo.Column>(4);
        _columnsConversationDb.put("conversation_id", new TableInfo.Column("conversation_id", "TEXT", true, 1));
        _columnsConversationDb.put("participant_id", new TableInfo.Column("participant_id", "TEXT", false, 0));
        _columnsConversationDb.put("last_message_id", new TableInfo.Column("last_message_id", "TEXT", false, 0));
        _columnsConversationDb.put("unread_count", new TableInfo.Column("unread_count", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversationDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversationDb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConversationDb = new TableInfo("conversation_db", _columnsConversationDb, _foreignKeysConversationDb, _indicesConversationDb);
        final TableInfo _existingConversationDb = TableInfo.read(_db, "conversation_db");
        if (! _infoConversationDb.equals(_existingConversationDb)) {
          throw new IllegalStateException("Migration didn't properly handle conversation_db(com.taobao.live4anchor.aiAgent.db.conversation.ConversationEntity).\n"
                  + " Expected:\n" + _infoConversationDb + "\n"
                  + " Found:\n" + _existingConversationDb);
        }
        // message_db has nine columns, and only message_id and timestamp are NOT NULL. The
        // mixed-case names message_Type, status_Data and message_State must match the CREATE
        // statement character for character.
        final HashMap<String, TableInfo.Column> _columnsMessageDb = new HashMap<String, TableInfo.Column>(9);
        _columnsMessageDb.put("message_id", new TableInfo.Column("message_id", "TEXT", true, 1));
        _columnsMessageDb.put("sender_id", new TableInfo.Column("sender_id", "TEXT", false, 0));
        _columnsMessageDb.put("receiver_id", new TableInfo.Column("receiver_id", "TEXT", false, 0));
        _columnsMessageDb.put("conversation_id", new TableInfo.Column("conversation_id", "TEXT", false, 0));
        _columnsMessageDb.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsMessageDb.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsMessageDb.put("message_Type", new TableInfo.Column("message_Type", "TEXT", false, 0));
        _columnsMessageDb.put("status_Data", new TableInfo.Column("status_Data", "TEXT", false, 0));
        _columnsMessageDb.put("message_State", new TableInfo.Column("message_State", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageDb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageDb = new TableInfo("message_db", _columnsMessageDb, _foreignKeysMessageDb, _indicesMessageDb);
        final TableInfo _existingMessageDb = TableInfo.read(_db, "message_db");
        if (! _infoMessageDb.equals(_existingMessageDb)) {
          throw new IllegalStateException("Migration didn't properly handle message_db(com.taobao.live4anchor.aiAgent.db.message.MessageEntity).\n"
                  + " Expected:\n" + _infoMessageDb + "\n"
                  + " Found:\n" + _existingMessageDb);
        }
      }
    }, "10b20a8fbb5a0ebd99d80f552b33d051", "21d67c0ba9488d33e27bc38bc51b5dbb");
    // The factory from the configuration builds the SQLite helper with the file name and this
    // callback. That helper opens the file and calls back into the delegate above to create or
    // upgrade it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only tables listed here can be observed. A table added to the schema but left out here would
    // change without notifying observers.
    return new InvalidationTracker(this, "user_db","conversation_db","message_db");
  }

  @Override
  public void clearAllTables() {
    // assertNotMainThread throws on the main thread unless the database was built to allow
    // main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // All three deletes share one transaction. If any of them throws, setTransactionSuccessful is
    // skipped and endTransaction rolls everything back, so no table is left half cleared. Rows are
    // deleted, not tables dropped, so the schema and room_master_table survive.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user_db`");
      _db.execSQL("DELETE FROM `conversation_db`");
      _db.execSQL("DELETE FROM `message_db`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public MessageDao messageDao() {
    // Once built, the DAO is returned without locking. The second null check inside the lock stops
    // two threads that both saw null from building two instances. The four getters below follow
    // the same pattern.
    if (messageDao != null) {
      return messageDao;
    } else {
      synchronized(this) {
        if(messageDao == null) {
          messageDao = new MessageDaoImpl(this);
        }
        return messageDao;
      }
    }
  }

  @Override
  public UserDao userDao() {
    if (userDao != null) {
      return userDao;
    } else {
      synchronized(this) {
        if(userDao == null) {
          userDao = new UserDaoImpl(this);
        }
        return userDao;
      }
    }
  }

  @Override
  public MessageWithUserDao messageWithUserDao() {
    if (messageWithUserDao != null) {
      return messageWithUserDao;
    } else {
      synchronized(this) {
        if(messageWithUserDao == null) {
          messageWithUserDao = new MessageWithUserDaoImpl(this);
        }
        return messageWithUserDao;
      }
    }
  }

  @Override
  public ConversationDao conversationDao() {
    if (conversationDao != null) {
      return conversationDao;
    } else {
      synchronized(this) {
        if(conversationDao == null) {
          conversationDao = new ConversationDaoImpl(this);
        }
        return conversationDao;
      }
    }
  }

  /**
   * Every getter locks on this, the same monitor, so the first creation of any two DAOs never runs
   * at the same time.
   */
  @Override
  public ConversationWithInfoDao conversationWithInfoDao() {
    if (conversationWithInfoDao != null) {
      return conversationWithInfoDao;
    } else {
      synchronized(this) {
        if(conversationWithInfoDao == null) {
          conversationWithInfoDao = new ConversationWithInfoDaoImpl(this);
        }
        return conversationWithInfoDao;
      }
    }
  }
}
