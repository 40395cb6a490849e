package com.alibaba.triver.center.storage;

/** One row of the app info cache (table cached_app_info2 of AppInfoDbHelper). */
public class AppInfoDao {

    /** The row's key. */
    public String appId;

    public String version;
}
