/*
 * Sends the current audio input and output device names to the anchor performance tracking event,
 * along with the link state and whether a Bluetooth SCO or wired headset is active. The single
 * eagerly built instance gets AudioManager from the application context once, when the class
 * loads. If that context is still null then, audioManager stays null and every report is skipped.
 */
package com.taobao.tblive_opensdk.computility;

import android.content.Context;
import android.media.AudioManager;

import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.Map;

public class AudioDeviceInfoReporter {
    private static final AudioDeviceInfoReporter instance = new AudioDeviceInfoReporter();
    public static AudioDeviceInfoReporter getInstance() {
        return instance;
    }

    private AudioManager audioManager;

    private AudioDeviceInfoReporter() {
        Context applicationContext = SystemUtils.sApplication;
        if (applicationContext == null) {
            return;
        }

        audioManager = (AudioManager)applicationContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public void reportAudioInfo(String inputDeviceName, String outputDeviceName, boolean isLink) {
        if (audioManager == null) {
            return;
        }

        // Bluetooth SCO audio counts as headphones, the same as a wired headset.
        boolean isHeadphoneOn = audioManager.isBluetoothScoOn() || audioManager.isWiredHeadsetOn();

        Map<String, String> argMap = new HashMap<>();
        // The channel is always reported as mono and is not read from the device.
        argMap.put("voiceChannel", "mono");
        argMap.put("isLink", String.valueOf(isLink));
        argMap.put("audioInputDeviceName", inputDeviceName);
        argMap.put("audioOutputDeviceName", outputDeviceName);
        argMap.put("isHeadPhone", String.valueOf(isHeadphoneOn));

        UTTracker.sendCustomEvent("Page_Anchor_Performance",
                2101, "device_audio_info", "", LiveDataManager.getInstance().getLiveId(), argMap);
    }
}
