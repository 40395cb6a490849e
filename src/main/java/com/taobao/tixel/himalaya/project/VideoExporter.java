/*
 * Exports a Marvel project to a video file. The video configuration takes its size from the canvas
 * ratio and session resolution and its frame rate from Session, and it uses a fixed bitrate, H265
 * with the software codec off, and session metadata; audio is fixed stereo. startExport combines
 * both in a MediaExporter writing to PathUtils.getQinpaiVideoPath(), attaches a monitor that
 * relays progress and results to the listener, sizes the project canvas to match, and starts the
 * export. The running exporter sits in one static field for cancelExport, and every terminal
 * callback clears it.
 */
package com.taobao.tixel.himalaya.project;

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
import com.taobao.tixel.himalaya.business.common.path.PathUtils;
import com.taobao.tixel.himalaya.business.common.thread.ThreadManager;
import com.taobao.tixel.himalaya.business.common.util.FileUtils2;

import java.io.File;

public class VideoExporter {

    public static final int DEFAULT_BITRATE = 15360;
    public static final int MAX_BITRATE = 28800;
    public static final int MIN_BITRATE = 14400;
    public static final int DEFAULT_VIDEO_FPS = 24;

    /**
     * Metadata is applied before build so that it is part of the returned configuration.
     */
    static VideoConfiguration buildVideoConfig(float canvasRadio) {
        Pair<Integer, Integer> resolution = getResolution(canvasRadio);
        VideoConfiguration.Builder builder = new VideoConfiguration.Builder()
                .setFps(Session.getFrameRate())
                .setSize(resolution.first, resolution.second)
                .setBps(DEFAULT_BITRATE)
                .setEncodeSpeed(EncodeSpeed.UltraFast)
                .setUseSoftWareCodec(false)

                .setVideoEncodeFormat(VideoEncodeFormat.H265);

        applyExtraMetaData(builder);
        return builder.build();
    }

    /**
     * Writes session values as strings (template id, session id, display width and height) next to
     * fixed OS and product tags, and leaves EI empty.
     */
    private static void applyExtraMetaData(VideoConfiguration.Builder videoConfiguration) {
        videoConfiguration.setExtraMetaData("MV", "56d08c40b");
        videoConfiguration.setExtraMetaData("OS", "Android");
        videoConfiguration.setExtraMetaData("PD", "pelrerix");
        videoConfiguration.setExtraMetaData("TI", String.valueOf(Session.templateId()));
        videoConfiguration.setExtraMetaData("EI", "");

        videoConfiguration.setExtraMetaData("VI", String.valueOf(Session.getId()));
        videoConfiguration.setExtraMetaData("OW", String.valueOf(Session.displayWidth()));
        videoConfiguration.setExtraMetaData("OH", String.valueOf(Session.displayHeight()));
    }

    /**
     * 128,000 bps, 44,100 Hz, stereo.
     */
    static AudioConfiguration buildAudioConfig()
    {
        return new AudioConfiguration.Builder()
                .setBps(128 * 1000)
                .setFrequency(44100)
                .setChannel(AudioConfiguration.ChannelType.CHANNEL_IN_STEREO)
                .build();
    }

    static void exportProject(Project project, float canvasRadio, final ServiceHub.ProjectExportListener listener) {

        VideoConfiguration videoConfig = buildVideoConfig(canvasRadio);

        startExport(project, listener, videoConfig);
    }

    /**
     * The monitor is attached before project.export so the exporter reports start, progress and
     * results to it. The canvas is set to the encoded width and height so rendered frames match
     * the output size. activeExporter holds a single exporter, so a second export replaces the
     * reference to the first.
     */
    private static void startExport(Project project, final ServiceHub.ProjectExportListener listener, VideoConfiguration videoConfig) {
        final String exportPath = PathUtils.getQinpaiVideoPath();
        AudioConfiguration audioConfig = buildAudioConfig();
        final MediaExporter exporter = new MediaExporter.Builder()
                .setAudioConfig(audioConfig)
                .setVideoConfig(videoConfig)
                .setOutputPath(exportPath)
                .build();
        ExportMonitor monitor = createMonitor(exportPath, listener);
        exporter.setMonitor(monitor);
        project.getMeEditor().setCanvasSize(videoConfig.width,videoConfig.height);
        project.export(exporter);

        activeExporter = exporter;
    }

