/*
 * Wraps one MTOP call as an Observable that either emits the response's data JSON once and
 * completes, or fails. The creator-based requestRemote builds the request on each subscription and
 * sends it through CMRemoteBusiness with the app's TTID and the request's user id. The listener
 * maps the success, system error and business error callbacks to emitter events. The four-argument
 * overload only wraps its arguments in such a creator.
 */
package com.taobao.message.chat.util;

import android.support.annotation.NonNull;

import com.taobao.message.container.common.custom.appfrm.ThreadSafeEmitter;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.chain.core.functions.Func0;
import com.taobao.message.kit.util.Env;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class RemoteUtil {

    /**
     * The constructor assigns every argument, so the field defaults are replaced even by nulls,
     * e.g. a null apiVersion is sent as null rather than "1.0".
     */
    public static class Request {
        public Request(@NonNull String api, String apiVersion, String param, Long userId) {
            this.api = api;
            this.apiVersion = apiVersion;
            this.param = param;
            this.userId = userId;
        }
        public Object context;
        public String api = "";
        public String apiVersion = "1.0";
        public String param;

        /**
         * Private, yet read by requestRemote, which the enclosing class may do; it is passed to
         * CMRemoteBusiness.build.
         */
        private Long userId;


    }

    public static Observable<JSONObject> requestRemote(final String api, final String apiVersion, final String param, final Long userId){
        return requestRemote(new Func0<Request>() {
            @Override
            public Request call() {
                return new Request(api,apiVersion,param,userId);
            }
        });
    }

    public static Observable<JSONObject> requestRemote(final Func0<Request> creator){
        return Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final ObservableEmitter<JSONObject> emitter) {
                // The creator runs at subscribe time, so each subscriber triggers its own network
                // call; a null request fails the stream before anything is sent.
                Request request = creator.call();
                if(request == null){
                    emitter.onError(new Exception("create request fail"));
                    return;
                }
                MtopRequest mtopRequest = new MtopRequest() ;
                mtopRequest.setApiName(request.api);
                mtopRequest.setVersion(request.apiVersion);
                mtopRequest.setData(request.param);
                CMRemoteBusiness.build(mtopRequest, Env.getTTID(),request.userId).registeListener(new IRemoteBaseListener() {
                    @Override
                    public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                        // System errors carry a fixed message with none of the response details.
                        ThreadSafeEmitter.tryOnError(emitter, new Exception("server down"));

                    }

                    @Override
                    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                        // Nothing is emitted once the subscriber has disposed; an exception while
                        // reading or emitting the data is turned into an error.
                        if(!emitter.isDisposed()){
                            try {
                                emitter.onNext(mtopResponse.getDataJsonObject());
                                emitter.onComplete();
                            } catch (Exception e) {
                                ThreadSafeEmitter.tryOnError(emitter, e);
                            }
                        }
                    }

                    @Override
                    public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                        // Business errors use the response's return code as the exception message.
                        ThreadSafeEmitter.tryOnError(emitter, new Exception(mtopResponse.getRetCode()));
                    }
                }).startRequest();
            }
        });
    }
}
