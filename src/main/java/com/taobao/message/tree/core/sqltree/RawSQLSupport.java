/*
 * Raw query access returning the database result and cursor, plus cursor recycling and pool
 * cleanup.
 */
package com.taobao.message.tree.core.sqltree;

import com.taobao.android.cipherdb.Cursor;
import com.taobao.android.cipherdb.ReturnCode;

interface RawSQLSupport {
    ReturnCode rawQuery(String sql, Object[] values);

    void recycle(String sql, Cursor o);

    void cleanRecyclePool();
}
