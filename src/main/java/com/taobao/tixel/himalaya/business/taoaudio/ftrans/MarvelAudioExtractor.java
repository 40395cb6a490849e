/*
 * Produces audio files for a source video and time range, reusing earlier output found in a cache
 * directory. startExtract checks the cache on a background task and, with at least getSegCount
 * matching files, reports them at once; otherwise doAudioExtract runs the native separator and
 * rescans the cache when it ends. Both result paths, and failures, are delivered through
 * ThreadManager.post with target 2.
 */
package com.taobao.tixel.himalaya.business.taoaudio.ftrans;

import com.alibaba.marvel.java.OnNativeDataCallback;
import com.alibaba.marvel.toolbox.SeparateParam;
import com.alibaba.marvel.toolbox.ToolBox;
import com.taobao.tixel.himalaya.business.common.config.PathConfig;
import com.taobao.tixel.himalaya.business.common.thread.ThreadManager;
import com.taobao.tixel.himalaya.business.common.thread.task.Task;
import com.taobao.tixel.himalaya.business.common.util.FileUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MarvelAudioExtractor {

    public void startExtract(final AudioExtractParam param, final IAudioExtractorCallBack callBack) {
        Task.build(() -> {
            final List<File> result = getAudioExtractCacheResult(param);
            if (result.size() >= param.getSegCount()) {
                ThreadManager.post(2, () -> callBack.onResult(param, result));
            } else {
                doAudioExtract(param, callBack);
            }
        }).start();
    }

    private void doAudioExtract(final AudioExtractParam param, final IAudioExtractorCallBack callBack) {
        SeparateParam separateParam = createAudioParam(param, getExtraAudioPath(param));
        // onFrame ignores the data and returns true; results are read back from the cache
        // directory in onEnd.
        ToolBox.separateAudio(separateParam, new OnNativeDataCallback() {
            @Override
            public boolean onFrame(ByteBuffer data, long offset, long duration) {
                return true;
            }

            @Override
            public void onEnd(int ret) {
                ThreadManager.post(2, () -> {
                    // A nonzero ret, or a successful run that still leaves fewer files than
                    // getSegCount, is reported as onFail.
                    if (ret == 0) {
                        final List<File> result = getAudioExtractCacheResult(param);
                        if (result.size() >= param.getSegCount()) {
                            callBack.onResult(param, result);
                        } else {
                            callBack.onFail();
                        }
                    } else {
                        callBack.onFail();
                    }
                });
            }
        });
    }

    private String getExtraAudioPath(AudioExtractParam param) {
        return PathConfig.getExtraAudioCacheDir() + getAacFileName(param) + ".aac";
    }

    private SeparateParam createAudioParam(AudioExtractParam param, String outputPath) {
        SeparateParam separateParam = new SeparateParam(param.inputPath);
        separateParam.output = outputPath;
        // Output is set to 16000 and one channel; the millisecond limit becomes microseconds, so
        // 60000 ms gives 60,000,000.
        separateParam.sampleRate = 16000;
        separateParam.channelCount = 1;
        separateParam.limitDurationUs = TimeUnit.MILLISECONDS.toMicros(param.getLimitDuration());
        separateParam.startTimeUs = param.mStartTimeUs;
        separateParam.endTimeUs = param.mEndTimeUs;
        return separateParam;
    }

    /**
     * Returns the files whose names start with the request's key, sorted by name, or an empty list
     * when the cache directory does not exist.
     */
    private static List<File> getAudioExtractCacheResult(AudioExtractParam param) {
        if (FileUtil.isFileExist(PathConfig.getExtraAudioCacheDir())) {
            File file = new File(PathConfig.getExtraAudioCacheDir());
            List<File> listFiles = FileUtil.listFiles(file, pathname -> pathname.getName()
                .startsWith(getAacFileName(param)), false);
            Collections.sort(listFiles, (f1, f2) -> f1.getName().compareTo(f2.getName()));
            return listFiles;
        }
        return Collections.emptyList();
    }

    /**
     * The key is the decimal hashCode of path plus start plus end when both times are nonnegative,
     * otherwise of the path alone, so a negative bound gives one shared key per input file.
     */
    private static String getAacFileName(AudioExtractParam param) {
        if (param.mStartTimeUs >= 0 && param.mEndTimeUs >= 0) {
            return String.valueOf((param.inputPath + param.mStartTimeUs + param.mEndTimeUs).hashCode());
        }
        return String.valueOf(param.inputPath.hashCode());
    }
}
