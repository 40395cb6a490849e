/*
 * Caches app records in a ten-entry in-memory LRU keyed by appId, backed by the cached_app_info2
 * SQLite table reached through TriverDBProxy, and also keeps one accelerator config in
 * preferences. Lookups try memory first, then fall back to a SQL query whose result is put back
 * into memory. Writes go to the database and refresh memory only for appIds already cached. Every
 * public method is synchronized on the singleton and skips database work when the proxy reports it
 * is not ready. SQL is built by string concatenation, with each quoted value passed through
 * escapeSql.
 */
package com.alibaba.triver.center.storage;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.center.AcceleratorConfig;
import com.alibaba.triver.kit.api.util.TriverPreferences;
import com.alibaba.triver.utils.CommonUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppInfoCenter {

    private static AppInfoCenter instance;

    /**
     * Static and shared by all callers; LruCache counts entries here, so at most ten apps stay in
     * memory and the least recently used one is evicted first.
     */
    private static LruCache<String, AppInfoDao> appInfoCache = new LruCache<>(10);

    private AppInfoCenter() {

    }

    /**
     * Synchronized lazy creation, so concurrent first calls still end up sharing one instance.
     */
    public static synchronized AppInfoCenter getInstance() {
        if (instance == null) {
            instance = new AppInfoCenter();
        }
        return instance;
    }

    @WorkerThread
    public synchronized AppInfoDao queryAppInfo(String appId, String version) {
        try {
            // A null, empty or "*" version means any version is acceptable, so both the memory
            // check and the SQL filter then ignore the version column.
            boolean hasVersion = !TextUtils.isEmpty(version) && !"*".equals(version);
            /*先从内存中获取*/
            AppInfoDao appInfoDao = appInfoCache.get(appId);
            if (appInfoDao != null && (!hasVersion || version.equals(appInfoDao.version))) {
                // Unless the cache is configured as shared, callers get a JSON round-trip copy, so
                // their changes don't alter the cached entry; the database path below returns the
                // stored object itself.
                if (!CommonUtils.isAppInfoCacheShared()) {
                    /*返回缓存对象的副本*/
                    return JSON.parseObject(JSONObject.toJSONString(appInfoDao), AppInfoDao.class);
                }
                return appInfoDao;
            }
            /*从缓存库获取*/
            TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
            if (db.isReady()) {
                String sql = hasVersion ? "SELECT * FROM " + "cached_app_info2" + " WHERE " + "appId" + "=" + "'" + escapeSql(appId) + "'" + " AND " + "version" + "=" + "'" + escapeSql(version) + "'" :
                        "SELECT * FROM " + "cached_app_info2" + " WHERE " + "appId" + "=" + "'" + escapeSql(appId) + "'";
                Map<String, AppInfoDao> map = db.querySQL(sql);
                if (map != null) {
                    // appId is the table's primary key and the proxy returns rows keyed by appId,
                    // so at most one record comes back.
                    appInfoDao = map.get(appId);
                }
                if (appInfoDao != null) {
                    // The row is cached even when its version differs, so a later version-less
                    // query hits memory; the mismatch itself is reported as null.
                    appInfoCache.put(appId, appInfoDao);
                    if (hasVersion && !version.equals(appInfoDao.version)) {
                        RVLogger.d("AppInfoCenter", appId + " don't hit DBCache, version is different!");
                        return null;
                    }
                    return appInfoDao;
                }
            }
        } catch (Exception e) {
            // Any exception during the lookup is logged and the method falls through to return
            // null.
            RVLogger.e("AppInfoCenter", "selectInfoById error", e);
        }
        return null;
    }

    @WorkerThread
    public synchronized void deleteAppInfo(String appId) {
        //删除内存中的appInfo
        appInfoCache.remove(appId);
        try {
            TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
            if (db.isReady()) {
                String sql = "DELETE FROM " + "cached_app_info2" + " WHERE " + "appId" + "=" + "'" + escapeSql(appId) + "'";
                db.execSQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e("AppInfoCenter", "deleteById error", e);
        }
    }

    @WorkerThread
    public synchronized void insertOrUpdateAppInfo(AppInfoDao info) {
        try {
            TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
            if (db.isReady()) {
                // When the database is not ready nothing is written, not even to memory.
                putAppInfo(info);
            }
        } catch (Exception e) {
            RVLogger.e("AppInfoCenter", "insertOrUpdateInfo error", e);
        }
    }

    @WorkerThread
    public synchronized void insertOrUpdateAppInfos(List<AppInfoDao> infos) {
        try {
            TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
            if (db.isReady()) {
                // A null list throws here and is caught below; an exception partway stops the
                // loop, leaving the earlier records written.
                for (AppInfoDao info : infos) {
                    putAppInfo(info);
                }
            }
        } catch (Exception e) {
            RVLogger.e("AppInfoCenter", "insertOrUpdateInfos error", e);
        }
    }

    @WorkerThread
    public synchronized void clearUnusedAppInfoExcept(long time, List<String> appIds) {
        try {
            TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
            if (db.isReady()) {
                //删除id之外、时间超出一段时间的数据
                StringBuilder sb = new StringBuilder();
                if (appIds != null) {
                    for (Iterator<String> i
                            = appIds
                            .iterator();
                         i.hasNext(); ) {
                        sb.append("'");
                        sb.append(escapeSql(i.next()));
                        sb.append("'");
                        if (i.hasNext()) {
                            sb.append(",");
                        }
                    }
                }
                // time is a retention window in milliseconds: with time = 86400000 the cutoff is
                // now minus one day, and rows last requested before it are removed unless their
                // appId is listed. The memory cache is not touched.
                String sql = "DELETE FROM " + "cached_app_info2" + " WHERE " + "lastRequestTimeStamp" + " < " + (System.currentTimeMillis() - time) + " AND " + "appId" + " NOT IN (" + sb.toString() + ")";
                db.execSQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e("AppInfoCenter", "clearUnusedExcept error", e);
        }
    }

    @WorkerThread
    public synchronized AcceleratorConfig getConfig() {
        // A config set by saveConfig is returned directly; otherwise the stored JSON is parsed on
        // every call without being kept in the field, and null comes back when nothing is stored
        // or parsing fails.
        if (config != null) {
            return config;
        }
        AcceleratorConfig result = null;
        try {
            String configStr = TriverPreferences.getString("accelerator_config", null);
            if (!TextUtils.isEmpty(configStr)) {
                result = JSONObject.parseObject(configStr, AcceleratorConfig.class);
            }
        } catch (Exception e) {
            RVLogger.e("AppInfoCenter", "getConfig errorr", e);
        }
        return result;
    }


    private AcceleratorConfig config;

    @WorkerThread
    public synchronized void saveConfig(AcceleratorConfig config) {
        // The field is set before persisting, so getConfig returns this value even if writing to
        // preferences fails.
        this.config = config;
        try {
            TriverPreferences.putString("accelerator_config", JSONObject.toJSONString(config));
        } catch (Exception e) {
            RVLogger.e("AppInfoCenter", "saveConfig error", e);
        }
    }


    @WorkerThread
    public synchronized void clearAllAppInfoExcept(List<String> appIds) {
        try {
            if (appInfoCache != null) {
                // Every cached entry is evicted, including the appIds being kept, so those are
                // reloaded from the database on their next query.
                appInfoCache.evictAll();
            }
            TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
            if (db.isReady()) {
                StringBuilder sb = new StringBuilder();
                if (appIds != null) {
                    for (Iterator<String> i
                            = appIds
                            .iterator();
                         i.hasNext(); ) {
                        sb.append("'");
                        sb.append(escapeSql(i.next()));
                        sb.append("'");
                        if (i.hasNext()) {
                            sb.append(",");
                        }
                    }
                }
                // Unlike clearUnusedAppInfoExcept, no age cutoff applies: every row whose appId is
                // not listed is removed.
                String sql = "DELETE FROM cached_app_info2 WHERE appId NOT IN (" + sb.toString() + ")";
                db.execSQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e("AppInfoCenter", "clearUnusedExcept error", e);
        }
    }


    private void putAppInfo(AppInfoDao info) {
        // Memory is refreshed only for appIds already cached; an uncached app is not added here,
        // so the cache fills only through queryAppInfo.
        AppInfoDao cache = appInfoCache.get(info.appId);
        if (cache != null) {
            appInfoCache.put(info.appId, info);
        }
        TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
        db.insertOrUpdate(info);
    }

    //拼接SQL字符串时转义单引号
    private static String escapeSql(String value) {
        // Doubling each single quote keeps the value inside its quoted SQL literal, e.g. a'b
        // becomes a''b; a null value becomes the text "null".
        return String.valueOf(value).replace("'", "''");
    }
}