    /**
     * Every listener call is posted through ThreadManager.post(2, ...) instead of being made
     * inline. A null listener receives nothing, but the terminal callbacks still clear
     * activeExporter.
     */
    private static ExportMonitor createMonitor(final String exportPath, final ServiceHub.ProjectExportListener listener) {
        ExportMonitor monitor = new ExportMonitor() {
            @Override
            public void onStart() {
                if (listener != null) {
                    ThreadManager.post(2, ()->notifyStarted(listener));
                }
            }

            private void notifyStarted(ServiceHub.ProjectExportListener listener) {
                listener.onStarted();
            }

            @Override
            public void onProgress(float v) {
                if (listener != null) {
                    ThreadManager.post(2, ()->notifyProgress(listener, v));
                }
            }

            private void notifyProgress(ServiceHub.ProjectExportListener listener, float v) {
                listener.onProgress(v);
            }

            @Override
            public void onComplete() {
                // Cleared before the listener check, so a finished export is no longer reachable
                // by cancelExport even when no listener was given.
                activeExporter = null;
                if (listener == null) {
                    return;
                }
                try {
                    String errorMsg = "";
                    // Assigned exactly once in each branch, which keeps it effectively final for
                    // the posted lambda.
                    String finalPath;
                    // errorMsg is the empty string here, so this test fails and finalPath becomes
                    // exportPath.
                    if (!TextUtils.isEmpty(errorMsg) && (new File(errorMsg)).exists()) {
                        FileUtils2.deletePath(exportPath);
                        finalPath = "";
                    }
                    else {
                        finalPath = exportPath;
                    }
                    ThreadManager.post(2, ()->notifyFinished(listener, finalPath));
                }
                catch (Exception e) {
                    e.printStackTrace();
                    ThreadManager.post(2, ()->notifyFailed(listener, e));
                }
            }

            private void notifyFinished(ServiceHub.ProjectExportListener listener, String finalPath) {
                listener.onFinished(true, finalPath, "", "");
            }

            private void notifyFailed(ServiceHub.ProjectExportListener listener, Exception e) {
                listener.onFinished(false, null, "", e.getMessage());
            }

            @Override
            public void onCancel() {
                activeExporter = null;
                if (listener != null) {
                    ThreadManager.post(2, ()->notifyCancelled(listener));
                }
            }

            private void notifyCancelled(ServiceHub.ProjectExportListener listener) {
                listener.onCancelled();
            }

            // location and stack are dropped, and the integer code is passed on as a decimal
            // string, so 3 becomes "3".
            @Override
            public void onError(String location, String stack, int errorCode, final String errorMsg) {
                activeExporter = null;
                if (listener != null) {
                    ThreadManager.post(2, ()->notifyError(listener, errorCode, errorMsg));
                }
            }

            private void notifyError(ServiceHub.ProjectExportListener listener, int errorCode, String errorMsg) {
                listener.onFinished(false, null, String.valueOf(errorCode), errorMsg);
            }
        };
        return monitor;
    }

    private static MediaExporter activeExporter;

    /**
     * Copies the field to a local first, so a callback clearing it between the null check and
     * cancel cannot cause a NullPointerException. With no export running it does nothing.
     */
    static void cancelExport() {
        MediaExporter exporter = activeExporter;
        if (exporter != null) {
            exporter.cancel();
        }
    }

    /**
     * A positive Session.getResolution() is used as the base edge. Otherwise the base is 720 when
     * either source dimension is under 1080, and 1080 when neither is. A 1920x1080 source gives
     * 1080, and 1280x720 gives 720.
     */
    public static Pair<Integer, Integer> getResolution(float canvasRadio) {
        if (Session.getResolution() > 0) {
            return computeSize(canvasRadio, Session.getResolution());
        }
        else {
            int base = Session.videoHeight() < 1080 || Session.videoWidth() < 1080 ? 720 : 1080;
            return computeSize(canvasRadio, base);
        }
    }

    /**
     * Matches the ratio by exact float equality against 9:16, 16:9, 1:1 and 3:4 and sizes from
     * base with integer division. Any other ratio falls through to 1080x1920 whatever the base.
     * For base 720, 9:16 gives 720x1280, 16:9 gives 1280x720, and 3:4 gives 720x960.
     */
    private static Pair<Integer, Integer> computeSize(float canvasRadio, int base) {
        int width = 1080;
        int height = 1920;
        if (Float.compare(canvasRadio, 9.0f / 16) == 0) {
            width = base;
            height = 16 * base / 9;
        }
        else if (Float.compare(canvasRadio, 16.0f / 9) == 0) {
            width = 16 * base / 9;
            height = base;
        }
        else if (Float.compare(canvasRadio, 1f) == 0) {
            width = base;
            height = base;
        }
        else if (Float.compare(canvasRadio, 3f / 4) == 0) {
            width = base;
            height = 4 * base / 3;
        }
        return new Pair<>(width, height);
    }

}
