/*
 * Builds the encoder settings for a Marvel project export and starts the export. export takes the
 * output size from getExportSize, which uses the aspect ratio and session state. It adds session
 * metadata to the video settings and pairs them with fixed stereo audio settings. The result is
 * written to the temporary export path. An ExportMonitor passes every callback to the listener
 * through ThreadManager queue 2. The running exporter is held in a single static field so that
 * cancelExport can reach it, and a later export overwrites that reference.
 */
package com.taobao.tixel.himalaya.marvel;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.marvel.Project;
import com.alibaba.marvel.exporter.MediaExporter;
import com.alibaba.marvel.java.AudioConfiguration;
import com.alibaba.marvel.java.EncodeSpeed;
import com.alibaba.marvel.java.ExportMonitor;
import com.alibaba.marvel.java.VideoConfiguration;
import com.alibaba.marvel.java.VideoEncodeFormat;
import com.taobao.tixel.himalaya.business.base.Session;
import com.taobao.tixel.himalaya.business.common.config.PathConfig;
import com.taobao.tixel.himalaya.business.common.thread.ThreadManager;
import com.taobao.tixel.himalaya.business.common.util.FileUtil;

import java.io.File;

/**
 * 导出辅助方法
 *
 */

public class MarvelExportHelper {
    /**
     * 1024 * 15 = 15360, which lies inside the MIN_BITRATE..MAX_BITRATE range declared below.
     */
    public static final int DEFAULT_BITRATE = 1024 * 15;

    public static final int DEFAULT_VIDEO_FPS = 24;
    /**
     * 码率取值范围
     */
    public static final int MIN_BITRATE = 14400;
    public static final int MAX_BITRATE = 28800;

    /**
     * Holds the exporter for the export in progress, or null. doExport sets it, the monitor clears
     * it on complete, cancel or error, and cancelExport reads it.
     */
    private static MediaExporter mCurrentMediaExporter;

    /**
     * The size comes from getExportSize and the frame rate from the session. The bitrate is fixed
     * at 15 * 1024 = 15360, and encoding uses the hardware H265 codec at UltraFast speed.
     */
    static VideoConfiguration getVideoConfiguration(float scaleRatio) {
        Pair<Integer, Integer> size = getExportSize(scaleRatio);
        int width = size.first;
        int height = size.second;
        VideoConfiguration.Builder videoBuilder = new VideoConfiguration.Builder()
                .setFps(Session.getFrameRate())
                .setSize(width, height)
                .setBps(15 * 1024)
                .setEncodeSpeed(EncodeSpeed.UltraFast)
                .setUseSoftWareCodec(false)
                .setVideoEncodeFormat(VideoEncodeFormat.H265);
        appendExtraInfo(videoBuilder);
        return videoBuilder.build();
    }

    /**
     * Tags the output with constant entries and with the session's template id, session id and
     * display width and height, each turned into a string with String.valueOf. EI is written as an
     * empty value.
     */
    private static void appendExtraInfo(VideoConfiguration.Builder videoBuilder) {
        videoBuilder.setExtraMetaData("MV", "56d08c40b");
        videoBuilder.setExtraMetaData("OS", "Android");
        videoBuilder.setExtraMetaData("PD", "pelrerix");
        videoBuilder.setExtraMetaData("TI", String.valueOf(Session.templateId()));
        videoBuilder.setExtraMetaData("EI", "");
        videoBuilder.setExtraMetaData("VI", String.valueOf(Session.getId()));
        videoBuilder.setExtraMetaData("OW", String.valueOf(Session.displayWidth()));
        videoBuilder.setExtraMetaData("OH", String.valueOf(Session.displayHeight()));
    }

    /**
     * Audio track settings: 128 000 bps, 44100 Hz, stereo.
     */
    static AudioConfiguration getAudioConfiguration() {
        return new AudioConfiguration.Builder()
                .setBps(128 * 1000)
                .setFrequency(44100)
                .setChannel(AudioConfiguration.ChannelType.CHANNEL_IN_STEREO)
                .build();
    }

    static void export(Project project, float scaleRatio,
                       MarvelManager.IProjectExportListener listener) {
        VideoConfiguration videoConfiguration = getVideoConfiguration(scaleRatio);
        doExport(project, listener, videoConfiguration);
    }

    /**
     * The monitor is attached before project.export runs, so it is in place when callbacks begin.
     * The editor canvas is set to the encoder width and height, so frames are composed at the
     * output size.
     */
    private static void doExport(Project project, MarvelManager.IProjectExportListener listener,
                                 VideoConfiguration videoConfiguration) {
        String outputPath = PathConfig.getExportTempPath();

        final MediaExporter exporter = new MediaExporter.Builder()
            .setAudioConfig(getAudioConfiguration())
            .setVideoConfig(videoConfiguration)
            .setOutputPath(outputPath)
            .build();
        exporter.setMonitor(getExportMonitor(outputPath, listener));

        project.getMeEditor().setCanvasSize(videoConfiguration.width, videoConfiguration.height);

        project.export(exporter);
        // The exporter is recorded only after project.export returns. A cancelExport that runs
        // before this point sees the previous value or null.
        mCurrentMediaExporter = exporter;

    }

