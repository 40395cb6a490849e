/*
 * Reads query rows from a native statement handle through CipherDBBridge. The caller calls next to
 * step to a row, reads columns with getString or getLong, and then calls close. When the bridge
 * throws an Error, the handle is set to 0 and the method returns its default: null, 0, false or
 * -1.
 */
package com.taobao.android.cipherdb;

public class CipherResultSet {

    public static final int TYPE_INTEGER = 1;

    public static final int TYPE_FLOAT = 2;

    public static final int TYPE_TEXT = 3;

    public static final int TYPE_BLOB = 4;

    public static final int TYPE_NULL = 5;

    long statementHandle = 0;
    /**
     * Passed unchanged to every bridge call; it starts false.
     */
    boolean threadSafe = false;

    public CipherResultSet(long statementHandle) {
        this.statementHandle = statementHandle;
    }

    public long getStatementHandle() {
        return statementHandle;
    }

    public String getString(final int index) {
        String result = null;
        try {

            result = CipherDBBridge.getColumnString(statementHandle, threadSafe, index);

        } catch (Error e) {
            statementHandle = 0;
        }
        return result;
    }

    public long getLong(final int index) {
        long result = 0;
        try {
            result = CipherDBBridge.getColumnLong(statementHandle, threadSafe, index);
        } catch (Error e) {
            statementHandle = 0;
        }
        return result;
    }

    public boolean next() {
        boolean result = false;
        try {
            result = CipherDBBridge.execStepStatement(statementHandle, threadSafe);
        } catch (CipherDBException e) {
            result = false;
        } catch (Error e) {
            statementHandle = 0;
        }
        return result;
    }


    /**
     * The handle is zeroed whether or not closing succeeded. The result is the bridge's return
     * value, or 0 if it threw an Error.
     */
    public int close() {
        int ret = 0;
        try {
            ret = CipherDBBridge.closeStatement(statementHandle, threadSafe);
        } catch (Error e) {
        }

        statementHandle = 0;
        return ret;
    }


    public int getColumnCount() {
        // -1 marks failure, which a real count of zero columns cannot be confused with.
        int result = -1;
        try {
            result = CipherDBBridge.getColumnCount(statementHandle, threadSafe);
        } catch (Error e) {
            statementHandle = 0;
        }
        return result;
    }

}
