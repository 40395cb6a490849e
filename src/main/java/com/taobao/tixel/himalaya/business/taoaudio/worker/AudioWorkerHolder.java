/*
 * Holds one TaoAudioLegacyWorker, created when the class loads and shared by every user of
 * sWorker.
 */
package com.taobao.tixel.himalaya.business.taoaudio.worker;

import com.taobao.android.audio.TaoAudioLegacyWorker;
import com.taobao.tixel.himalaya.business.AppContext2;

/**
 * 共享的音频处理实例
 */

public class AudioWorkerHolder {

    public static final TaoAudioLegacyWorker sWorker = new TaoAudioLegacyWorker(48000, 1, 480, AppContext2.getApplication());

}
