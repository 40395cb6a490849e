/*
 * Keeps an index of files under rootDir in an SQLite table, one row per unique tag, plus a running
 * byte total held in memory. initialize seeds the total from the table. lookup turns a tag into a
 * file and refreshes its access time. store records a file, recounts the total and evicts the
 * least recently accessed rows and their files until the total fits capacity. The public methods
 * synchronize on the instance, and freeSpace runs only inside store.
 */
package com.taobao.taopai.business.music.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Downloaded files of a directory, recorded by tag (their url) in a database: a lookup finds a
 * stored file, and storing beyond the capacity deletes the least recently used files.
 */
public class FileCache {
    private static final String TABLE = "files";

    private final File rootDir;
    private final long capacity;
    private final SQLiteOpenHelper helper;
    /**
     * Sum of the size column. It holds a value only after initialize has run, and store reruns
     * initialize on each call.
     */
    private long totalBytes;

    public static class CacheEntry {
        public String tag;
        public File cacheFile;

        CacheEntry(String tag, File cacheFile) {
            this.tag = tag;
            this.cacheFile = cacheFile;
        }
    }

    public FileCache(Context context, File rootDir, String dbName, long capacity) {
        this.rootDir = rootDir;
        this.capacity = capacity;
        this.helper = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The UNIQUE tag column is what lets store replace a tag's earlier row instead of
                // adding a second one.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " tag TEXT UNIQUE, filename TEXT, size INTEGER, last_access INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized void initialize() {
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT SUM(size) FROM " + TABLE, null)) {
            totalBytes = c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    public synchronized CacheEntry lookup(String tag) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String filename;
        try (Cursor c = db.query(TABLE, new String[] {"filename"}, "tag = ?", new String[] {tag},
                null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            filename = c.getString(0);
        }
        ContentValues values = new ContentValues();
        // Touching last_access on each hit is what lets freeSpace evict by least recent use rather
        // than by insertion order.
        values.put("last_access", System.currentTimeMillis());
        db.update(TABLE, values, "tag = ?", new String[] {tag});
        return new CacheEntry(tag, new File(rootDir, filename));
    }

    public synchronized void store(String tag, File file) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tag", tag);
        values.put("filename", file.getName());
        values.put("size", file.length());
        values.put("last_access", System.currentTimeMillis());
        // CONFLICT_REPLACE swaps out any existing row for the same tag instead of failing. The
        // size is read from the file at this moment.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // Recounting from the table, rather than adding file.length(), keeps a replaced row's old
        // size out of the total.
        initialize();
        freeSpace(db);
    }

    private void freeSpace(SQLiteDatabase db) {
        if (totalBytes <= capacity) {
            return;
        }
        try (Cursor c = db.query(TABLE, new String[] {"_id", "filename", "size"}, null, null, null,
                null, "last_access ASC")) {
            while (totalBytes > capacity && c.moveToNext()) {
                // The file is deleted before its row. The result of delete is not checked, and the
                // row's size comes off the total either way.
                new File(rootDir, c.getString(1)).delete();
                db.delete(TABLE, "_id = ?", new String[] {String.valueOf(c.getLong(0))});
                totalBytes -= c.getLong(2);
            }
        }
    }
}
