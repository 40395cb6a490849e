/*
 * Times a video import cut and reports it to the tracker and to a per-session Mission monitor.
 * onFileReady probes the input, sends cut-begin, then records the start time. While the cut runs,
 * onFormatChanged counts video-format changes and onFinish3 resets that count. onExportResult
 * computes the elapsed time, probes the output file, logs a failure event or a success event
 * carrying a track description built from the probed format and the frame count, and always sends
 * the cut-result event last. getSession hands this object back as its own TrackListener.
 */
package com.taobao.taopai.business.ut;

import android.media.MediaFormat;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.file.TrackGroupFactory;
import com.taobao.taopai.media.MediaFormatUtils;
import com.taobao.taopai.media.probe.MediaProbe;
import com.taobao.taopai.tracking.ExportCallback;
import com.taobao.taopai.tracking.Mission;
import com.taobao.taopai.tracking.TrackListener;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 结束监听
 */
public class ImportReporter implements TrackListener, ExportCallback {

    /**
     * 页面传递TaopaiParams
     */
    private TaopaiParams params;

    /**
     * Monitor created for the session in the constructor; events from this class go to it under
     * the name "import".
     */
    private Mission callback;

    /**
     * 切分后视频帧
     */
    private long videoFrameCount = 0;

    /**
     * Set in onFileReady; onExportResult subtracts it from the current clock to get the cut time.
     */
    private long startTime;

    /**
     * Payload key under which the success event carries the TrackGroup.
     */
    public static final String KEY_MEDIA_TRACK = "mediaTrack";

    /**
     * 监听构造函数，初始化变量
     *
     * @param params  taopaiparams
     * @param session session会话
     */
    public ImportReporter(TaopaiParams params, Session session) {
        this.params = params;
        this.callback = session.getServices().createMonitor(session);
    }

    /**
     * 待切分路径回调，然后记录开始时刻
     *
     * @param path 待切分视频路径
     */
    @Override
    public void onFileReady(String path) {
        MediaFormat mediaFormat = null;
        try {
            // If probing throws, mediaFormat stays null and is passed to the begin tracker as
            // null. onExportResult instead substitutes an empty format.
            mediaFormat = MediaProbe.getVideoFormat(path);
        } catch (Throwable ignore) {
        }

        /** 监听切分开始*/
        TrackerKeys.TRACKER.trackImportCutBegin(params, path, mediaFormat);

        // Taken after the probe and the begin report, so the measured time covers only the cut
        // itself.
        startTime = UtBizScene.elapsedRealtime();

        callback.logDebug("import");
    }

    /**
     * 切分失败或者成功
     *
     * @param throwable 错误
     * @param file      待切分完毕后视频
     */
    @Override
    public void onExportResult(@Nullable Throwable throwable, @Nullable File file) {
        /** 切分时间*/
        final long elapsedMillis = UtBizScene.elapsedRealtime() - startTime;

        MediaFormat mediaFormat = null;
        try {
            // A null file throws inside this try as well, so it also ends with an empty format
            // rather than an exception.
            mediaFormat = MediaProbe.getVideoFormat(file.getAbsolutePath());
        } catch (Throwable t) {
            mediaFormat = new MediaFormat();
        }
        // 分片时长
        final String message = "elapsedMillis = " + elapsedMillis;
        // A non-null throwable marks the cut as failed. Otherwise the output format, with
        // videoFrameCount stored as its frame count, becomes the TrackGroup payload.
        if (null != throwable) {
            callback.logEventResult("import", false, throwable);
        } else {
            MediaFormatUtils.setFrameCount(mediaFormat, videoFrameCount);
            final TrackGroup track = TrackGroupFactory.createTrackGroup(mediaFormat);
            final Map<String, Object> payload = new HashMap<>();
            payload.put(KEY_MEDIA_TRACK, track);
            // The cut-result tracker call that follows runs on both branches, after the monitor
            // event.
            callback.logEventWithParams("import", payload);
        }

        //监听切分结束
        TrackerKeys.TRACKER.trackImportCutResult(params, throwable, elapsedMillis, file, mediaFormat);
    }


    /**
     * 重置每个track帧数
     */
    @Override
    public void onFinish3() {
        // there maybe multiple video tracks,
        // but we only report the last one
        // 一个视频会由video track audio track组成
        videoFrameCount = 0;
    }

    /**
     * 此时视频帧+1
     *
     * @param format 视频格式
     */
    @Override
    public void onFormatChanged(MediaFormat format) {
        // count video frames
        final String mime = format.getString(MediaFormat.KEY_MIME);
        // Only MIME types with the "video/" prefix add to the count.
        if (mime.startsWith("video/")) {
            ++videoFrameCount;
        }
    }

    @Override
    public void onRelease() {
        final String message = "mTotalVideoFrameCount = " + videoFrameCount;
    }

    @Override
    public TrackListener getSession() {
        // Returns this instance, so the same object receives the track callbacks.
        return this;
    }
}
