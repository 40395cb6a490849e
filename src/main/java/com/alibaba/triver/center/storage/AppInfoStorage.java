package com.alibaba.triver.center.storage;

/** The stored app infos of mini programs, kept by AppInfoCenter (memory and database). */
public class AppInfoStorage {
    private static final AppInfoStorage INSTANCE = new AppInfoStorage();

    public static AppInfoStorage getInstance() {
        return INSTANCE;
    }

    /** Drops the app's stored info from memory and the database. */
    public void deleteById(String appId) {
        AppInfoCenter.getInstance().deleteAppInfo(appId);
    }
}
