/*
 * Eager singleton that reports the current audio route as a custom UT event. The constructor
 * fetches the AudioManager from SystemUtils.sApplication once, when the class is initialised. If
 * the application was null at that point, every later report returns early. Each report combines
 * the caller's device names and link flag with a headset check, tagged with the current live id.
 */
package com.taobao.pelrerix_opensdk.computility;

import android.content.Context;
import android.media.AudioManager;

import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.Map;

public class AudioTrackUtil {
    private static final AudioTrackUtil sInstance = new AudioTrackUtil();
    private AudioManager mAudioManager;

    public static AudioTrackUtil getInstance() {
        return sInstance;
    }

    private AudioTrackUtil() {
        Context context = SystemUtils.sApplication;
        if(context == null){
            return;
        }
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void onAudioStatusChange(String audioInputDeviceName, String audioOutputDeviceName, boolean isLink){
        if(mAudioManager == null){
            return;
        }
        // True when either Bluetooth SCO or a wired headset is on.
        boolean isHeadPhone = mAudioManager.isBluetoothScoOn() || mAudioManager.isWiredHeadsetOn();
        //上报音频数据，后台使用
        Map<String, String> properties = new HashMap<>();
        // The channel is always reported as mono; no value here is read from the device.
        properties.put("voiceChannel", "mono");
        properties.put("isLink", String.valueOf(isLink));
        properties.put("audioInputDeviceName", audioInputDeviceName);
        properties.put("audioOutputDeviceName", audioOutputDeviceName);
        properties.put("isHeadPhone", String.valueOf(isHeadPhone));
        UT.utCustom("Page_Anchor_Performance", 2101, "device_audio_info", "", LiveDataManager.getInstance().getLiveId(), properties);
    }
}
