/*
 * Adds a per-SQL pool of prepared statements on top of the base statement layer. recycle parks a
 * submitter under its SQL text, getStatement resets and reuses it before falling back to the base,
 * and cleanRecyclePool releases whatever is still parked.
 */
package com.taobao.message.sqlite;

import com.taobao.android.cipherdb.BasePreStat;
import com.taobao.android.cipherdb.CommentSubmitter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CipherDBEx extends BasePreStat{

    protected SQLiteBridge mSqliteBridge = new SQLiteBridge();
    private Map<String ,CommentSubmitter> mRecyclerMap = new ConcurrentHashMap<>();

    static {
        // Runs when the class initializes, so the library is loaded before any constructor calls
        // the native init().
        System.loadLibrary("sqlite-jni");
    }

    public CipherDBEx(String dbFullName, int mode) {
        super(dbFullName, mode);
        mSqliteBridge.init();
    }

    public CipherDBEx(String dbFullName, int mode, String key) {
        super(dbFullName, mode, key);
        mSqliteBridge.init();
    }

    /**
     * Holds one submitter per SQL string, and a later put for the same SQL replaces the entry.
     * ConcurrentHashMap rejects a null sql or submitter.
     */
    public void recycle(String sql, CommentSubmitter submitter){
        mRecyclerMap.put(sql, submitter);
    }

    public void cleanRecyclePool(){
        for(CommentSubmitter s : mRecyclerMap.values()){
            s.release();
        }
        mRecyclerMap.clear();
    }

    public void registerCustomFunction(SQLiteCustomFunction f){
        if(nativeCipherDBInstance != 0) {
            new SQLiteBridge().registerCustomFunction(nativeCipherDBInstance, f);
        }
    }

    public int dbThreadsafe(){return mSqliteBridge.threadsafe();}

    @Override
    public long getStatement(String sql){
        // The entry is removed, so a parked statement is handed out only once. If reset returns
        // nonzero, the submitter is released and a new statement comes from the base.
        CommentSubmitter submitter = mRecyclerMap.remove(sql);
        if(submitter != null){
            long statement = submitter.getStatementHandle();
            int code = cipherDBBridge.reset(statement, true);
            if(code == 0){
                return statement;
            }
            submitter.release();
        }
        return super.getStatement(sql);
    }
}
