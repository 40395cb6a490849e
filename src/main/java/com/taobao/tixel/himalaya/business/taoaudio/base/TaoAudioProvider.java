/*
 * Holds one shared worker, built at class load with fixed arguments and the application.
 */
package com.taobao.tixel.himalaya.business.taoaudio.base;

import com.taobao.android.audio.TaoAudioLegacyWorker;
import com.taobao.tixel.himalaya.business.HimalayaBusinessManager;

public class TaoAudioProvider {

    public static final TaoAudioLegacyWorker sWorker = new TaoAudioLegacyWorker(
        48000, 1, 480, HimalayaBusinessManager.getApplication());

}
