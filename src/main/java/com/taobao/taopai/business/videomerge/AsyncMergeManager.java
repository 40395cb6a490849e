/*
 * Runs one video merge from an Intent that carries TaopaiParams under the "taopai_enter_param"
 * extra. start builds a session bootstrap and client from the Intent, copies the query parameters
 * of the params' URI into the client's extras, and hands everything to a VideoMergeExporter with
 * this object as the export callback. Progress, completion and failure each go out as a local
 * broadcast with the "video_merge" action and a merge-state extra. Completion and failure also
 * call the owner's onCompleteMerge. Merge state and output path are static, so all instances share
 * them.
 */
package com.taobao.taopai.business.videomerge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SessionFactory;
import com.taobao.taopai.business.session.SessionFactory2;

import java.util.HashMap;
import java.util.Map;

public class AsyncMergeManager implements IExportCallBack {
    private final Context mContext;
    private final IAsyncMergeManagerCallBack mCallBack;
    private final VideoMergeExporter mVideoMergeExporter;

    /**
     * These codes travel in the merge_state extra, so receivers must compare against these exact
     * ints.
     */
    private static final int STATE_FAILED = 0;
    private static final int STATE_START = 1;
    private static final int STATE_MERGING = 2;
    private static final int STATE_COMPLETE = 4;
    /**
     * Static, so every instance reads and writes the same value; a start that passes its checks
     * resets it.
     */
    private static int mVideoMergeState = STATE_START;
    private static String mVideoOutPath;

    private static final String VIDEO_MERGE_ACTION = "video_merge";
    private static final String PARAM_VIDEO_OUT_PATH = "output_path";
    private static final String PARAM_VIDEO_MERGE_STATE = "merge_state";
    private static final String PARAM_VIDEO_MERGE_PROGRESS = "merge_progress";
    private static final String PARAM_ERR_MSG = "err_msg";

    public AsyncMergeManager(Context ctx, IAsyncMergeManagerCallBack callBack) {
        this.mContext = ctx;
        this.mCallBack = callBack;
        this.mVideoMergeExporter = VideoMergeExporter.obtain(mContext);
    }

    public void start(Intent intent) {
        // Invalid input is reported through onError, so listeners still get a FAILED broadcast and
        // the owner's onCompleteMerge still runs.
        if (intent == null) {
            onError(new IllegalArgumentException("intent is null"));
            return;
        }

        TaopaiParams param = (TaopaiParams) intent.getSerializableExtra("taopai_enter_param");
        if (param == null) {
            onError(new IllegalArgumentException("TaopaiParams is null"));
            return;
        }

        // The reset happens only after both checks pass, so a rejected start leaves the state at
        // FAILED.
        mVideoMergeState = STATE_START;

        SessionBootstrap bootstrap = (SessionBootstrap) SessionFactory2.createSession(mContext, intent, null);
        bootstrap.setFactory(new SessionFactory(param));
        SessionClient clients = (SessionClient) bootstrap.createSession();
        // Extras are set on the client before the exporter starts, so the export sees them.
        setBizInfo(clients, param);

        mVideoMergeExporter.start(bootstrap, clients, param, this);
    }

    public void cancel() {
        mVideoMergeExporter.cancel();
    }

    @Override
    public void onProgress(float progress) {
        // Progress broadcasts carry STATE_MERGING but leave the shared state unchanged.
        Intent intent = createBaseIntent(STATE_MERGING);
        intent.putExtra(PARAM_VIDEO_MERGE_PROGRESS, progress);
        notifyResult(intent);
    }

    @Override
    public void onComplete(String videoPath) {
        mVideoMergeState = STATE_COMPLETE;
        mVideoOutPath = videoPath;

        // callback
        Intent intent = createBaseIntent(STATE_COMPLETE);
        intent.putExtra(PARAM_VIDEO_OUT_PATH, videoPath);
        notifyResult(intent);

        // The same owner callback fires on success and on failure; only the broadcast says which
        // one happened.
        mCallBack.onCompleteMerge();
    }

    @Override
    public void onError(Exception e) {
        mVideoMergeState = STATE_FAILED;

        // callback
        Intent intent = createBaseIntent(STATE_FAILED);
        // If the exception has no message, this extra is null.
        intent.putExtra(PARAM_ERR_MSG, e.getMessage());
        notifyResult(intent);

        mCallBack.onCompleteMerge();
    }

    private Intent createBaseIntent(int mergeState) {
        Intent intent = new Intent();
        intent.setAction(VIDEO_MERGE_ACTION);
        intent.putExtra(PARAM_VIDEO_MERGE_STATE, mergeState);
        return intent;
    }

    private void notifyResult(Intent intent) {
        // LocalBroadcastManager delivers only to receivers registered in this app's process.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void setBizInfo(SessionClient clients, TaopaiParams param) {
        if (!TextUtils.isEmpty(param.uri)) {
            Uri uri = Uri.parse(param.uri);
            Map<String, String> params = new HashMap<>();
            for (String key : uri.getQueryParameterNames()) {
                params.put(key, uri.getQueryParameter(key));
            }
            clients.setExtras(params);
        }
    }

    interface IAsyncMergeManagerCallBack {
        void onCompleteMerge();
    }
}
