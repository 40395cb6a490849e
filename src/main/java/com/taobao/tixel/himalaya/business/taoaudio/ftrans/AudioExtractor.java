/*
 * Produces audio files for an AudioExtractParam off the calling thread and hands them to a
 * SegmentCallback. Output files live in the extra audio directory under a name prefix hashed from
 * the input path, plus the time range when both bounds are set. If enough files with that prefix
 * already exist they are reused; otherwise the native ToolBox separates the audio into a new .aac
 * file. The callback always runs through ThreadManager.executeOnPool and receives files sorted by
 * name, or an empty list on failure.
 */
package com.taobao.tixel.himalaya.business.taoaudio.ftrans;

import com.alibaba.marvel.java.OnNativeDataCallback;
import com.alibaba.marvel.toolbox.SeparateParam;
import com.alibaba.marvel.toolbox.ToolBox;
import com.taobao.tixel.himalaya.business.common.path.PathUtils;
import com.taobao.tixel.himalaya.business.common.util.FileUtils2;
import com.taobao.tixel.himalaya.business.common.thread.ThreadManager;
import com.taobao.tixel.himalaya.business.common.thread.task.Task;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 抽取视频音频
 */

public class AudioExtractor {

    /**
     * Returns at once; the file lookup and any extraction run inside a scheduled Task.
     */
    public void extract(final AudioExtractParam param, SegmentCallback callback) {
        Task.fromRunnable(() -> extractOrSplit(param, callback)).schedule();
    }

    private void extractOrSplit(AudioExtractParam param, SegmentCallback callback) {

        List<File> files = findSegmentFiles(param);


        // Reuse needs at least getSegCount files; with needSeg false that count is 1, so one
        // cached file is enough.
        if (files.size() >= param.getSegCount()) {

            ThreadManager.executeOnPool(2, () -> notifyCallback(callback, param, files));

        } else {

            separateAudio(param, callback);

        }
    }


    private static void notifyCallback(SegmentCallback callback, AudioExtractParam param, List<File> files) {
        callback.onSegmentsReady(param, files);
    }


    private void separateAudio(AudioExtractParam param, SegmentCallback callback) {

        ToolBox.separateAudio(buildSeparateParam(param, buildOutputPath(param)), new OnNativeDataCallback() {

            @Override
            public boolean onFrame(ByteBuffer buffer, long pts, long flags) {
                // Frame data is not used here; the result is read back from the output files once
                // onEnd fires.
                return true;
            }


            @Override
            public void onEnd(int code) {
                // handleEnd runs on the pool. When code is not 0, or too few files are found, the
                // callback receives an empty list.
                ThreadManager.executeOnPool(2, () -> handleEnd(code, param, callback));
            }

            private void handleEnd(int code, AudioExtractParam param, SegmentCallback callback) {

                if (code == 0) {
                    List<File> files = findSegmentFiles(param);
                    if (files.size() >= param.getSegCount()) {
                        callback.onSegmentsReady(param, files);
                        return;
                    }
                }
                callback.onSegmentsReady(param, Collections.<File>emptyList());
            }

        });
    }


    private String buildOutputPath(AudioExtractParam audioExtractParam) {
        // Segment files are later found by this same prefix, so the output path and the matching
        // must both keep using buildFilePrefix.
        return PathUtils.getExtraAudioDir() + buildFilePrefix(audioExtractParam) + ".aac";
    }


    private SeparateParam buildSeparateParam(AudioExtractParam param, String outputPath) {
        SeparateParam sp = new SeparateParam(param.inputPath);
        sp.output = outputPath;
        sp.sampleRate = 16_000;
        sp.channelCount = 1;

        // getLimitDuration is in milliseconds. With needSeg false it is Long.MAX_VALUE, and
        // TimeUnit.toMicros saturates that to Long.MAX_VALUE rather than overflowing.
        sp.limitDurationUs = (TimeUnit.MILLISECONDS.toMicros(param.getLimitDuration()));

        sp.startTimeUs = param.mStartTimeUs;
        sp.endTimeUs = param.mEndTimeUs;
        return sp;
    }

    private static List<File> findSegmentFiles(AudioExtractParam param) {

        if (FileUtils2.exists2(PathUtils.getExtraAudioDir())) {

            List<File> files = FileUtils2.listFiles(new File(PathUtils.getExtraAudioDir()),
                    (f) -> matchesSegment(param, f),
                    false);
            // Name order gives the callback a stable file order.
            Collections.sort(files, (f1, f2) -> compareFileNames(f1, f2));

            return files;
        }

        return Collections.emptyList();
    }

    private static boolean matchesSegment(AudioExtractParam param, File f) {
        return f.getName().startsWith(buildFilePrefix(param));
    }


    private static int compareFileNames(File f1, File f2) {
        return f1.getName().compareTo(f2.getName());
    }


    private static String buildFilePrefix(AudioExtractParam audioExtractParam) {


        // Example: a start and end of -1 use only the path's hash, so two such calls for the same
        // video share files. With start 0 and end 5000000, the hash covers the path followed by 0
        // and 5000000, so each range gets its own files.
        if (audioExtractParam.mStartTimeUs >= 0 && audioExtractParam.mEndTimeUs >= 0) {

            int hashcode = (audioExtractParam.inputPath + audioExtractParam.mStartTimeUs + audioExtractParam.mEndTimeUs).hashCode();


            return String.valueOf(hashcode);
        }


        return String.valueOf(audioExtractParam.inputPath.hashCode());

    }
}
