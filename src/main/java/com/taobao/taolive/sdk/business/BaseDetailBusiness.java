package com.taobao.taolive.sdk.business;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetDataObject;
import com.taobao.taolive.sdk.adapter.network.INetworkAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetRequest;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.utils.NetUtils;

/**
 * Base of the live SDK's one-shot server requests: builds the request from the request object
 * through the network adapter of TLiveAdapter, sends it off the main thread and answers the
 * listener on the main thread with the request's type code: onSuccess with the reply parsed into
 * the response class the subclass names, onSystemError when there is no reply or a system/network
 * failure, else onError.
 */
public class BaseDetailBusiness {
    protected INetworkListener mIRemoteListener;
    /** Whether the request is sent as POST. */
    protected boolean mIsPost;
    private RequestTask mTask;

    public BaseDetailBusiness(INetworkListener listener) {
        this(listener, false);
    }

    public BaseDetailBusiness(INetworkListener listener, boolean isPost) {
        mIRemoteListener = listener;
        mIsPost = isPost;
    }

    public void startRequest(int requestType, INetDataObject request, Class<?> responseClass) {
        startRequest(requestType, request, responseClass, false);
    }

    /** With useWua the request carries the device's security token (wua). */
    public void startRequest(int requestType, INetDataObject request, Class<?> responseClass, boolean useWua) {
        if (mTask != null) {
            mTask.cancel(false);
        }
        INetworkAdapter adapter = TLiveAdapter.getInstance().getNetworkAdapter();
        NetRequest netRequest = adapter != null ? adapter.buildRequest(request) : null;
        if (netRequest == null) {
            if (mIRemoteListener != null) {
                mIRemoteListener.onSystemError(requestType, null, this);
            }
            return;
        }
        netRequest.setPost(mIsPost);
        netRequest.setUseWua(useWua);
        mTask = new RequestTask(adapter, netRequest, requestType, responseClass);
        mTask.execute();
    }

    /** Drops the listener: a reply still on its way is not delivered. */
    public void destroy() {
        if (mTask != null) {
            mTask.cancel(false);
            mTask = null;
        }
        mIRemoteListener = null;
    }

    private class RequestTask extends AsyncTask<Void, Void, NetResponse> {
        private final INetworkAdapter adapter;
        private final NetRequest request;
        private final int requestType;
        private final Class<?> responseClass;

        RequestTask(INetworkAdapter adapter, NetRequest request, int requestType, Class<?> responseClass) {
            this.adapter = adapter;
            this.request = request;
            this.requestType = requestType;
            this.responseClass = responseClass;
        }

        @Override
        protected NetResponse doInBackground(Void... params) {
            return adapter.request(request);
        }

        @Override
        protected void onPostExecute(NetResponse response) {
            INetworkListener listener = mIRemoteListener;
            if (listener == null || isCancelled()) {
                return;
            }
            if (response == null || NetUtils.isSystemError(response)) {
                listener.onSystemError(requestType, response, BaseDetailBusiness.this);
            } else if (NetUtils.isApiSuccess(response)) {
                NetBaseOutDo outDo = null;
                if (responseClass != null) {
                    outDo = (NetBaseOutDo) JSON.parseObject(new String(response.getBytedata()), responseClass);
                }
                listener.onSuccess(requestType, response, outDo, BaseDetailBusiness.this);
            } else {
                listener.onError(requestType, response, BaseDetailBusiness.this);
            }
        }
    }
}
