/*
 * Turns an mtop API call into an RxJava Observable of the response's JSON data. Every
 * requestRemote overload builds its Request lazily through an IntFunction and hands it to the
 * creator-based variant. That variant's QueryObservableOnSubscribe fills an MtopRequest, registers
 * a listener and starts the call once subscribed. Success emits the data once and completes; a
 * system error, a business error, a null request or a failure reading the data each end the stream
 * with an error. Subscription runs on the computation scheduler.
 */
package com.taobao.message.official.biz;

import android.support.annotation.NonNull;

import com.taobao.message.container.common.custom.appfrm.ThreadSafeEmitter;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.Env;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.IntFunction;
import io.reactivex.schedulers.Schedulers;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class ImRemoteBusiness {
    public static final String TAG = "MsgCenterRemoteBusiness";
    private static final String TAB_MENU_ITEM_CACHE = "tab_menu_item_cache";

    public static ImRemoteBusiness getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Sends an empty JSON object as the parameter, with the default version.
     */
    public static Observable<JSONObject> requestRemote(String api) {
        return requestRemote((IntFunction<Request>) o -> new Request(api, "{}"));
    }

    public static Observable<JSONObject> requestRemote(String api, String param) {
        return requestRemote((IntFunction<Request>) o -> new Request(api, param));
    }

    public static Observable<JSONObject> requestRemote(String api, String apiVersion, String param) {
        return requestRemote((IntFunction<Request>) o -> new Request(api, apiVersion, param));
    }

    /**
     * The Observable is cold: nothing is sent until subscription, and each new subscriber runs
     * creator again and starts its own request.
     */
    public static Observable<JSONObject> requestRemote(IntFunction<Request> creator) {
        return Observable.create(new QueryObservableOnSubscribe(creator)).subscribeOn(Schedulers.computation());
    }

    private static class QueryObservableOnSubscribe implements ObservableOnSubscribe<JSONObject> {
        private final IntFunction<Request> creator;
        QueryObservableOnSubscribe(IntFunction<Request> creator) {
            this.creator = creator;
        }

        @Override
        public void subscribe(final ObservableEmitter<JSONObject> subscriber) throws Exception {
            // The int passed to the creator is always 0, and the shown overloads ignore it. A null
            // result is reported as an error rather than thrown.
            final Request request = creator.apply(0);
            if (request != null) {
                MtopRequest mtopRequest = new MtopRequest();
                mtopRequest.setApiName(request.api);
                mtopRequest.setVersion(request.apiVersion);
                mtopRequest.setData(request.param);
                CMRemoteBusiness.build(mtopRequest, Env.getTTID()).registeListener(new IRemoteBaseListener() {
                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                        // Carries no detail from the response; only the fixed message reaches the
                        // subscriber.
                        ThreadSafeEmitter.tryOnError(subscriber, new Exception("server down"));
                    }

                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                        // Reading the JSON data is guarded, so a failure there becomes an error
                        // event instead of escaping the network callback.
                        try {
                            JSONObject data = mtopResponse.getDataJsonObject();
                            subscriber.onNext(data);
                            subscriber.onComplete();
                        } catch (Exception e) {
                            ThreadSafeEmitter.tryOnError(subscriber, e);
                        }
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                        // The server's return code becomes the exception message, so callers can
                        // tell business errors apart by it.
                        ThreadSafeEmitter.tryOnError(subscriber, new Exception(mtopResponse.getRetCode()));
                    }
                }).startRequest();
            } else {
                ThreadSafeEmitter.tryOnError(subscriber, new Exception("create request fail"));
            }
        }
    }



    private static class SingletonHolder {
        private static ImRemoteBusiness instance = new ImRemoteBusiness();
    }

    /**
     * Field initializers run before the constructor body, so the constructors always overwrite
     * them: passing null as apiVersion leaves it null, not "1.0".
     */
    public static class Request {
        public Request(@NonNull String api, String param) {
            this(api, "1.0", param);
        }

        public Request(@NonNull String api, String apiVersion, String param) {
            this.api = api;
            this.apiVersion = apiVersion;
            this.param = param;
        }
        public String api = "";
        public String apiVersion = "1.0";
        public String param;
        public Object context;

    }
}
