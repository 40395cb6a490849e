/*
 * Wraps one MTOP call as an RxJava Single, acting as both its subscription logic and its callback.
 * The constructor serialises the payload to JSON as the request data, and chained setters fill in
 * API, version, ecode, session and method. toSingle hands this object to Single.create. Each
 * subscription builds a RemoteBusiness from the request, registers this object as listener and
 * starts it. The callbacks complete the emitter, and disposal reaches cancel.
 */
package com.taobao.taopai.business.request;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import io.reactivex.functions.Cancellable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class RequestBuilder<A, R> implements IRemoteBaseListener, Cancellable, SingleOnSubscribe<Response<R>> {
    /**
     * A concrete Response subclass, passed to startRequest as the type to parse the reply into.
     */
    private final Class<? extends Response<R>> responseType;
    private final MtopRequest request = new MtopRequest();
    /**
     * Replaced on each subscription, so callbacks complete whichever emitter was stored last.
     */
    private SingleEmitter<Response<R>> emitter;
    private RemoteBusiness business;
    private MethodEnum method;

    public RequestBuilder(A data, Class<? extends Response<R>> responseType) {
        this.responseType = responseType;
        // Serialised now, so later changes to the data object do not reach the request.
        request.setData(JSON.toJSONString(data));
    }

    public RequestBuilder<A, R> setTarget(String apiName, String version) {
        request.setApiName(apiName);
        request.setVersion(version);
        return this;
    }

    public RequestBuilder<A, R> withoutECode() {
        request.setNeedEcode(false);
        return this;
    }

    public RequestBuilder<A, R> withECode() {
        request.setNeedEcode(true);
        return this;
    }

    public RequestBuilder<A, R> withoutSession() {
        request.setNeedSession(false);
        return this;
    }

    public RequestBuilder<A, R> withSession() {
        request.setNeedSession(true);
        return this;
    }

    public RequestBuilder<A, R> useMethod(MethodEnum method) {
        this.method = method;
        return this;
    }

    public Single<Response<R>> toSingle() {
        return Single.create(this);
    }

    @Override
    public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
        // Both failure callbacks wrap the MtopResponse in a DataServiceException, so callers get
        // one error type.
        emitter.onError(new DataServiceException(mtopResponse));
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
        // The cast is unchecked; it holds when the parsed object is of responseType.
        emitter.onSuccess((Response<R>) baseOutDo);
    }

    @Override
    public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
        emitter.onError(new DataServiceException(mtopResponse));
    }

    @Override
    public void subscribe(SingleEmitter<Response<R>> e) throws Exception {
        emitter = e;
        // Registered before the request starts, so disposal during the call reaches cancel.
        emitter.setCancellable(this);
        business = RemoteBusiness.build(request);
        // With no method chosen, RemoteBusiness keeps its default.
        if (null != method) {
            business.mtopProp.method = method;
        }
        business.registeListener(this);
        business.startRequest(responseType);
    }

    @Override
    public void cancel() throws Exception {
        // business is set only in subscribe, so cancel does nothing until it has been built.
        if (business != null) {
            business.cancelRequest();
        }
    }
}
