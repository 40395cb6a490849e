/*
 * Turns a video's time range into a sentence list in two stages: MarvelAudioExtractor writes the
 * audio, then onResult hands a single resulting file to startForAudio, which runs the shared
 * worker on it and passes the parsed sentences to the registered callback. Extraction failures
 * reach the callback as an empty list with code -1.
 */
package com.taobao.tixel.himalaya.business.taoaudio.ftrans;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.himalaya.business.common.thread.ThreadManager;
import com.taobao.tixel.himalaya.business.taoaudio.base.TaoAudioProvider;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class TaoAudioFTransHelper implements IAudioExtractorCallBack {

    private ITaoAudioFtransCallback mCallBack;

    public TaoAudioFTransHelper() {
    }

    public void setTaoAudioFtransCallback(ITaoAudioFtransCallback callback) {
        this.mCallBack = callback;
    }

    public void startForVideo(String input, long startTime, long endTime) {
        Log.d("TaoAudioFTransHelper", "start extract audio");
        MarvelAudioExtractor audioExtractor = new MarvelAudioExtractor();
        AudioExtractParam param = createParam(input, startTime, endTime);
        audioExtractor.startExtract(param, this);
    }

    @Override
    public void onResult(AudioExtractParam param, List<File> fileList) {
        Log.d("TaoAudioFTransHelper", "extract audio result");
        // Only a list of exactly one file continues to startForAudio.
        if (fileList != null && fileList.size() == 1) {
            File file = fileList.get(0);
            startForAudio(file.getAbsolutePath());
        }
    }

    @Override
    public void onFail() {
        // Copying the field first keeps a concurrent reset to null from landing between the check
        // and the call.
        ITaoAudioFtransCallback callBack = mCallBack;
        if (callBack != null) {
            callBack.onResult(Collections.emptyList(), -1, false);
        }
    }

    public void startForAudio(String audioPath) {
        ThreadManager.execute(() -> {
            // Setup and callback registration come before FTRANS_start on the same executor task;
            // only the packet flagged last is reported, with success meaning ret 0.
            TaoAudioProvider.sWorker.FTRANS_setup();
            TaoAudioProvider.sWorker.FTRANS_cbsetup((msg, isLastPkg, ret) -> {
                if (isLastPkg) {
                    ITaoAudioFtransCallback callBack = mCallBack;
                    if (callBack != null) {
                        callBack.onResult(handleResult(msg), ret, ret == 0);
                    }
                }
            });
            TaoAudioProvider.sWorker.FTRANS_start(audioPath, true);
        });
    }

    private AudioExtractParam createParam(String input, long startTime, long endTime) {
        AudioExtractParam param = new AudioExtractParam();
        param.needSeg = false;
        param.inputPath = input;
        param.mStartTimeUs = startTime;
        param.mEndTimeUs = endTime;
        return param;
    }

    /**
     * An empty string, a null parse or a missing flash_result each give an empty list; otherwise
     * the sentences list is returned as parsed.
     */
    private List<FTransResultBean.Sentence> handleResult(String resultJson) {
        if(TextUtils.isEmpty(resultJson)) {
            return Collections.emptyList();
        }
        FTransResultBean resultBean = JSON.parseObject(resultJson, FTransResultBean.class);
        if(resultBean == null || resultBean.flash_result == null) {
            return Collections.emptyList();
        }
        return resultBean.flash_result.sentences;
    }
}
