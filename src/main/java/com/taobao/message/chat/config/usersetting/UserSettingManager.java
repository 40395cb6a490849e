/*
 * Keeps one shared list of listeners and calls each of them, in the order they were added, with
 * the map of changed keys. The change map comes from package code only, because notifyChanged is
 * package-private.
 */
package com.taobao.message.chat.config.usersetting;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the listeners which user settings changed (key to new value) when UserSettingSwitch writes.
 */
public class UserSettingManager {

    public interface SettingListener {
        void settingChanged(Map<String, String> map);
    }

    private static final UserSettingManager INSTANCE = new UserSettingManager();

    /**
     * Copy-on-write lets a listener add or remove listeners while a notification runs: the loop
     * walks a snapshot and never throws ConcurrentModificationException.
     */
    private final List<SettingListener> mListeners = new CopyOnWriteArrayList<>();

    public static UserSettingManager getInstance() {
        return INSTANCE;
    }

    public void addListener(SettingListener listener) {
        // A null listener is ignored. Adding the same listener twice makes it run twice on each
        // change.
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeListener(SettingListener listener) {
        mListeners.remove(listener);
    }

    void notifyChanged(Map<String, String> changed) {
        for (SettingListener listener : mListeners) {
            listener.settingChanged(changed);
        }
    }
}
