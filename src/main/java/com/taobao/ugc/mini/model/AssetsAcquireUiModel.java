/*
 * Loads a UI template by passing the URL and context to Util.loadFileContent on a single
 * background thread, then hands the text to the callback on the main thread. Because the executor
 * has one thread, overlapping requests on one instance run one after another in submit order.
 */
package com.taobao.ugc.mini.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.tao.flexbox.layoutmanager.Util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AssetsAcquireUiModel implements AcquireUiModel {

    private Context mContext;
    private ExecutorService mExecutorService;
    private Handler mHandler;

    public AssetsAcquireUiModel(Context context) {
        mExecutorService = Executors.newSingleThreadExecutor();
        mHandler = new Handler(Looper.getMainLooper());
        mContext = context;
    }

    @Override
    public void acquireUi(final String url, final AcquireUiCallback callback) {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                final String tpl = Util.loadFileContent(url, mContext);
                // Posting to the main-looper handler lets the callback touch views; whatever
                // loadFileContent returned is passed on as is.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAcquireUiSuccess(tpl);
                    }
                });
            }
        });

    }
}
