/*
 * Maps ConversationViewMapPo entities to rows of the conversation_view_map SQLite table through
 * greenDAO's AbstractDao, keyed by a Long row id. Four things describe the same 18 columns: the
 * Properties ordinals, the CREATE TABLE column order, the 1-based bind slots in both bindValues
 * overloads and the cursor offsets in readEntity. Adding or moving a column means changing all
 * four together. Three map fields are stored as JSON text through toDatabaseValue and read back
 * through toEntityProperty. createTable also builds a unique index on the conversation code and a
 * plain index on the last message time.
 */
package com.taobao.message.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.db.model.ConversationViewMapPo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.json.JSONObject;

import java.util.Map;

/**
 * DAO for table "conversation_view_map" (entity ConversationViewMapPo).
 */
public class ConversationViewMapPoDao extends AbstractDao<ConversationViewMapPo, Long> {

    /**
     * The SQL in createTable and dropTable repeats this name as string literals rather than
     * reading the constant.
     */
    public static final String TABLENAME = "conversation_view_map";

    /**
     * Properties of entity ConversationViewMapPo; column order matches the bind indexes and the cursor offsets.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * Only Id is the primary key, and it is stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ConvCode = new Property(1, String.class, "convCode", false, "CONV_CODE");
        public final static Property TargetId = new Property(2, String.class, "targetId", false, "TARGET_ID");
        public final static Property TargetType = new Property(3, String.class, "targetType", false, "TARGET_TYPE");
        public final static Property BizType = new Property(4, String.class, "bizType", false, "BIZ_TYPE");
        public final static Property EntityType = new Property(5, String.class, "entityType", false, "ENTITY_TYPE");
        public final static Property IdentityType = new Property(6, String.class, "identityType", false, "IDENTITY_TYPE");
        public final static Property CvsType = new Property(7, String.class, "cvsType", false, "CVS_TYPE");
        public final static Property ConversationName = new Property(8, String.class, "conversationName", false, "CONVERSATION_NAME");
        public final static Property AvatarURL = new Property(9, String.class, "avatarURL", false, "AVATAR_U_R_L");
        public final static Property SearchTag = new Property(10, String.class, "searchTag", false, "SEARCH_TAG");
        public final static Property LastMsgId = new Property(11, String.class, "lastMsgId", false, "LAST_MSG_ID");
        /**
         * The only primitive-typed property: it maps to a NOT NULL column, so it is always bound
         * and read without a null check.
         */
        public final static Property LastMessageTime = new Property(12, long.class, "lastMessageTime", false, "LAST_MESSAGE_TIME");
        public final static Property PingYin = new Property(13, String.class, "pingYin", false, "PING_YIN");
        public final static Property Spells = new Property(14, String.class, "spells", false, "SPELLS");
        /**
         * The last three properties hold Map fields on the entity but are declared String.class,
         * because the column holds their JSON text.
         */
        public final static Property ExtMap = new Property(15, String.class, "extMap", false, "EXT_MAP");
        public final static Property ProfileExtMap = new Property(16, String.class, "profileExtMap", false, "PROFILE_EXT_MAP");
        public final static Property GroupExtMap = new Property(17, String.class, "groupExtMap", false, "GROUP_EXT_MAP");
    }

    public ConversationViewMapPoDao(DaoConfig config) {
        super(config);
    }

    public ConversationViewMapPoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the table and on both indexes, so calling with ifNotExists true
        // on an existing schema leaves it untouched instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"conversation_view_map\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONV_CODE\" TEXT ," + // 1: convCode
                "\"TARGET_ID\" TEXT ," + // 2: targetId
                "\"TARGET_TYPE\" TEXT ," + // 3: targetType
                "\"BIZ_TYPE\" TEXT ," + // 4: bizType
                "\"ENTITY_TYPE\" TEXT ," + // 5: entityType
                "\"IDENTITY_TYPE\" TEXT ," + // 6: identityType
                "\"CVS_TYPE\" TEXT ," + // 7: cvsType
                "\"CONVERSATION_NAME\" TEXT ," + // 8: conversationName
                "\"AVATAR_U_R_L\" TEXT ," + // 9: avatarURL
                "\"SEARCH_TAG\" TEXT ," + // 10: searchTag
                "\"LAST_MSG_ID\" TEXT ," + // 11: lastMsgId
                "\"LAST_MESSAGE_TIME\" INTEGER NOT NULL ," + // 12: lastMessageTime
                "\"PING_YIN\" TEXT ," + // 13: pingYin
                "\"SPELLS\" TEXT ," + // 14: spells
                "\"EXT_MAP\" TEXT ," + // 15: extMap
                "\"PROFILE_EXT_MAP\" TEXT ," + // 16: profileExtMap
                "\"GROUP_EXT_MAP\" TEXT );"); // 17: groupExtMap
        // Unique on CONV_CODE: a plain insert of a code already present breaks the constraint.
        // Several rows may still have a null code, since SQLite treats nulls as distinct in unique
        // indexes.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "uq_conversation_view_map_convcode ON \"conversation_view_map\"" +
                " (\"CONV_CODE\" ASC);");
        // Non-unique index, so many conversations may share one LAST_MESSAGE_TIME value.
        db.execSQL("CREATE INDEX " + constraint + "conversation_view_map_lastmessagetime_idx ON \"conversation_view_map\"" +
                " (\"LAST_MESSAGE_TIME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is named; SQLite removes its indexes along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"conversation_view_map\"";
        db.execSQL(sql);
    }

    /**
     * Bind slots are 1-based, one above each property ordinal: ConvCode, ordinal 1, goes to slot
     * 2, and LastMessageTime, ordinal 12, goes to slot 13. clearBindings runs first because the
     * statement is reused, so a slot skipped for a null field does not keep the previous entity's
     * value and stays NULL. An entity with a null id leaves slot 1 NULL, so SQLite picks the row
     * id on insert.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ConversationViewMapPo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String convCode = entity.getConvCode();
        if (convCode != null) {
            stmt.bindString(2, convCode);
        }
        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(3, targetId);
        }
        String targetType = entity.getTargetType();
        if (targetType != null) {
            stmt.bindString(4, targetType);
        }
        String bizType = entity.getBizType();
        if (bizType != null) {
            stmt.bindString(5, bizType);
        }
        String entityType = entity.getEntityType();
        if (entityType != null) {
            stmt.bindString(6, entityType);
        }
        String identityType = entity.getIdentityType();
        if (identityType != null) {
            stmt.bindString(7, identityType);
        }
        String cvsType = entity.getCvsType();
        if (cvsType != null) {
            stmt.bindString(8, cvsType);
        }
        String conversationName = entity.getConversationName();
        if (conversationName != null) {
            stmt.bindString(9, conversationName);
        }
        String avatarURL = entity.getAvatarURL();
        if (avatarURL != null) {
            stmt.bindString(10, avatarURL);
        }
        String searchTag = entity.getSearchTag();
        if (searchTag != null) {
            stmt.bindString(11, searchTag);
        }
        String lastMsgId = entity.getLastMsgId();
        if (lastMsgId != null) {
            stmt.bindString(12, lastMsgId);
        }
        // No null check: getLastMessageTime yields a primitive and the column is NOT NULL.
        stmt.bindLong(13, entity.getLastMessageTime());
        String pingYin = entity.getPingYin();
        if (pingYin != null) {
            stmt.bindString(14, pingYin);
        }
        String spells = entity.getSpells();
        if (spells != null) {
            stmt.bindString(15, spells);
        }
        // A map field is serialized to JSON text only when it is non-null; a null map leaves the
        // column NULL rather than writing an empty object.
        Map<String, Object> extMap = entity.getExtMap();
        if (extMap != null) {
            stmt.bindString(16, toDatabaseValue(extMap));
        }
        Map<String, Object> profileExtMap = entity.getProfileExtMap();
        if (profileExtMap != null) {
            stmt.bindString(17, toDatabaseValue(profileExtMap));
        }
        Map<String, Object> groupExtMap = entity.getGroupExtMap();
        if (groupExtMap != null) {
            stmt.bindString(18, toDatabaseValue(groupExtMap));
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; the two must
     * stay identical in slot order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ConversationViewMapPo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String convCode = entity.getConvCode();
        if (convCode != null) {
            stmt.bindString(2, convCode);
        }
        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(3, targetId);
        }
        String targetType = entity.getTargetType();
        if (targetType != null) {
            stmt.bindString(4, targetType);
        }
        String bizType = entity.getBizType();
        if (bizType != null) {
            stmt.bindString(5, bizType);
        }
        String entityType = entity.getEntityType();
        if (entityType != null) {
            stmt.bindString(6, entityType);
        }
        String identityType = entity.getIdentityType();
        if (identityType != null) {
            stmt.bindString(7, identityType);
        }
        String cvsType = entity.getCvsType();
        if (cvsType != null) {
            stmt.bindString(8, cvsType);
        }
        String conversationName = entity.getConversationName();
        if (conversationName != null) {
            stmt.bindString(9, conversationName);
        }
        String avatarURL = entity.getAvatarURL();
        if (avatarURL != null) {
            stmt.bindString(10, avatarURL);
        }
        String searchTag = entity.getSearchTag();
        if (searchTag != null) {
            stmt.bindString(11, searchTag);
        }
        String lastMsgId = entity.getLastMsgId();
        if (lastMsgId != null) {
            stmt.bindString(12, lastMsgId);
        }
        stmt.bindLong(13, entity.getLastMessageTime());
        String pingYin = entity.getPingYin();
        if (pingYin != null) {
            stmt.bindString(14, pingYin);
        }
        String spells = entity.getSpells();
        if (spells != null) {
            stmt.bindString(15, spells);
        }
        Map<String, Object> extMap = entity.getExtMap();
        if (extMap != null) {
            stmt.bindString(16, toDatabaseValue(extMap));
        }
        Map<String, Object> profileExtMap = entity.getProfileExtMap();
        if (profileExtMap != null) {
            stmt.bindString(17, toDatabaseValue(profileExtMap));
        }
        Map<String, Object> groupExtMap = entity.getGroupExtMap();
        if (groupExtMap != null) {
            stmt.bindString(18, toDatabaseValue(groupExtMap));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the entity's first column, at offset; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds an empty entity and fills it through the three-argument overload, so the column
     * mapping lives in one place.
     */
    @Override
    public ConversationViewMapPo readEntity(Cursor cursor, int offset) {
        ConversationViewMapPo entity = new ConversationViewMapPo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * offset is where this entity's columns begin in the cursor row, so the same mapping works
     * when the row carries other columns first. Each column is read at offset plus its property
     * ordinal, for example CONV_CODE at offset + 1. Every nullable column is checked with isNull
     * first, so NULL becomes a Java null.
     */
    @Override
    public void readEntity(Cursor cursor, ConversationViewMapPo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConvCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTargetId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTargetType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBizType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEntityType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIdentityType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCvsType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setConversationName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAvatarURL(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSearchTag(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLastMsgId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Read without isNull, since the column is NOT NULL.
        entity.setLastMessageTime(cursor.getLong(offset + 12));
        entity.setPingYin(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSpells(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // toEntityProperty turns the JSON text of the map columns back into maps; NULL stays a
        // null map.
        entity.setExtMap(cursor.isNull(offset + 15) ? null : toEntityProperty(cursor.getString(offset + 15)));
        entity.setProfileExtMap(cursor.isNull(offset + 16) ? null : toEntityProperty(cursor.getString(offset + 16)));
        entity.setGroupExtMap(cursor.isNull(offset + 17) ? null : toEntityProperty(cursor.getString(offset + 17)));
    }

    /**
     * greenDAO calls this after an insert with the new row id. Writing that id into the entity
     * lets later update or delete calls find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(ConversationViewMapPo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * getKey tolerates a null entity and returns null, while hasKey below dereferences it, so
     * callers must pass a non-null entity there.
     */
    @Override
    public Long getKey(ConversationViewMapPo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ConversationViewMapPo entity) {
        return entity.getId() != null;
    }

    /**
     * true lets greenDAO issue UPDATE statements for this entity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** A map column is stored as JSON text. */
    private static String toDatabaseValue(Map<String, Object> map) {
        // org.json serializes the map: a map holding key a with value 1 becomes the text {"a":1}.
        return new JSONObject(map).toString();
    }

    private static Map<String, Object> toEntityProperty(String json) {
        // Inverse of toDatabaseValue; the parsing is delegated to ValueUtil.getMapForJson.
        return ValueUtil.getMapForJson(json);
    }
}
