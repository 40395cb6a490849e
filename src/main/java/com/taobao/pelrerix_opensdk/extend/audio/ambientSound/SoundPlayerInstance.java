/*
 * Lazily builds one shared SoundPlayer with double-checked locking on the volatile field; clear
 * releases it so the next getInstance call creates a fresh player.
 */
package com.taobao.pelrerix_opensdk.extend.audio.ambientSound;

public class SoundPlayerInstance {
    private static volatile SoundPlayer instance;

    public static SoundPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundPlayerInstance.class) {
                if (instance == null) {
                    // 创建 SoundPlayer 对象的逻辑
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }

    public static void clear() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }
}
