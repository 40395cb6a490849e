/*
 * Switches output between the loudspeaker (normal mode, speakerphone on) and the earpiece
 * (in-communication mode, speakerphone off). A switch is skipped when the mode already matches, so
 * the speakerphone setting changes only together with the mode. Any Throwable is logged and
 * counted under a fixed audio monitor key instead of propagating.
 */
package com.taobao.message.uikit.media.audio.impl;

import android.media.AudioManager;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;

public class DefaultStreamRedirectHandler implements StreamRedirectHandler {

    private static final String TAG = "DefaultSRHandler";


    @Override
    public void redirect2LoudSpeaker(AudioManager audioManager) {
        // Setting the mode first lets the speakerphone flag apply within the new mode.
        if (audioManager.getMode()!= AudioManager.MODE_NORMAL){
            try{
                audioManager.setMode(AudioManager.MODE_NORMAL);
                // 打开扬声器
                audioManager.setSpeakerphoneOn(true);
            }catch(Throwable e){
                MessageLog.e(TAG, e.toString());
                MsgMonitor.commitCount("audio", "sonyCrash",1.0);
            }
        }
    }

    @Override
    public void redirect2EarphoneSpeaker(AudioManager audioManager) {
        if (audioManager.getMode()!= AudioManager.MODE_IN_COMMUNICATION){
            try{
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                // 关闭扬声器
                audioManager.setSpeakerphoneOn(false);
            }catch(Throwable e){
                MessageLog.e(TAG, e.toString());
                MsgMonitor.commitCount("audio", "sonyCrash",1.0);
            }
        }

    }
}
