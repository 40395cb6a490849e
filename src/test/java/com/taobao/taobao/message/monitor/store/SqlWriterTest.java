/*
 * Calls the Kotlin helpers insertRow and updateRow against in-memory SQLite databases and checks
 * both their boolean results and the table afterwards. insertRow takes the table, an optional
 * column name that lets an empty map be inserted, a column map and a conflict constant. updateRow
 * sets one column where a key column equals a value.
 */
package com.taobao.taobao.message.monitor.store;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SqlWriterTest {

    @Test
    public void insertsBoundValuesThenUpdatesByKey() {
        // SQLiteDatabase.create(null) opens a new in-memory database, so each test starts empty.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE log (id INTEGER PRIMARY KEY, status TEXT)");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", 7);
        row.put("status", "it's new");
        // The value contains a quote, so this insert succeeds only if the helper copes with quotes
        // in values.
        assertTrue(SqlWriterKt.insertRow(db, "log", null, row, SQLiteDatabase.CONFLICT_NONE));
        // A second insert of the same key fails under CONFLICT_NONE and is ignored under CONFLICT_IGNORE.
        assertFalse(SqlWriterKt.insertRow(db, "log", null, row, SQLiteDatabase.CONFLICT_NONE));
        // CONFLICT_IGNORE turns the duplicate into a no-op that is still reported as true.
        assertTrue(SqlWriterKt.insertRow(db, "log", null, row, SQLiteDatabase.CONFLICT_IGNORE));
        assertTrue(SqlWriterKt.updateRow(db, "log", "status", "sent", "id", 7));
        try (Cursor c = db.rawQuery("SELECT id, status FROM log", null)) {
            // One row after three inserts, so only the first insert stored anything.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("sent", c.getString(1));
        }
    }

    @Test
    public void conflictIndexOutsideTheTableGivesFalse() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE log (id INTEGER PRIMARY KEY, status TEXT)");
        // The conflict constants run from CONFLICT_NONE (0) to CONFLICT_REPLACE (5). The value 6
        // falls outside that range, and insertRow reports false instead of throwing.
        assertFalse(SqlWriterKt.insertRow(db, "log", "status", new LinkedHashMap<>(), 6));
        // The same empty map with CONFLICT_NONE succeeds, so the false above comes from the
        // conflict value alone.
        assertTrue(SqlWriterKt.insertRow(db, "log", "status", new LinkedHashMap<>(), SQLiteDatabase.CONFLICT_NONE));
    }
}
