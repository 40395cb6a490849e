/*
 * Base for a one-shot remote call through RemoteBusiness. execute stores the parameters, builds an
 * MtopRequest whose data is those parameters as JSON, and registers this object as the response
 * listener. It then has the subclass configure and send the call. Error and system-error responses
 * clear the requesting flag and go to the listener set with setListener, or else to the one passed
 * to execute if it is still reachable. Subclasses supply the API name, version, sending step and
 * success handling.
 */
package com.taobao.taopai.business.request.base;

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

    /**
     * Held weakly, so a listener passed only to execute can be garbage-collected and then gets no
     * callback.
     */
    protected WeakReference<MtopRequestListener<T2>> mRequestListenerRef;
    protected boolean isRequesting = false;
    protected RemoteBusiness mRemoteBusiness;
    protected T1 mRequestParams;
    /**
     * Strong reference from setListener; when non-null it takes failures in place of the weakly
     * held listener.
     */
    private MtopRequestListener<T2> listener;

    /**
     * Order matters: parameters are stored before setupMtopRequest serializes them, and this
     * client is registered before sendRequest so the response reaches it.
     */
    public void execute(T1 requestParams, MtopRequestListener<T2> requestListener) {
        mRequestParams = requestParams;
        mRequestListenerRef = new WeakReference<>(requestListener);
        MtopRequest mtopRequest = new MtopRequest();
        setupMtopRequest(mtopRequest);
        mRemoteBusiness = RemoteBusiness.build(mtopRequest);
        mRemoteBusiness.registeListener(this);
        setupRemoteBusiness(mRemoteBusiness);
        // Set before sending; here only cancel and the two failure callbacks clear it, so an
        // onSuccess override must clear it as well.
        isRequesting = true;
        sendRequest(mRemoteBusiness);
    }


    public boolean isRequesting() {
        return isRequesting;
    }

    /**
     * Does nothing before the first execute, when no RemoteBusiness exists yet.
     */
    public void cancel() {
        if (mRemoteBusiness != null) {
            mRemoteBusiness.cancelRequest();
            isRequesting = false;
        }
    }

    protected abstract void sendRequest(RemoteBusiness remoteBusiness);

    protected abstract void setupRemoteBusiness(RemoteBusiness remoteBusiness);

    protected abstract String getApiName();

    protected abstract String getApiVersion();

    protected void setupMtopRequest(MtopRequest mtopRequest) {
        // A provider's own map is serialized instead of the object; otherwise fastjson writes the
        // object's public fields and getters, e.g. KfcRequestParams gives bizType and subtitles
        // keys.
        if (mRequestParams instanceof MtopParamsProvider) {
            mtopRequest.setData(JSON.toJSONString(((MtopParamsProvider) mRequestParams).toParamMap()));
        } else {
            mtopRequest.setData(JSON.toJSONString(mRequestParams));
        }
        mtopRequest.setApiName(getApiName());
        mtopRequest.setVersion(getApiVersion());
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
        // 覆写该函数
        throw new UnsupportedOperationException();
    }

    @Override
    public void onError(int requestType, MtopResponse mtopResponse, Object request) {
        isRequesting = false;
        if (listener != null) {
            listener.onFailure(mtopResponse);
        } else {
            MtopRequestListener<T2> listener = mRequestListenerRef.get();
            if (listener != null) {
                listener.onFailure(mtopResponse);
            }
        }
    }

    @Override
    public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
        isRequesting = false;
        if (listener != null) {
            listener.onSystemFailure(mtopResponse);
        } else {
            MtopRequestListener<T2> listener = mRequestListenerRef.get();
            if (listener != null) {
                listener.onSystemFailure(mtopResponse);
            }
        }
    }


    /**
     * 设置长期监听
     */
    public void setListener(MtopRequestListener<T2> listener) {
        this.listener = listener;
    }

    @Nullable
    public MtopRequestListener<T2> getListener() {
        return this.listener;
    }
}
