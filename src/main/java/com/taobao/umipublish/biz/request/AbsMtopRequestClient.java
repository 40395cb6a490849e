/*
 * Base class for one MTOP call. execute serializes the request parameters to JSON and sets the
 * subclass's API name and version. It then builds a RemoteBusiness with this object as its
 * listener, lets the subclass configure it, and hands it to sendRequest. Failures go to a listener
 * set with setListener, or else to the one passed to execute, which is held only weakly.
 * isRequesting becomes true when a call is sent and false on cancel or on either failure callback.
 */
package com.taobao.umipublish.biz.request;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.lang.ref.WeakReference;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

@Deprecated
public abstract class AbsMtopRequestClient<T1, T2> implements IRemoteBaseListener {
    protected T1 mRequestParams;
    protected WeakReference<MtopRequestListener<T2>> mRequestListenerRef;

    protected RemoteBusiness mRemoteBusiness;
    protected boolean isRequesting = false;
    private MtopRequestListener<T2> listener;

    public AbsMtopRequestClient() {

    }

    abstract protected String getApiName();

    abstract protected String getApiVersion();

    abstract protected void sendRequest(RemoteBusiness remoteBusiness);

    abstract protected void setupRemoteBusiness(RemoteBusiness request);

    public void execute(T1 param, MtopRequestListener<T2> listen) {
        mRequestParams = param;
        // Only a weak reference is kept, so the caller must hold the listener itself; otherwise
        // failure callbacks are dropped once it is collected.
        mRequestListenerRef = new WeakReference<>(listen);
        MtopRequest mtopRequest = new MtopRequest();
        setupMtopRequest(mtopRequest);
        mRemoteBusiness = RemoteBusiness.build(mtopRequest);
        // Registering before setupRemoteBusiness and sendRequest means the subclass works with an
        // object that already has this listener attached.
        mRemoteBusiness.registeListener(this);
        setupRemoteBusiness(mRemoteBusiness);
        isRequesting = true;
        sendRequest(mRemoteBusiness);
    }
  
    public boolean isRequesting() {
        return isRequesting;
    }

    public void cancel() {
        if (mRemoteBusiness != null) {
            mRemoteBusiness.cancelRequest();
            isRequesting = false;
        }
    }

    protected void setupMtopRequest(MtopRequest mtopRequest) {
        // Parameters implementing MtopRequestParams are sent in their toMap() form, and anything
        // else is serialized as a whole object by fastjson.
        if (mRequestParams instanceof MtopRequestParams) {
            mtopRequest.setData(JSON.toJSONString(((MtopRequestParams) mRequestParams).toMap()));
        } else {
            mtopRequest.setData(JSON.toJSONString(mRequestParams));
        }
        mtopRequest.setApiName(getApiName());
        mtopRequest.setVersion(getApiVersion());
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object obj) {
        // The base version throws, so a subclass that can receive a success response has to
        // override it.
        throw new UnsupportedOperationException();
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object o) {
        isRequesting = false;
        // A listener from setListener takes priority, and the weak one from execute is used only
        // when none is set.
        if (listener != null) {
            listener.onFailure(response);
        } else {
            MtopRequestListener<T2> listener = mRequestListenerRef.get();
            if (listener != null) {
                listener.onFailure(response);
            }
        }
    }

    @Override
    public void onSystemError(int errorType, MtopResponse response, Object obj) {
        isRequesting = false;
        if (listener != null) {
            listener.onSystemFailure(response);
        } else {
            MtopRequestListener<T2> listener = mRequestListenerRef.get();
            if (listener != null) {
                listener.onSystemFailure(response);
            }
        }
    }

    public void setListener(MtopRequestListener<T2> listener) {
        this.listener = listener;
    }

    @Nullable
    public MtopRequestListener<T2> getListener() {
        return listener;
    }

}
