/*
 * Decides whether the TaoPai media path is used, both globally and per conversation. The global
 * check passes only if sampling for "useNewAlbum" passes, the device is not Android P,
 * TaopaiCheckHelper is on the classpath and it reports that it is initialized. updateTaoPaiMedia
 * stores that global result for a conversation in a concurrent map. The per-conversation query
 * returns the stored value, and falls back to the live global check for an empty or unrecorded
 * conversation.
 */
package com.taobao.message.launcher.feature;

import android.os.Build;

import com.taobao.android.pissarro.remote.TaopaiCheckHelper;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.util.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MediaSwitch {

    private static boolean sHasTaoPai;
    private static Map<String, Boolean> chatSwitch = new ConcurrentHashMap<>();

    static {
        // Probes once, when the class loads, whether the helper class exists; when it does not,
        // sHasTaoPai stays false for the whole process.
        try {
            Class.forName("com.taobao.android.pissarro.remote.TaopaiCheckHelper");
            sHasTaoPai = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static final String KEY_USE_NEW_MEDIA_RATE = "useNewAlbum";
    public static final String KEY_DEGRADE_NEW_MEDIA  = "degradeAlbum";

    public static void updateTaoPaiMedia(String conversation) {
        // No value is stored when the class is missing; lookups for that conversation then fall
        // back to the global check, which returns false.
        if (sHasTaoPai && !TextUtils.isEmpty(conversation)) {
            chatSwitch.put(conversation, useTaoPaiMedia());
        }
    }

    public static boolean useTaoPaiMedia(String conversation) {
        if (TextUtils.isEmpty(conversation)) {
            return useTaoPaiMedia();
        }
        // A stored value wins even if the global check would now answer differently, which keeps a
        // conversation's choice stable.
        Boolean ret = chatSwitch.get(conversation);
        if (ret == null) {
            return useTaoPaiMedia();
        }
        return ret;
    }

    public static boolean useTaoPaiMedia() {
        if (!ConfigurableInfoManager.getInstance().isSamplingRate("mpm_business_switch", KEY_USE_NEW_MEDIA_RATE, 9000L)) {
            return false;
        }
        // Android P (API level 28) is always excluded, whatever the sampling result.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            return false;
        }
        // Checked before isInit so that TaopaiCheckHelper is never called when the class is
        // absent.
        if (!sHasTaoPai) {
            return false;
        }
        if (!TaopaiCheckHelper.isInit()) {
            return false;
        }
        return true;
    }
}
