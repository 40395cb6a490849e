/*
 * Persists rows that pair a topic string with a message id and a send time in
 * message_topic_inverted_index, with an index on the topic column for lookups by topic. It follows
 * the greenDAO AbstractDao contract: Properties ordinals, CREATE TABLE order, the 1-based slots in
 * bindValues and the 0-based offsets in readEntity must agree. Unlike the expression tables, the
 * entity is reached through getters and setters. sendTime is a primitive long stored in a NOT NULL
 * column.
 */
package com.taobao.message.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.db.model.MessageTopicInvertedIndexPO;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "message_topic_inverted_index" (entity MessageTopicInvertedIndexPO).
 */
public class MessageTopicInvertedIndexPODao extends AbstractDao<MessageTopicInvertedIndexPO, Long> {

    public static final String TABLENAME = "message_topic_inverted_index";

    /**
     * Properties of entity MessageTopicInvertedIndexPO; column order matches the bind indexes and the cursor offsets.
     */
    public static class Properties {
        /**
         * The key column is named _id rather than ID, and AUTOINCREMENT on it keeps ids of deleted
         * rows from being given out again.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Topic = new Property(1, String.class, "topic", false, "TOPIC");
        public final static Property MsgId = new Property(2, String.class, "msgId", false, "MSG_ID");
        /**
         * long.class rather than Long.class matches the NOT NULL column: sendTime has no null case
         * and is bound and read without a null check.
         */
        public final static Property SendTime = new Property(3, long.class, "sendTime", false, "SEND_TIME");
    }

    public MessageTopicInvertedIndexPODao(DaoConfig config) {
        super(config);
    }

    public MessageTopicInvertedIndexPODao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"message_topic_inverted_index\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TOPIC\" TEXT ," + // 1: topic
                "\"MSG_ID\" TEXT ," + // 2: msgId
                "\"SEND_TIME\" INTEGER NOT NULL );"); // 3: sendTime
        // Like the table, the index is skipped if it already exists when ifNotExists is set; it
        // orders TOPIC ascending so queries filtering on topic need not scan the whole table.
        db.execSQL("CREATE INDEX " + constraint + "message_topic_inverted_index_topic_idx ON \"message_topic_inverted_index\"" +
                " (\"TOPIC\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is dropped; SQLite removes the topic index together with its table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"message_topic_inverted_index\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageTopicInvertedIndexPO entity) {
        // Clears earlier bindings so a null topic or msgId, which is skipped, goes in as SQL NULL
        // instead of a value left from the last entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String topic = entity.getTopic();
        if (topic != null) {
            stmt.bindString(2, topic);
        }
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(3, msgId);
        }
        // sendTime is bound every time, with no null check, because its column is NOT NULL.
        stmt.bindLong(4, entity.getSendTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageTopicInvertedIndexPO entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String topic = entity.getTopic();
        if (topic != null) {
            stmt.bindString(2, topic);
        }
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(3, msgId);
        }
        // Same unconditional bind as the DatabaseStatement overload; both overloads must keep the
        // same slots.
        stmt.bindLong(4, entity.getSendTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageTopicInvertedIndexPO readEntity(Cursor cursor, int offset) {
        MessageTopicInvertedIndexPO entity = new MessageTopicInvertedIndexPO();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageTopicInvertedIndexPO entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTopic(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMsgId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // No isNull check here, matching the NOT NULL column; the fourth column is read at
        // offset+3.
        entity.setSendTime(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(MessageTopicInvertedIndexPO entity, long rowId) {
        // Writes the SQLite rowid back through setId, so an entity inserted with a null id holds
        // its generated key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageTopicInvertedIndexPO entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MessageTopicInvertedIndexPO entity) {
        // Needs a non-null entity, unlike getKey above, which maps null to null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
