/*
 * Buffers tracking log strings and hands them to the uploader supplied through init. Both track
 * and uploadAtOnce only queue a task on a single-thread executor, so every read and write of the
 * buffer happens on that one worker thread, in submission order. trace appends the log text and
 * flushes once the threshold is reached. doUpload snapshots the buffer, passes the snapshot to the
 * uploader and then clears the buffer. Until init has set an uploader, flushes still clear the
 * buffer, so those logs are dropped.
 */
package com.alibaba.security.client.smart.core.track;

import android.content.Context;

import com.alibaba.security.client.smart.core.track.model.TrackLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 简化版的埋点上传
 *
 */
public class WuKongEasyTrackManager {

    private static final String TAG = WuKongEasyTrackManager.class.getSimpleName();

    /**
     * 阈值: 默认到1条就上传
     */
    private static final int THRESHOLD_VALUE = 1;

    private Context mContext;

    // 用于存放埋点log的buffer
    private List<String> mTraceLogBuffer = new ArrayList<>();

    /**
     * Core and maximum size are both 1 and the queue is unbounded, so queued tasks never run
     * concurrently against the plain ArrayList buffer, and none are rejected for capacity.
     */
    private ExecutorService mAudioExecutorService = new ThreadPoolExecutor(1,
            1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * 单例
     *
     * @return
     */
    public static WuKongEasyTrackManager getInstance() {
        return HOLDER.INSTANCE;
    }

    private static final class HOLDER {
        private static final WuKongEasyTrackManager INSTANCE = new WuKongEasyTrackManager();
    }

    private ITrackUpload mTrackUpload;

    /**
     * Returns the singleton so the call can be chained; calling init again replaces both the
     * context and the uploader.
     */
    public WuKongEasyTrackManager init(Context context, ITrackUpload iTrackUpload) {
        mContext = context.getApplicationContext();
        mTrackUpload = iTrackUpload;

        return HOLDER.INSTANCE;
    }

    private WuKongEasyTrackManager() {

    }

    /**
     * 接入埋点上传
     *
     * @param log 埋点log
     */
    public void track(final TrackLog log, final String iv) {
        mAudioExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                trace(log.toString(), iv);
            }
        });
    }

    /**
     * 主动上传
     */
    public void uploadAtOnce(final String iv) {
        mAudioExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                doUpload(iv);
            }
        });
    }

    /**
     * Because the threshold is 1, the size after the add is always at least 1, so every tracked
     * log is uploaded at once.
     */
    private void trace(String log, String iv) {
        mTraceLogBuffer.add(log);
        if (mTraceLogBuffer.size() >= THRESHOLD_VALUE) {
            doUpload(iv);
        }
    }

    private void doUpload(String iv) {
        // The list is pre-filled with nulls to the buffer's size because Collections.copy throws
        // unless the destination is at least as long as the source.
        List<String> traceMessage = new ArrayList<>(Arrays.asList(new String[mTraceLogBuffer.size()]));
        Collections.copy(traceMessage, mTraceLogBuffer);
        upload(iv, traceMessage);
        // Clearing happens after the upload call, and the uploader receives the separate copy, so
        // clearing does not empty the list it was given.
        mTraceLogBuffer.clear();
    }

    private void upload(String iv, List<String> traceMessage) {
        // An empty snapshot, for example from uploadAtOnce with nothing buffered, skips the
        // uploader entirely.
        if (traceMessage == null || traceMessage.isEmpty()) {
            return;
        }
        if (mTrackUpload != null) {
            mTrackUpload.uploadTrack(iv, traceMessage);
        }
    }

    public interface ITrackUpload {
        void uploadTrack(String iv, List<String> traceMessage);
    }
}
