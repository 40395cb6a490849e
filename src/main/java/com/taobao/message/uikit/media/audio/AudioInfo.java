/*
 * Describes one recorded clip: fastjson skips the local file but serializes the encoding, wave
 * samples, play time and text.
 */
package com.taobao.message.uikit.media.audio;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.File;
import java.util.List;

public class AudioInfo {
    @JSONField(serialize = false)
    public File localFile;
    public AudioEncodeType encodeType;
    public List<Integer> soundWave;
    public int playTime;
    public String audioText;
}
