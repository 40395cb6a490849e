/*
 * Turns a video time range into recognized sentences. recognize builds an unsegmented extraction
 * request, and AudioExtractor then calls back onSegmentsReady. A single file is passed on a
 * ThreadManager thread to the shared audio worker, whose result JSON is parsed and handed to the
 * RecognitionCallback. The callback field is read at result time, so setCallback should come
 * before recognize; while it is null, results are dropped.
 */
package com.taobao.tixel.himalaya.business.taoaudio.ftrans;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.himalaya.business.common.thread.ThreadManager;
import com.taobao.tixel.himalaya.business.taoaudio.worker.AudioWorkerHolder;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class SpeechRecognizer implements SegmentCallback {


    private RecognitionCallback callback;


    public void setCallback(RecognitionCallback callback) {
        this.callback = callback;
    }


    /**
     * 使用入口
     *
     * @param videoPath   视频地址
     * @param startTimeUs 开始时间
     * @param endTimeUs   结束时间
     */
    public void recognize(String videoPath, long startTimeUs, long endTimeUs) {
        // Each call uses a new extractor, and this object is the SegmentCallback, so results come
        // back to onSegmentsReady.
        new AudioExtractor().extract(buildParam(videoPath, startTimeUs, endTimeUs), this);
    }


    /**
     * 音频准备完成
     */
    @Override
    public void onSegmentsReady(AudioExtractParam param, List<File> files) {
        // Only a single segment is recognized; any other count (a failed extraction gives an
        // empty list) is reported as a failure.
        if (files != null && files.size() == 1) {
            recognizeFile(files.get(0).getAbsolutePath());
        } else if (callback != null) {
            callback.onResult(Collections.emptyList(), -1, false);
        }
    }


    /**
     * 开始识别
     */
    public void recognizeFile(String file) {
        ThreadManager.execute(() -> startFtrans(file));
    }


    /**
     * 开始语音识别
     */
    private void startFtrans(String wavFile) {

        // Setup, callback registration and start run in this order on the one shared worker.
        AudioWorkerHolder.sWorker.FTRANS_setup();
        AudioWorkerHolder.sWorker.FTRANS_cbsetup((result, succ, errCode) -> onFtransCallback(result, succ, errCode));
        AudioWorkerHolder.sWorker.FTRANS_start(wavFile, true);
    }

    private void onFtransCallback(String resultJson, boolean succ, int errorCode) {

        // When succ is false nothing is reported; otherwise isComplate is true only when errorCode
        // is 0.
        if (succ) {
            if (callback != null) {
                callback.onResult(parseSentences(resultJson), errorCode, errorCode == 0);
            }
        }

    }




    private AudioExtractParam buildParam(String videoPath, long startTimeUs, long endTimeUs) {
        AudioExtractParam audioExtractParam = new AudioExtractParam();
        // needSeg false makes the extraction produce one file with no length limit: a segment
        // count of 1 and a limit of Long.MAX_VALUE.
        audioExtractParam.needSeg = false;
        audioExtractParam.inputPath = videoPath;
        audioExtractParam.mStartTimeUs = startTimeUs;
        audioExtractParam.mEndTimeUs = endTimeUs;
        return audioExtractParam;
    }


    private List<FTransResultBean.Sentence> parseSentences(String resultJson) {

        if (TextUtils.isEmpty(resultJson)) {
            return Collections.emptyList();
        }

        FTransResultBean resultBean = JSON.parseObject(resultJson, FTransResultBean.class);


        if (resultBean != null && resultBean.flash_result != null) {
            // The list is returned as parsed, so it stays null when the JSON has no sentences.
            return resultBean.flash_result.sentences;
        }

        return Collections.emptyList();
    }


}
