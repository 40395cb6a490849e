/*
 * Fetches a user's time-moving live config with a single MTOP query and caches the outcome in a
 * process-wide singleton guarded by its own monitor. start sends the request once per user until
 * destroy resets the state. getLiveConfig either answers from the cached outcome or queues the
 * listener until the reply arrives. Each request captures its user id and a sequence number, so
 * replies belonging to an earlier start are ignored. A queued listener is answered only by a
 * request that start sent, so start has to be called for getLiveConfig callers to hear back.
 */
package com.taobao.pelrerix_opensdk.business;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving.TimeMovingConfig;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountTimeMoveLiveConfigInfo {
    /**
     * True once a request has been sent for mUserId. It stays true after the reply, so repeated
     * start calls for the same user reuse the cached result.
     */
    private boolean mStarted;
    private boolean mFinish;
    private boolean mSuccess;
    private String mUserId;
    private TimeMovingConfig mConfig;
    private TBResponse mMtopResponse;
    private List<ILiveConfigNetworkListener> mRequestList = new ArrayList<>();
    /**
     * Incremented for each request sent; a reply is applied only if its captured id still equals
     * this value.
     */
    private int mRequestId;

    private static AccountTimeMoveLiveConfigInfo sInstance;

    public static synchronized AccountTimeMoveLiveConfigInfo getInstance() {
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
        // Switching user resets state through destroy, which also drops listeners queued for the
        // previous user without calling them.
        if (!TextUtils.equals(userId, mUserId)) {
            destroy();
        }
        if (!mStarted) {
            mStarted = true;
            mUserId = userId;
            TBRequest request = new TBRequest();
            request.apiName = "mtop.taobao.dreamweb.anchor.live.config.query";
            request.apiVersion = "1.0";
            request.needLogin = true;
            request.responseClass = TBResponse.class;
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("userId", mUserId);
            request.paramMap = paramMap;

            final String requestUserId = mUserId;
            final int requestId = ++mRequestId;
            NetworkRequest networkRequest = new NetworkRequest();
            networkRequest.sendRequest(new ITBNetworkListener() {
                @Override
                public void onSuccess(TBResponse response) {
                    // Example: start("A") then start("B") before A's reply arrives; A's reply
                    // fails this check, and with id 1 against mRequestId 2 it would also fail the
                    // check below.
                    if (!TextUtils.equals(requestUserId, mUserId)) {
                        return;
                    }
                    synchronized (AccountTimeMoveLiveConfigInfo.this) {
                        if (!mStarted || requestId != mRequestId) {
                            return;
                        }
                        mMtopResponse = response;
                        if (response != null) {
                            JSON data = response.data;
                            if (data != null) {
                                mConfig = data.toJavaObject(TimeMovingConfig.class);
                            }
                        }
                        mSuccess = true;
                        mFinish = true;
                        // Listeners are called while the lock is held, and the list is not
                        // cleared; later getLiveConfig calls see mFinish and are answered directly
                        // instead of being queued.
                        int size = mRequestList.size();
                        for (int i = 0; i < size; i++) {
                            if (mRequestList.get(i) != null) {
                                mRequestList.get(i).onSuccess(response, mConfig);
                            }
                        }
                    }
                }

                @Override
                public void onError(TBResponse errorResponse) {
                    if (!TextUtils.equals(requestUserId, mUserId)) {
                        return;
                    }
                    synchronized (AccountTimeMoveLiveConfigInfo.this) {
                        if (!mStarted || requestId != mRequestId) {
                            return;
                        }
                        mMtopResponse = errorResponse;
                        mSuccess = false;
                        mFinish = true;
                        int size = mRequestList.size();
                        for (int i = 0; i < size; i++) {
                            if (mRequestList.get(i) != null) {
                                mRequestList.get(i).onError(errorResponse);
                            }
                        }
                    }
                }

            }, request);
        }
    }

    /**
     * Answers from the cached outcome once finished, otherwise queues the listener for the
     * in-flight reply; a null listener is ignored.
     */
    public synchronized void getLiveConfig(ILiveConfigNetworkListener liveConfigNetworkListener) {
        if (liveConfigNetworkListener == null) {
            return;
        }
        if (mFinish) {
            if (mSuccess) {
                liveConfigNetworkListener.onSuccess(mMtopResponse, mConfig);
            } else {
                liveConfigNetworkListener.onError(mMtopResponse);
            }
        } else {
            mRequestList.add(liveConfigNetworkListener);
        }
    }

    /**
     * mUserId is kept, so a later start with the same user skips destroy but, with mStarted now
     * false, sends a fresh request.
     */
    public synchronized void destroy() {
        mStarted = false;
        mFinish = false;
        mMtopResponse = null;
        if (mRequestList != null) {
            mRequestList.clear();
        }
    }

    public interface ILiveConfigNetworkListener {
        void onSuccess(TBResponse response, TimeMovingConfig config);

        void onError(TBResponse errorResponse);
    }
}
