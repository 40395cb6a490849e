/*
 * Records a chat voice clip into the file held by the given AudioInfo, reports the outcome through
 * the callback, and exposes the live level, encoding and sound wave.
 */
package com.taobao.message.uikit.media.audio;

import java.util.List;

/**
 * 不包含FileSystem相关
 * Chatting相关的模块，需要传递OuputFile和AudioInfo 数据结构，
 */
public interface ChattingRecorder {

    public void startRecord(AudioInfo audioInfo, AudioRecordCallback callback);

    public void stop();

    /***
     * 获取声音分贝相关
     * @return 当前的声音大小
     */
    public int getAmpRate();

    public AudioEncodeType getAudioEncodeType();

    public List<Integer> getSoundWave();
}
