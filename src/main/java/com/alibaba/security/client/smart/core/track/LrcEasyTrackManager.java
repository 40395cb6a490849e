/*
 * Buffers tracking log strings and sends them as a JSON array through an MTop HTTP request tagged
 * with the caller's SDK version. Callers take the single instance and call init once to create the
 * HTTP client. They then submit logs with t or flush with uploadAtOnce. Both hand work to one
 * single-thread executor, so the shared buffer is only read and changed on that worker, one task
 * at a time in submission order. The size check passes once any entry is present, so each logged
 * entry is uploaded on its own right after it is added.
 */
package com.alibaba.security.client.smart.core.track;

import android.content.Context;

import com.alibaba.security.client.smart.core.track.model.HttpEasyTrackModel;
import com.alibaba.security.client.smart.core.track.model.TrackLog;
import com.alibaba.security.common.http.MTopHttpManager;
import com.alibaba.security.common.http.interfaces.IHttpRequest;
import com.alibaba.security.common.http.interfaces.OnHttpCallBack;
import com.alibaba.security.common.log.Logging;
import com.alibaba.security.common.util.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 追踪日志管理类
 *
 */
public class LrcEasyTrackManager {
    private static final int THRESHOLD_VALUE = 1;
    private static final String TAG = LrcEasyTrackManager.class.getSimpleName();
    private Context mContext;
    private List<String> mTraceLogBuffer = new ArrayList();
    /**
     * One core and one maximum thread with an unbounded FIFO queue: tasks never overlap, and
     * submissions queue instead of being rejected.
     */
    private ExecutorService mAudioExecutorService = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue());
    private IHttpRequest mHttpRequest;

    private LrcEasyTrackManager() {
    }

    public static LrcEasyTrackManager getInstance() {
        return HOLDER.INSTANCE;
    }

    public LrcEasyTrackManager init(Context context) {
        // Stores the application context, not the one passed in; until this runs mHttpRequest is
        // null and upload sends nothing.
        mContext = context.getApplicationContext();

        mHttpRequest = new MTopHttpManager(mContext);
        return HOLDER.INSTANCE;
    }

    public void t(final TrackLog log, final String sdkVersion) {
        mAudioExecutorService.execute(new Runnable() {
            public void run() {
                trace(log.toString(), sdkVersion);
            }
        });
    }

    public void uploadAtOnce(final String sdkVersion) {
        mAudioExecutorService.execute(new Runnable() {
            public void run() {
                doUpload(sdkVersion);
            }
        });
    }

    private void trace(String log, String sdkVersion) {
        mTraceLogBuffer.add(log);

        if (mTraceLogBuffer.size() >= 1) {
            doUpload(sdkVersion);
        }
    }

    private void doUpload(String sdkVersion) {
        // Collections.copy needs a destination at least as long as the source, hence the
        // null-filled list of equal size; sending this copy lets the buffer be cleared without
        // emptying the list handed to upload.
        List<String> uploadData = new ArrayList(Arrays.asList(new String[mTraceLogBuffer.size()]));
        Collections.copy(uploadData, mTraceLogBuffer);
        upload(sdkVersion, uploadData);
        mTraceLogBuffer.clear();
    }

    private void upload(String sdkVersion, List<String> uploadData) {
        // An empty list, e.g. uploadAtOnce with nothing logged since the last send, makes no
        // request.
        if (uploadData !=  null && !uploadData.isEmpty() && mHttpRequest != null) {
            HttpEasyTrackModel model = new HttpEasyTrackModel();
            model.setContentData(JsonUtils.toJSONString(uploadData));
            model.setSdkVersion(sdkVersion);
            TrackHttpRequest request = new TrackHttpRequest(model);
            mHttpRequest.request(request, new OnHttpCallBack() {
                @Override
                public void onSuccess(Object data) {

                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    Logging.e(TAG, "upload track error: " + errorMsg);
                }
            });
        }
    }

    private static final class HOLDER {
        private static final LrcEasyTrackManager INSTANCE = new LrcEasyTrackManager();
    }
}
