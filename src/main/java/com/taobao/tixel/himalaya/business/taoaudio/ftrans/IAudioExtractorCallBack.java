/*
 * Receives the name-sorted extracted audio files for a request, or a failure.
 */
package com.taobao.tixel.himalaya.business.taoaudio.ftrans;

import java.io.File;
import java.util.List;

public interface IAudioExtractorCallBack {

    void onResult(AudioExtractParam param, List<File> fileList);

    void onFail();
}
