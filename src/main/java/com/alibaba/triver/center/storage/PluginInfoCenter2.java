/*
 * Caches plugin records and plugin subscriptions in memory over the cached_plugin_info and
 * cached_plugin_subscription tables reached through TriverDBProxy. Plugin lookups check a
 * ten-entry LRU keyed by pluginId, then query the table, choosing the highest version when several
 * rows match, and store that pick in memory. Subscriptions are held as a map from pluginId to a
 * set of strings, filled lazily from the database and updated alongside it. All public methods
 * synchronize on the singleton, skip database work when the proxy is not ready, and build SQL by
 * concatenation with quoted values passed through escapeSql.
 */
package com.alibaba.triver.center.storage;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PluginInfoCenter2 {

    private static PluginInfoCenter2 instance;

    /**
     * Holds one record per pluginId, so two versions of a plugin displace each other here even
     * though the table can hold both.
     */
    private static LruCache<String, PluginInfoDao> pluginInfoCache = new LruCache<>(10);
    /**
     * A plain HashMap, reached only from the synchronized methods of the singleton; a set found
     * here may not hold every subscription, which is why a miss still checks the database.
     */
    private static Map<String, Set<String>> subscriptions = new HashMap<>();

    private PluginInfoCenter2() {

    }

    public static synchronized PluginInfoCenter2 getInstance() {
        if (instance == null) {
            instance = new PluginInfoCenter2();
        }
        return instance;
    }

    @WorkerThread
    public synchronized PluginInfoDao queryPluginInfo(String pluginId, String version) {
        try {
            // A null, empty or "*" version accepts any version, dropping the version filter from
            // both the memory check and the SQL.
            boolean hasVersion = !TextUtils.isEmpty(version) && !"*".equals(version);
            /*先从内存中获取*/
            PluginInfoDao pluginInfoDao = pluginInfoCache.get(pluginId);
            if (pluginInfoDao != null && (!hasVersion || version.equals(pluginInfoDao.version))) {
                RVLogger.d("PluginInfoCenter", pluginId + " hit RAMCache");

                return pluginInfoDao;
            }
            /*从缓存库获取*/
            TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
            if (db.isReady()) {
                String sql = hasVersion ? "SELECT * FROM " + "cached_plugin_info" + " WHERE " + "pluginId" + "=" + "'" + escapeSql(pluginId) + "'" + " AND " + "version" + "=" + "'" + escapeSql(version) + "'"
                        + " ORDER BY id DESC" :
                        "SELECT * FROM " + "cached_plugin_info" + " WHERE " + "pluginId" + "=" + "'" + escapeSql(pluginId) + "'" + " ORDER BY id DESC";
                List<PluginInfoDao> list = db.queryPluginSQL(sql);
                if (list != null) {
                    // A single row is taken as is. With several, the highest version per
                    // compareVersion wins, and since only a strictly greater version replaces the
                    // pick, ties keep the row with the larger id. For versions 1.0.2 (id 5) and
                    // 1.1.0 (id 3), id 5 comes first and 1.1.0 then replaces it. An empty list
                    // yields null.
                    if (list.size() == 1) {
                        pluginInfoDao = list.get(0);
                    } else {
                        PluginInfoDao maxVersionInfo = null;
                        for (PluginInfoDao info : list) {
                            if (maxVersionInfo == null || RVResourceUtils.compareVersion(info.version, maxVersionInfo.version) > 0) {
                                maxVersionInfo = info;
                            }
                        }
                        pluginInfoDao = maxVersionInfo;
                    }
                }
                if (pluginInfoDao != null) {
                    // Cached even on a version mismatch, replacing any earlier entry for this
                    // pluginId.
                    pluginInfoCache.put(pluginId, pluginInfoDao);
                    if (hasVersion && !version.equals(pluginInfoDao.version)) {
                        RVLogger.d("PluginInfoCenter", pluginId + " don't hit DBCache, version is different!");
                        return null;
                    }
                    RVLogger.d("PluginInfoCenter", pluginId + " hit DBCache");

                    return pluginInfoDao;
                }
            }
        } catch (Exception e) {
            RVLogger.e("PluginInfoCenter", "selectInfoById error", e);
        }
        return null;
    }

    @WorkerThread
    public synchronized void deletePluginInfo(String pluginId, String version) {
        //删除内存中的info
        pluginInfoCache.remove(pluginId);
        try {
            TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
            if (db.isReady()) {
                String sql = "DELETE FROM " + "cached_plugin_info" + " WHERE " + "pluginId" + "=" + "'" + escapeSql(pluginId) + "'" + " AND " + "version" + "=" + "'" + escapeSql(version) + "'";
                db.execSQL(sql);
            }
        } catch (Exception e) {
            RVLogger.e("PluginInfoCenter", "deleteByIdAndVersion error", e);
        }
    }

    @WorkerThread
    public synchronized void clearAll() {
        if (pluginInfoCache != null) {
            // Memory is cleared before the database is checked, so both caches empty even when no
            // rows can be deleted.
            pluginInfoCache.evictAll();
        }
        if (subscriptions != null) {
            subscriptions.clear();
        }
        try {
            TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
            if (db.isReady()) {
                String sql = "DELETE FROM " + "cached_plugin_info";
                db.execSQL(sql);
                String sql2 = "DELETE FROM " + "cached_plugin_subscription";
                db.execSQL(sql2);
            }
        } catch (Exception e) {
            RVLogger.e("PluginInfoCenter", "deleteById error", e);
        }
    }

    @WorkerThread
    public synchronized void insertOrUpdatePluginInfo(PluginInfoDao info) {
        try {
            TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
            if (db.isReady()) {
                String querySql = "SELECT * FROM " + "cached_plugin_info" + " WHERE " + "pluginId" + "=" + "'" + escapeSql(info.pluginId) + "'";
                // If the proxy returns null, size() throws, the exception is logged below and
                // nothing is written.
                List<PluginInfoDao> list = db.queryPluginSQL(querySql);
                if (list.size() >= 3) {
                    //获取版本最低的那一个
                    PluginInfoDao minVersionInfo = null;
                    for (PluginInfoDao p : list) {
                        if (minVersionInfo == null || RVResourceUtils.compareVersion(minVersionInfo.version, p.version) > 0) {
                            minVersionInfo = p;
                        }
                    }
                }
                // The write happens regardless of how many rows already exist for this pluginId.
                replacePluginInfo(info);
            }
        } catch (Exception e) {
            RVLogger.e("PluginInfoCenter", "insertOrUpdateInfo error", e);
        }
    }

    @WorkerThread
    public synchronized void clearUnusedPluginInfoExcept(long time, List<String> pluginIds) {
        try {
            TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
            if (db.isReady()) {
                //删除id之外、时间超出一段时间的数据
                StringBuilder sb = new StringBuilder();
                if (pluginIds != null) {
                    for (Iterator<String> i
                            = pluginIds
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
                // One cutoff serves both tables: with time = 3600000, every plugin row last
                // requested over an hour ago is deleted unless its pluginId is listed, and every
                // subscription older than an hour is deleted with no exception list. Memory caches
                // are left as they are.
                long expire = (System.currentTimeMillis() - time);
                String sql = "DELETE FROM " + "cached_plugin_info" + " WHERE " + "lastRequestTimeStamp" + " < " + expire
                        + " AND " + "pluginId" + " NOT IN (" + sb.toString() + ")";
                db.execSQL(sql);

                String subscriptionSQL = "DELETE FROM " + "cached_plugin_subscription" + " WHERE " + "lastRequestTimeStamp" + " < " + expire;
                db.execSQL(subscriptionSQL);
            }
        } catch (Exception e) {
            RVLogger.e("PluginInfoCenter", "clearUnusedExcept error", e);
        }
    }

    private void replacePluginInfo(PluginInfoDao pluginInfo) {

        // As with app records, only a pluginId already cached is refreshed; new plugins enter
        // memory only through queryPluginInfo.
        PluginInfoDao cache = pluginInfoCache.get(pluginInfo.pluginId);
        if (cache != null) {
            pluginInfoCache.put(pluginInfo.pluginId, pluginInfo);
        }
        // pluginInfo is stored as escaped JSON text; a null version, type or extra is stored as an
        // empty string, and the timestamps go in as unquoted numbers.
        String valuePluginInfo = "'" + escapeSql(JSON.toJSONString(pluginInfo.pluginInfo)) + "'";
        String value_version = pluginInfo.version == null ? "" : pluginInfo.version;
        String type = pluginInfo.type == null ? "" : pluginInfo.type;
        String extra = pluginInfo.extra == null ? "" : pluginInfo.extra;
        // The column list omits id, so SQLite assigns it, giving the order used by ORDER BY id
        // DESC in queryPluginInfo.
        String sql = "REPLACE INTO " + "cached_plugin_info" +
                "(" + "pluginId, " + "lastUsedTimeStamp, " + "lastRequestTimeStamp, " + "version, " + "pluginInfo, "
                + "type, " + "extra" + ")" +
                " VALUES('" + escapeSql(pluginInfo.pluginId) + "', " + pluginInfo.lastUsedTimeStamp + ", "
                + pluginInfo.lastRequestTimeStamp + ", '" + escapeSql(value_version) + "', " + valuePluginInfo
                + ", '" + escapeSql(type) + "', '" + escapeSql(extra) + "')";
        TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
        db.execSQL(sql);
    }

    @WorkerThread
    public synchronized boolean hasSubscription(String pluginId, String url) {
        //检测内存中的数据
        Set<String> set = subscriptions.get(pluginId);
        // A memory hit answers at once; a set that lacks url is not taken as complete, and the
        // database is checked instead.
        if (set != null && set.contains(url)) {
            return true;
        }
        //检测硬盘中的数据
        TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
        if (db.isReady()) {
            String sql = "SELECT * FROM " + "cached_plugin_subscription" + " WHERE " + "pluginId" + "=" + "'" + escapeSql(pluginId) + "'";
            Set<String> configSet = db.queryPluginSubscriptionSQL(sql);
            if (configSet != null && !configSet.isEmpty()) {
                // The database set replaces the memory one for this pluginId; an empty result is
                // not cached, so the next call queries again.
                subscriptions.put(pluginId, configSet);
                return configSet.contains(url);
            }
        }
        return false;
    }


    @WorkerThread
    public synchronized boolean deleteSubscription(String pluginId, String appId) {
        // An empty pluginId is rejected without touching memory or the database.
        if (TextUtils.isEmpty(pluginId)) {
            return false;
        }
        Set<String> set = subscriptions.get(pluginId);
        if (set != null) {
            // A given appId removes just that subscription; an empty appId drops every
            // subscription of the plugin, matching the SQL below, which then filters only by
            // pluginId.
            if (!TextUtils.isEmpty(appId)) {
                set.remove(appId);
            } else {
                subscriptions.remove(pluginId);
            }
        }
        TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
        if (db.isReady()) {
            String sql = "DELETE FROM " + "cached_plugin_subscription" + " WHERE " + "pluginId" + "=" + "'" + escapeSql(pluginId) + "'";
            if (!TextUtils.isEmpty(appId)) {
                sql += (" And " + "appId" + "=" + "'" + escapeSql(appId) + "'");
            }
            // The result reports the database delete; memory has already changed even when this
            // returns false.
            return db.execSQL(sql);
        }
        return false;
    }

    @WorkerThread
    public synchronized void addSubscription(String pluginId, String appId) {
        Set<String> set = subscriptions.get(pluginId);
        if (set == null) {
            // A set is created for a pluginId seen for the first time; the HashSet ignores a
            // repeated appId.
            set = new HashSet<>();
        }
        set.add(appId);
        subscriptions.put(pluginId, set);
        TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
        if (db.isReady()) {
            // The row is stamped with the current time, so clearUnusedPluginInfoExcept measures
            // its age from when it was added; extra is stored as an empty string.
            String sql = "REPLACE INTO " + "cached_plugin_subscription" +
                    "(" + "pluginId, " + "appId, " + "lastRequestTimeStamp" + ", " + "extra" + ")" +
                    " VALUES('" + escapeSql(pluginId) + "', '" + escapeSql(appId) + "'," + System.currentTimeMillis() + "," + "'')";
            RVProxy.get(TriverDBProxy.class).execSQL(sql);
        }
    }

    //拼接SQL字符串时转义单引号
    private static String escapeSql(String value) {
        // Doubling each single quote keeps the value inside its quoted SQL literal, e.g. a'b
        // becomes a''b; a null value becomes the text "null".
        return String.valueOf(value).replace("'", "''");
    }
}
