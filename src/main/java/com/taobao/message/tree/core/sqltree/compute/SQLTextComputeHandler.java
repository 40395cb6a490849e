/*
 * Reads a single string from the first column of the cursor's first row, and falls back to an
 * empty string when the cursor has no row.
 */
package com.taobao.message.tree.core.sqltree.compute;

import com.taobao.android.cipherdb.CipherCursor;
import com.taobao.message.tree.core.sqltree.BaseSQLComputeHandler;

public class SQLTextComputeHandler extends BaseSQLComputeHandler<String> {
    @Override
    protected String getResult(CipherCursor cursor) {
        String result = getDefault();
        if (cursor.moveToNext()) {
            result = cursor.getString(0);
        }
        return result;
    }

    @Override
    protected String getDefault() {
        return "";
    }
}
