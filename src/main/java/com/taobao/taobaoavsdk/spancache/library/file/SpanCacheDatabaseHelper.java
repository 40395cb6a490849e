/*
 * Keeps span cache metadata in one SQLite table, one row per cache key, and holds each SpanMeta it
 * has loaded in a map. A key is then read from the database only once, until removeItem or
 * popCacheKeysByStatus evicts it. getItem is the entry point: it returns the held object, reads
 * the row, or inserts a fresh row when no row with a status between INIT and COMPLETE exists. The
 * setters change the held object and then write the matching columns back with a refreshed
 * laststamp, while commitItem writes every column. One shared instance comes from getInstance, and
 * every query goes through openDatabase, which opens the writable database once and reuses the
 * handle.
 */
package com.taobao.taobaoavsdk.spancache.library.file;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SpanCacheDatabaseHelper extends SQLiteOpenHelper {
    public static final int CURRENT_VERSION = 1;
    public static final String DATABASE_NAME = "span_cache";
    public static final String FIELD_KEY_CACHEKEY = "cachekey";
    public static final String FIELD_KEY_FILESIZE = "filesize";
    public static final String FIELD_KEY_FRAGMENTS = "fragments";
    public static final String FIELD_KEY_LASTSTAMP = "laststamp";
    public static final String FIELD_KEY_STATUS = "status";
    public static final String FIELD_KEY_VALIDSIZE = "validsize";
    public static final String FIELD_KEY_VERSIOIN = "version";
    public static final String FIELD_TYPE_INTEGER = "integer";
    public static final String FIELD_TYPE_TEXT = "text";
    public static final String FIELD_TYPE_VARCHAR = "varchar";
    public static final String TABLE_NAME = "span_cache_meta";
    /**
     * Single shared instance, created by the first getInstance call.
     */
    private static SpanCacheDatabaseHelper mInstance;
    private String mCreateSql;
    private Context mContext;
    private SQLiteDatabase mDatabase;
    /**
     * Maps column name to SQL type; init builds the create statement from it, so a column added
     * here also appears in a newly created table.
     */
    private Map<String, String> mFieldTypeMap = new HashMap();
    /**
     * Per-key SpanMeta objects filled by getItem; the setters change both these objects and the
     * table, and removeItem and popCacheKeysByStatus evict entries.
     */
    private Map<String, SpanMeta> mSpanMetaMap = new HashMap();
    /**
     * Counts openDatabase calls; only the count reaching 1 opens the database.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private SpanCacheDatabaseHelper(Context context) {
        // The version is passed as 1, matching CURRENT_VERSION; a stored database with a lower
        // version makes SQLiteOpenHelper call onUpgrade.
        super(context, DATABASE_NAME, (SQLiteDatabase.CursorFactory) null, 1);
        this.mContext = context;
        // init must run before the first getWritableDatabase, because onCreate executes the
        // statement that init builds.
        init();
    }

    public static synchronized SpanCacheDatabaseHelper getInstance(Context context) {
        SpanCacheDatabaseHelper spanCacheDatabaseHelper;
        synchronized (SpanCacheDatabaseHelper.class) {
            // The Context from the first call is kept; later calls return the same instance and
            // ignore their argument.
            if (mInstance == null) {
                mInstance = new SpanCacheDatabaseHelper(context);
            }
            spanCacheDatabaseHelper = mInstance;
        }
        return spanCacheDatabaseHelper;
    }

    public synchronized SQLiteDatabase openDatabase() {
        int incrementAndGet = this.mOpenCounter.incrementAndGet();
        // Only the first call opens the writable database; every later call returns the same
        // handle.
        if (incrementAndGet == 1) {
            this.mDatabase = mInstance.getWritableDatabase();
        }
        return this.mDatabase;
    }

    public void init() {
        this.mFieldTypeMap.put("cachekey", FIELD_TYPE_VARCHAR);
        this.mFieldTypeMap.put(FIELD_KEY_LASTSTAMP, FIELD_TYPE_INTEGER);
        this.mFieldTypeMap.put(FIELD_KEY_FRAGMENTS, "text");
        this.mFieldTypeMap.put("version", FIELD_TYPE_INTEGER);
        this.mFieldTypeMap.put(FIELD_KEY_FILESIZE, FIELD_TYPE_INTEGER);
        this.mFieldTypeMap.put(FIELD_KEY_VALIDSIZE, FIELD_TYPE_INTEGER);
        this.mFieldTypeMap.put("status", FIELD_TYPE_INTEGER);
        // Columns follow in HashMap iteration order, with a comma after every column except the
        // last, so the last column is followed directly by ' ) ;'.
        this.mCreateSql = "create table if not exists span_cache_meta (  id integer not null default 0 primary key autoincrement,";
        int i = 0;
        for (Map.Entry<String, String> entry : this.mFieldTypeMap.entrySet()) {
            i++;
            this.mCreateSql += " " + entry.getKey() + " " + entry.getValue();
            if (i < this.mFieldTypeMap.size()) {
                this.mCreateSql += " ,";
            }
        }
        this.mCreateSql += " ) ;";
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(this.mCreateSql);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it, so the stored metadata is
        // discarded.
        dropTableInner(db);
    }

    private void dropTableInner(SQLiteDatabase db) {
        db.execSQL("drop table if exists span_cache_meta");
        onCreate(db);
    }

    public void dropTable() {
        // Unlike dropTableInner, this goes through openDatabase, so it works on the shared handle
        // outside onCreate and onUpgrade.
        SQLiteDatabase openDatabase = openDatabase();
        openDatabase.execSQL("drop table if exists span_cache_meta");
        onCreate(openDatabase);
    }

    private SpanMeta getSpanMetaFromCrusor(Cursor cursor) {
        SpanMeta spanMeta = new SpanMeta();
        spanMeta.mKey = cursor.getString(cursor.getColumnIndex("cachekey"));
        spanMeta.mLastStamp = cursor.getLong(cursor.getColumnIndex(FIELD_KEY_LASTSTAMP));
        spanMeta.mVersionCode = cursor.getInt(cursor.getColumnIndex("version"));
        spanMeta.mFileSize = cursor.getInt(cursor.getColumnIndex(FIELD_KEY_FILESIZE));
        spanMeta.mValidSize = cursor.getInt(cursor.getColumnIndex(FIELD_KEY_VALIDSIZE));
        spanMeta.mStatus = SpanMetaStatus.fromInt(cursor.getInt(cursor.getColumnIndex("status")));
        // parseFragment runs last because it uses mFileSize, read above, as the limit of the last
        // fragment.
        spanMeta.parseFragment(cursor.getString(cursor.getColumnIndex(FIELD_KEY_FRAGMENTS)));
        return spanMeta;
    }

    public SpanMeta getItem(String cacheKey) {
        // A held object is returned without touching the database, so its fields may be newer than
        // the row until commitItem writes them.
        if (this.mSpanMetaMap.containsKey(cacheKey)) {
            return this.mSpanMetaMap.get(cacheKey);
        }
        SQLiteDatabase openDatabase = openDatabase();
        SpanMeta spanMeta = null;
        // Only rows whose status lies between INIT and COMPLETE inclusive count as present; a key
        // whose row has another status, or that has no row, gets a fresh row from createItem.
        Cursor query = openDatabase.query("span_cache_meta", null, "cachekey=? and " + FIELD_KEY_STATUS + ">=? and " + FIELD_KEY_STATUS + "<=? ", new String[]{cacheKey, "" + SpanMetaStatus.INIT.getValue(), "" + SpanMetaStatus.COMPLETE.getValue()}, null, null, null);
        if (query != null && query.moveToFirst()) {
            spanMeta = getSpanMetaFromCrusor(query);
        }
        query.close();
        if (spanMeta == null) {
            spanMeta = createItem(cacheKey);
        }
        // Whether read or created, the object is kept in the map, so later calls for this key skip
        // the query.
        this.mSpanMetaMap.put(cacheKey, spanMeta);
        return spanMeta;
    }

    private SpanMeta createItem(String cacheKey) {
        SQLiteDatabase openDatabase = openDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("cachekey", cacheKey);
        long currentTimeMillis = System.currentTimeMillis();
        contentValues.put(FIELD_KEY_LASTSTAMP, Long.valueOf(currentTimeMillis));
        // Only cachekey and laststamp are inserted; the other columns stay unset until
        // setFileSize, setStatus or commitItem writes them.
        openDatabase.insert("span_cache_meta", null, contentValues);
        SpanMeta spanMeta = new SpanMeta();
        spanMeta.mKey = cacheKey;
        spanMeta.mLastStamp = currentTimeMillis;
        // The in-memory object gets one empty fragment and INIT status, which setFileSize requires
        // before it accepts a size.
        spanMeta.initEmptyFragment();
        spanMeta.mStatus = SpanMetaStatus.INIT;
        return spanMeta;
    }

    /**
     * Writes every mutable field of spanMeta to the row with its key and refreshes laststamp; an
     * exception is only logged, and true is returned in every case.
     */
    public boolean commitItem(SpanMeta spanMeta) {
        try {
            SQLiteDatabase openDatabase = openDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(FIELD_KEY_FILESIZE, Integer.valueOf(spanMeta.mFileSize));
            contentValues.put(FIELD_KEY_LASTSTAMP, Long.valueOf(System.currentTimeMillis()));
            contentValues.put("version", Integer.valueOf(spanMeta.mVersionCode));
            contentValues.put(FIELD_KEY_VALIDSIZE, Integer.valueOf(spanMeta.mValidSize));
            contentValues.put("status", Integer.valueOf(spanMeta.mStatus.getValue()));
            contentValues.put(FIELD_KEY_FRAGMENTS, spanMeta.fragmentToString());
            openDatabase.update("span_cache_meta", contentValues, "cachekey=?", new String[]{spanMeta.mKey});
        } catch (Exception e) {
            Log.e("AVSDK", "SpanCacheDatabaseHelper commitItem " + e);
        }
        return true;
    }

    public boolean setLastModifiedNow(String cacheKey) {
        // getItem inserts the row when it is missing, so this refreshes the stamp of either an
        // existing or a newly inserted row.
        if (getItem(cacheKey) == null) {
            return false;
        }
        try {
            SQLiteDatabase openDatabase = openDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(FIELD_KEY_LASTSTAMP, Long.valueOf(System.currentTimeMillis()));
            openDatabase.update("span_cache_meta", contentValues, "cachekey=?", new String[]{cacheKey});
        } catch (Exception e) {
            Log.e("AVSDK", "SpanCacheDatabaseHelper commitItem " + e);
        }
        return true;
    }

    public List<FileGroup> getLruListFiles(File file) {
        LinkedList linkedList = new LinkedList();
        // Rows come back newest first by laststamp, with every status included, and each row is
        // read into a new SpanMeta rather than the one held in the map.
        Cursor query = openDatabase().query("span_cache_meta", null, null, null, null, null, "laststamp desc ");
        if (query != null && query.moveToFirst()) {
            do {
                // Each group gets the directory, this helper and that row's metadata.
                linkedList.add(new SpanFileGroup(file, this, getSpanMetaFromCrusor(query)));
            } while (query.moveToNext());
        }
        query.close();
        return linkedList;
    }

    /**
     * Sets the status on the held object first, then writes the given value and a fresh laststamp
     * to the row; a database error is logged and true is still returned.
     */
    public boolean setStatus(String cacheKey, int status) {
        SpanMeta item = getItem(cacheKey);
        if (item == null) {
            return false;
        }
        item.mStatus = SpanMetaStatus.fromInt(status);
        try {
            SQLiteDatabase openDatabase = openDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(FIELD_KEY_LASTSTAMP, Long.valueOf(System.currentTimeMillis()));
            contentValues.put("status", Integer.valueOf(status));
            openDatabase.update("span_cache_meta", contentValues, "cachekey=?", new String[]{cacheKey});
        } catch (Exception e) {
            Log.e("AVSDK", "SpanCacheDatabaseHelper commitItem " + e);
        }
        return true;
    }

    /**
     * Accepted only once per key, because it needs INIT status and moves the item to DOWNLOADING,
     * so a second call returns false. The first fragment's limit becomes the file size, so the
     * first gap spans the whole file; the fragments are stored later by commitItem. For example, a
     * new key with size 5000 gets a first fragment limited at 5000 and status DOWNLOADING.
     */
    public boolean setFileSize(String cacheKey, int fileSize) {
        SpanMeta item = getItem(cacheKey);
        if (item != null && item.mStatus.isInit()) {
            item.mFileSize = fileSize;
            item.mFragemntArray.get(0).mLimit = fileSize;
            item.mStatus = SpanMetaStatus.DOWNLOADING;
            try {
                SQLiteDatabase openDatabase = openDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put(FIELD_KEY_LASTSTAMP, Long.valueOf(System.currentTimeMillis()));
                contentValues.put("status", Integer.valueOf(item.mStatus.getValue()));
                contentValues.put(FIELD_KEY_FILESIZE, Integer.valueOf(fileSize));
                openDatabase.update("span_cache_meta", contentValues, "cachekey=?", new String[]{cacheKey});
            } catch (Exception e) {
                Log.e("AVSDK", "SpanCacheDatabaseHelper commitItem " + e);
            }
            return true;
        }
        return false;
    }

    public boolean removeItem(String cacheKey) {
        // The map entry is dropped before the delete, so even if the delete fails, the next
        // getItem queries the table again.
        this.mSpanMetaMap.remove(cacheKey);
        try {
            openDatabase().delete("span_cache_meta", "cachekey=?", new String[]{cacheKey});
        } catch (Exception e) {
            Log.e("AVSDK", "SpanCacheDatabaseHelper commitItem " + e);
        }
        return true;
    }

    /**
     * Closing stores the same full set of columns as commitItem.
     */
    public boolean close(SpanMeta spanMeta) {
        return commitItem(spanMeta);
    }

    /**
     * Deletes every row with this status after reading their keys. The deleted entries are also
     * removed from the in-memory map.
     */
    public List<String> popCacheKeysByStatus(SpanMetaStatus spanMetaStatus) {
        LinkedList linkedList = new LinkedList();
        SQLiteDatabase openDatabase = openDatabase();
        Cursor query = openDatabase.query("span_cache_meta", null, "status=?", new String[]{"" + spanMetaStatus.getValue()}, null, null, null);
        if (query.moveToFirst()) {
            while (true) {
                String cacheKey = query.getString(query.getColumnIndex("cachekey"));
                linkedList.add(cacheKey);
                // Evicting here keeps a later getItem from returning the deleted entry; that call
                // reads or creates a row instead.
                this.mSpanMetaMap.remove(cacheKey);
                if (!query.moveToNext()) {
                    break;
                }
            }
        }
        query.close();
        // The delete repeats the status filter of the query above, after the cursor is closed.
        openDatabase.delete("span_cache_meta", "status=?", new String[]{"" + spanMetaStatus.getValue()});
        return linkedList;
    }
}
