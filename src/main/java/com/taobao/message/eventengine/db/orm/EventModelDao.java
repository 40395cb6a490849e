/*
 * Maps EventModel objects to rows of the event table for greenDAO. createTable builds the table
 * and its indexes, the bindValues overloads write an entity into an insert or update statement,
 * and the readEntity methods rebuild an entity from a cursor. Column positions are shared by
 * Properties, the CREATE statement, binding and reading, so all four must change together. After
 * an insert, the generated row id is written back into the entity.
 */
package com.taobao.message.eventengine.db.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class EventModelDao extends AbstractDao<EventModel, Long> {

    public static final String TABLENAME = "event";

    /**
     * Properties of entity EventModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties{
        /**
         * The first argument is the column ordinal. It is also the cursor offset used in
         * readEntity, and one less than the bind index used in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EventId = new Property(1, String.class, "eventId", false, "EVENT_ID");
        public final static Property EventName = new Property(2, String.class, "eventName", false, "EVENT_NAME");
        public final static Property Ext = new Property(3, String.class, "ext", false, "EXT");
        public final static Property CreateTime = new Property(4, long.class, "createTime", false, "CREATE_TIME");
        public final static Property ModifyTime = new Property(5, long.class, "modifyTime", false, "MODIFY_TIME");
    }

    public EventModelDao(DaoConfig config) {
        super(config);
    }

    public EventModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, every CREATE statement below gets IF NOT EXISTS, so running
        // this again on an existing database does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"event\"" + " (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EVENT_ID\" TEXT NOT NULL ," + // 1: eventId
                "\"EVENT_NAME\" TEXT NOT NULL ," + // 2: eventName
                "\"EXT\" TEXT," + // 3: ext
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 4: createTime
                "\"MODIFY_TIME\" INTEGER NOT NULL );"); // 5: modifyTime
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "event_id_idx ON \"event\"" +
                " (\"EVENT_ID\" ASC);");

        db.execSQL("CREATE INDEX " + constraint + "event_name_idx ON \"event\"" +
                " (\"EVENT_NAME\" ASC);");

        // This unique index on EVENT_ID makes SQLite reject a plain insert of a second row with
        // the same event id, so at most one row per event id can exist.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "uq_event ON \"event\"" +
                " (\"EVENT_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"event\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EventModel entity) {
        // Bindings are cleared first so that a null id or ext stays SQL NULL instead of keeping a
        // value bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // When no id is bound, SQLite assigns the INTEGER PRIMARY KEY AUTOINCREMENT column a new
        // value.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // eventId and eventName are bound without a null check, matching their NOT NULL columns,
        // so callers must set both.
        stmt.bindString(2, entity.getEventId());
        stmt.bindString(3, entity.getEventName());

        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(4, ext);
        }
        stmt.bindLong(5, entity.getCreateTime());
        stmt.bindLong(6, entity.getModifyTime());
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EventModel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getEventId());
        stmt.bindString(3, entity.getEventName());

        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(4, ext);
        }
        stmt.bindLong(5, entity.getCreateTime());
        stmt.bindLong(6, entity.getModifyTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public EventModel readEntity(Cursor cursor, int offset) {
        // Each index is shifted by offset so the entity can be read from a cursor whose columns
        // start later; for example, offset 2 reads eventId from column 3.
        EventModel entity = new EventModel( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // eventId
                cursor.getString(offset + 2), // eventName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ext
                cursor.getLong(offset + 4), // createTime
                cursor.getLong(offset + 5) // modifyTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EventModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventId(cursor.getString(offset + 1));
        entity.setEventName(cursor.getString(offset + 2));
        entity.setExt(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateTime(cursor.getLong(offset + 4));
        entity.setModifyTime(cursor.getLong(offset + 5));
    }

    /**
     * Example: an insert that returns rowId 42 sets the entity's id to 42, so hasKey returns true
     * afterwards.
     */
    @Override
    protected final Long updateKeyAfterInsert(EventModel entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EventModel entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EventModel entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
