// Stand-in for the mtop SDK's com.taobao.tao.remotebusiness.MtopBusiness: a server API call whose answer goes to an
// IRemoteListener on the main thread: onSuccess (with the response parsed into the given output class) when the
// API succeeded, onSystemError (IRemoteBaseListener) for a network or SDK failure, else onError. The answer comes
// from mtopsdk.mtop.intf.MtopBuilder (response files, or the network-error response).
package com.taobao.tao.remotebusiness;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.Future;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopConvert;

public class MtopBusiness extends MtopBuilder {
    protected IRemoteListener listener;
    protected boolean showLoginUI = true;
    protected Map<String, String> openTracingContext;
    private volatile Future<?> task;
    private volatile boolean cancelled;

    protected MtopBusiness(Mtop mtop, IMTOPDataObject inputDo, String ttid) {
        super(mtop, inputDo, ttid);
    }

    protected MtopBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
    }

    public static MtopBusiness build(Mtop mtop, IMTOPDataObject inputDo, String ttid) {
        return new MtopBusiness(mtop, inputDo, ttid);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request, String ttid) {
        return new MtopBusiness(mtop, request, ttid);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request) {
        return new MtopBusiness(mtop, request, null);
    }

    public static MtopBusiness build(MtopRequest request) {
        return new MtopBusiness(Mtop.instance((android.content.Context) null, null), request, null);
    }

    /** An IRemoteListener gets the answer as registerListener's does; another MtopListener is added as is. */
    @Override
    public MtopBusiness registeListener(mtopsdk.mtop.common.MtopListener listener) {
        if (listener == null || listener instanceof IRemoteListener) {
            registerListener((IRemoteListener) listener);
        } else {
            addListener(listener);
        }
        return this;
    }

    public MtopBusiness registerListener(IRemoteListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public MtopBusiness setBizId(int bizId) {
        super.setBizId(bizId);
        return this;
    }

    public MtopBusiness showLoginUI(boolean show) {
        this.showLoginUI = show;
        return this;
    }

    public void setOpenTracingContext(Map<String, String> context) {
        this.openTracingContext = context;
    }

    public void startRequest() {
        startRequest(0, null);
    }

    public void startRequest(Class<?> outClass) {
        startRequest(0, outClass);
    }

    public void startRequest(int requestType, Class<?> outClass) {
        cancelled = false;
        task = EXECUTOR.submit(() -> {
            MtopResponse response = answer(request);
            BaseOutDo outDo = response.isApiSuccess() ? MtopConvert.mtopResponseToOutputDO(response, outClass) : null;
            new Handler(Looper.getMainLooper()).post(() -> deliver(requestType, response, outDo));
        });
    }

    private void deliver(int requestType, MtopResponse response, BaseOutDo outDo) {
        IRemoteListener l = listener;
        if (cancelled || l == null) {
            return;
        }
        if (response.isApiSuccess()) {
            l.onSuccess(requestType, response, outDo, requestContext);
        } else if (response.isSystemError() && l instanceof IRemoteBaseListener) {
            ((IRemoteBaseListener) l).onSystemError(requestType, response, requestContext);
        } else {
            l.onError(requestType, response, requestContext);
        }
    }

    public void cancelRequest() {
        cancelled = true;
        Future<?> t = task;
        if (t != null) {
            t.cancel(true);
        }
    }

    /** How many times a failed call is sent again; the stand-in's answers are the same each time, so it sends once. */
    public MtopBusiness retryTime(int times) {
        return this;
    }

    /**
     * Stream mode: the answer goes to an IMtopStreamListener in packets. The stand-in's one answer
     * (a response file, or the network-error response) comes as one packet (its bytes) then
     * onFinish, or as onError carrying the response's code and message.
     */
    public MtopBusiness streamMode(boolean stream) {
        return this;
    }

    public MtopBusiness registerListener(mtopsdk.mtop.common.MtopListener listener) {
        if (!(listener instanceof com.taobao.tao.stream.IMtopStreamListener)) {
            return registeListener(listener);
        }
        final com.taobao.tao.stream.IMtopStreamListener stream = (com.taobao.tao.stream.IMtopStreamListener) listener;
        return registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
                com.taobao.tao.stream.StreamData data = new com.taobao.tao.stream.StreamData();
                data.apiName = response.getApi();
                data.apiVersion = response.getV();
                data.payload = response.getBytedata();
                stream.onReceiveData(data, outDo, requestType, requestContext);
                com.taobao.tao.stream.StreamFinish finish = new com.taobao.tao.stream.StreamFinish();
                finish.apiName = response.getApi();
                finish.apiVersion = response.getV();
                finish.statusCode = response.getResponseCode();
                stream.onFinish(finish, requestType, requestContext);
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestContext) {
                com.taobao.tao.stream.StreamError error = new com.taobao.tao.stream.StreamError();
                error.apiName = response.getApi();
                error.apiVersion = response.getV();
                error.statusCode = response.getResponseCode();
                error.errorMessage = response.getRetCode() + "::" + response.getRetMsg();
                stream.onError(error, requestType, requestContext);
            }
        });
    }

    public static MtopBusiness build(Mtop mtop, IMTOPDataObject inputDo) {
        return new MtopBusiness(mtop, inputDo, null);
    }

    /** Whether an error after a cached answer still reaches the listener; kept with the call (the stand-in has no cache). */
    protected boolean errorNotifyAfterCache;

    public MtopBusiness setErrorNotifyAfterCache(boolean notify) {
        this.errorNotifyAfterCache = notify;
        return this;
    }
}
