/*
 * Caches one query of an account's live-stream configuration per user and hands the result to
 * listeners. start sends the request once for a user id, and a new user id first clears the cached
 * state through destroy. getLiveConfig answers at once from the cache when a reply has arrived;
 * otherwise it queues the listener until a response handler walks the queue. Both handlers drop
 * any reply whose user id no longer matches the current one, so a late answer for an earlier
 * account never fills the cache.
 */
package com.taobao.live4anchor.livevideo.data;

import com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving.TimeMovingConfig;
import android.text.TextUtils;

import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账号时间轴配置
 *
 */
public class AccountTimeMoveLiveConfigInfo {

    /**
     * getLiveConfig calls one of these methods, either at once from the cached reply or later from
     * the response handler.
     */
    public interface ILiveConfigNetworkListener {

        void onSuccess(TBResponse response, TimeMovingConfig config);

        void onError(TBResponse response);
    }

    /**
     * mStarted stops a second request for the same user; mFinish and mSuccess record whether a
     * reply arrived and which handler ran.
     */
    private boolean mStarted;
    private TBResponse mMtopResponse;
    private TimeMovingConfig mConfig;
    private boolean mFinish;
    private boolean mSuccess;
    /**
     * Listeners waiting for the reply, in the order they asked; destroy empties it.
     */
    private List<ILiveConfigNetworkListener> mRequestList = new ArrayList<>();
    private static AccountTimeMoveLiveConfigInfo sInstance;
    private String mUserId;

    public synchronized static AccountTimeMoveLiveConfigInfo getInstance() {
        if (sInstance == null) {
            sInstance = new AccountTimeMoveLiveConfigInfo();
        }

        return sInstance;
    }

    private AccountTimeMoveLiveConfigInfo() {

    }

    public synchronized void start(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // A different user id, including the first call when mUserId is still null, clears the
        // cache and pending listeners so the new account gets its own request.
        if (!TextUtils.equals(userId, mUserId)) {
            destroy();
        }
        if (mStarted) {
            return;
        }
        mStarted = true;
        mUserId = userId;

        TBRequest mtopRequest = new TBRequest();
        mtopRequest.apiName = "mtop.taobao.dreamweb.anchor.live.config.query";
        mtopRequest.apiVersion = "1.0";
        mtopRequest.needLogin = true;
        mtopRequest.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        mtopRequest.paramMap = params;
        // Captured so the callbacks can tell whether start has since moved on to another user.
        final String requestUserId = mUserId;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse result) {
                if (!TextUtils.equals(requestUserId, mUserId)) {
                    return;
                }
                mMtopResponse = result;
                if (mMtopResponse != null && mMtopResponse.data != null) {
                    // When the response or its data is null, mConfig keeps whatever it held
                    // before, and listeners receive that value.
                    mConfig = mMtopResponse.data.toJavaObject(TimeMovingConfig.class);
                }
                mSuccess = true;
                mFinish = true;
                // Pending listeners are notified in insertion order, and null entries are skipped.
                int size = mRequestList.size();
                for (int i = 0; i < size; i++) {
                    if (mRequestList.get(i) != null) {
                        mRequestList.get(i).onSuccess(mMtopResponse, mConfig);
                    }
                }
            }

            @Override
            public void onError(TBResponse error) {
                if (!TextUtils.equals(requestUserId, mUserId)) {
                    return;
                }
                mMtopResponse = error;
                mSuccess = false;
                mFinish = true;
                int size = mRequestList.size();
                for (int i = 0; i < size; i++) {
                    if (mRequestList.get(i) != null) {
                        mRequestList.get(i).onError(mMtopResponse);
                    }
                }
            }
        }, mtopRequest);
    }

    public synchronized void getLiveConfig(ILiveConfigNetworkListener listener) {
        if (listener == null) {
            return;
        }
        // After a reply the cached outcome is replayed synchronously; before it, the listener
        // waits in mRequestList.
        if (mFinish) {
            if (mSuccess) {
                listener.onSuccess(mMtopResponse, mConfig);
            } else {
                listener.onError(mMtopResponse);
            }
        } else {
            mRequestList.add(listener);
        }
    }

    /**
     * Resets so the next start sends a new request; mUserId and mConfig are left as they were.
     */
    public synchronized void destroy() {
        mStarted = false;
        mFinish = false;
        mMtopResponse = null;
        if (mRequestList != null){
            mRequestList.clear();
        }
    }
}