    /**
     * Every event that reaches the listener is posted with ThreadManager.post on queue 2, not
     * called directly on the exporter's callback thread. With a null listener all events are
     * dropped, but complete, cancel and error still clear mCurrentMediaExporter.
     */
    private static ExportMonitor getExportMonitor(String outputPath, MarvelManager.IProjectExportListener listener) {

        return new ExportMonitor() {
            @Override
            public void onStart() {
                if (listener != null) {
                    ThreadManager.post(2, () -> listener.onStart());
                }
            }

            @Override
            public void onProgress(float progress) {
                if (listener != null) {
                    ThreadManager.post(2, () -> listener.onProjectExportProgress(progress));
                }
            }

            @Override
            public void onComplete() {
                mCurrentMediaExporter = null;
                if (listener == null) {
                    return;
                }
                // If a non-empty MD5 path names an existing file, the raw export is deleted and
                // that file is reported as the result path. Otherwise the temporary output path is
                // reported.
                String outputPathMd5 = "";
                try {
                    String msg = "";
                    String outputPathOrigin = outputPath;
                    if (!TextUtils.isEmpty(outputPathMd5) && new File(outputPathMd5).exists()) {
                        FileUtil.delete(outputPathOrigin);
                        outputPathOrigin = outputPathMd5;
                    }
                    // outputPathOrigin may be reassigned above, so the lambda cannot capture it.
                    // This effectively final copy is captured instead.
                    String resultPath = outputPathOrigin;
                    ThreadManager.post(2, () ->
                        listener.onProjectExportComplete(true, resultPath, outputPathMd5, msg));
                } catch (Exception e) {
                    // Any exception thrown while swapping files is reported as a failed completion
                    // carrying the exception's message.
                    e.printStackTrace();

                    ThreadManager.post(2, () ->
                        listener.onProjectExportComplete(false, null, outputPathMd5, e.getMessage()));
                }
            }

            @Override
            public void onCancel() {
                mCurrentMediaExporter = null;
                if (listener != null) {
                    ThreadManager.post(2, () -> listener.onCancel());
                }
            }

            // Errors go to onProjectExportComplete with isSuccess false, the numeric error code in
            // the outputPathMD5 slot (as the interface documents) and extraInfo as the message.
            // The domain and scene values are not passed on.
            @Override
            public void onError(String domain, String scene, int errorCode, String extraInfo) {
                mCurrentMediaExporter = null;
                if (listener != null) {
                    ThreadManager.post(2, () ->
                        listener.onProjectExportComplete(false, null, String.valueOf(errorCode), extraInfo));
                }
            }
        };
    }

    static void cancelExport() {
        // The static field is read once into a local, so a callback that clears it between the
        // null check and cancel() cannot turn that call into a null dereference.
        MediaExporter exporter = mCurrentMediaExporter;
        if (exporter != null) {
            exporter.cancel();
        }
    }

    /**
     * 默认的short转换长边为1920/1080
     */
    public static Pair<Integer, Integer> getExportSize(float scaleRatio) {
        // A positive session resolution is used directly as the short side. Otherwise the short
        // side is 1080 when both input sides are at least 1080, else 720. For example, a 1920x1080
        // input gives 1080 and a 1280x720 input gives 720.
        if (Session.getResolution() > 0) {
            return getExportSize(scaleRatio, Session.getResolution());
        }
        // 输入宽高都不小于1080时短边取1080，否则取720
        int shortsideDefault = 720;
        if (Session.videoHeight() >= 1080 && Session.videoWidth() >= 1080) {
            shortsideDefault = 1080;
        }
        return getExportSize(scaleRatio, shortsideDefault);
    }

    /**
     * Ratios match only by exact float equality with 0.5625, 1.7777778, 1.0 or 0.75. Integer
     * multiplication runs before division: short side 720 gives 720x1280 for 0.5625, 1280x720 for
     * 1.7777778 and 720x960 for 0.75, and 1080 * 16 / 9 = 1920. Any other ratio ignores the short
     * side and returns 1080x1920.
     */
    private static Pair<Integer, Integer> getExportSize(float scaleRatio, final int shortside) {
        int outputWidth;
        int outputHeight;
        // 9/16
        if (Float.compare(scaleRatio, 0.5625F) == 0) { // 9/16
            outputWidth = shortside;
            outputHeight = shortside * 16 / 9;
        } else if (Float.compare(scaleRatio, 1.7777778F) == 0) { // 16/9
            outputWidth = shortside * 16 / 9;
            outputHeight = shortside;

        } else if (Float.compare(scaleRatio, 1.0F) == 0) { // 1/1
            outputHeight = shortside;
            outputWidth = shortside;

        } else if (Float.compare(scaleRatio, 0.75F) == 0) { // 3/4
            outputWidth = shortside;
            outputHeight = shortside * 4 / 3;

        } else { // 9/16
            outputWidth = 1080;
            outputHeight = 1920;
        }
        return new Pair<>(outputWidth, outputHeight);
    }
}
