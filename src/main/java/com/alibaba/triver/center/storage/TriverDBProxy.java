package com.alibaba.triver.center.storage;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

/**
 * The app info cache database (tables of AppInfoDbHelper); the host sets the implementation
 * through RVProxy.
 */
public interface TriverDBProxy extends Proxiable {

    /** Whether the database is open for reads and writes. */
    boolean isReady();

    /** Rows of cached_app_info2 that the query selects, keyed by appId. */
    Map<String, AppInfoDao> querySQL(String sql);

    void execSQL(String sql);

    /** Writes the app's row (appId is the key), replacing the stored one. */
    void insertOrUpdate(AppInfoDao info);
}
