/*
 * Declares the callback that receives the audio files produced for an extraction request.
 */
package com.taobao.tixel.himalaya.business.taoaudio.ftrans;

import java.io.File;
import java.util.List;

public interface SegmentCallback {

    /**
     * 音频片段准备
     */
    void onSegmentsReady(AudioExtractParam param, List<File> files);

}
