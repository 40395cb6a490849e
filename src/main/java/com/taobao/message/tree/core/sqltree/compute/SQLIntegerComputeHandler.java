/*
 * Reads a single long from the first column of the cursor's first row, and falls back to 0 when
 * the cursor has no row.
 */
package com.taobao.message.tree.core.sqltree.compute;

import com.taobao.android.cipherdb.CipherCursor;
import com.taobao.message.tree.core.sqltree.BaseSQLComputeHandler;

public class SQLIntegerComputeHandler extends BaseSQLComputeHandler<Long> {
    @Override
    protected Long getResult(CipherCursor cursor) {
        long result = getDefault();
        if (cursor.moveToNext()) {
            result = cursor.getLong(0);
        }
        return result;
    }

    @Override
    protected Long getDefault() {
        return 0L;
    }
}
