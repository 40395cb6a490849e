/*
 * Describes one seat in a voice link room as filled from server data. The string tracksMask is
 * turned into mute and camera flags by parsing it as an integer.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model;

import android.text.TextUtils;

/**
 * 语音连麦房的边边位
 */
public class VoiceLinkAnchorPositionInfo {

    public String avatar;
    public String name;
    public String nick;
    public String encodedAnchorId;
    public String deviceId;
    public String formatScore;
    public int score;
    public String tracksMask;//1:麦克风禁用，2:摄像头禁用；tracksMask = 1或者3时表示静音；tracksMask = 0或者1时表示摄像头开启
    public int index;
    public long liveId;
    public int version;
    public boolean online;
    public boolean host;
    public boolean closed;
    public boolean reconnectable;


    /**
     * Reads the mask as an int, so a non-numeric value throws NumberFormatException. Empty or null
     * counts as not muted. For example, a mask of "3" gives true and "2" gives false.
     */
    public boolean isMute(){
        boolean mute = false;
        if(!TextUtils.isEmpty(tracksMask)){
            int value = Integer.parseInt(tracksMask);
            if(value == 1||value == 3){
                mute = true;
            }
        }
        return mute;
    }

    /**
     * Treats an empty mask as camera closed. For example, "1" gives true (mic off, camera on),
     * while "2" or "3" gives false.
     */
    public boolean isCameraOpen(){
        boolean opened = false;
        if(!TextUtils.isEmpty(tracksMask)){
            int value = Integer.parseInt(tracksMask);
            if(value == 0||value == 1){
                opened = true;
            }
        }
        return opened;
    }
}
