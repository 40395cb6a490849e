/*
 * Turns a batch of ClientEvents into one client-events request and exposes the network outcome as
 * an Observable. The request is built and sent only when the returned Observable is subscribed,
 * inside Observable.create. Each path then emits one list and completes. Subscribers learn the
 * outcome from the list's content: the original batch on success, and an empty list when
 * serialization fails or the response is bad.
 */
package com.taobao.message.eventengine.report;

import com.alibaba.fastjson.JSON;
import com.taobao.message.eventengine.core.ClientEvent;
import com.taobao.message.eventengine.mtop.report.MtopTaobaoDgwAmpClientEventsRequest;
import com.taobao.message.kit.network.ConnectionAdapterManager;
import com.taobao.message.kit.network.IResultListener;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadManager {
    private static final String TAG = "UploadManager";
    /**
     * Passed to asyncRequest as the first argument with every upload.
     */
    private String mIdentifier;
    public UploadManager(String identifier){
        mIdentifier = identifier;
    }

    public Observable<List<ClientEvent>> upload(final List<ClientEvent> eventList) {
        // A null batch completes at once without emitting, so no request is sent. An empty list
        // still builds and sends a request with an empty array.
        if(eventList == null){
            return Observable.empty();
        }
        return Observable.just(eventList)
            .flatMap(new Function<List<ClientEvent>, ObservableSource<List<ClientEvent>>>() {
                @Override
                public ObservableSource<List<ClientEvent>> apply(List<ClientEvent> clientEvents) throws Exception {
                    return Observable.create(new ObservableOnSubscribe<List<ClientEvent>>() {
                        @Override
                        public void subscribe(final ObservableEmitter<List<ClientEvent>> emitter) throws Exception {
                            MtopTaobaoDgwAmpClientEventsRequest request = new MtopTaobaoDgwAmpClientEventsRequest();
                            List list = new ArrayList();
                            for(ClientEvent clientEvent :eventList){
                                // Each event becomes a map of serviceType, eventName and eventId,
                                // plus a nested data map.
                                Map item = new HashMap();
                                item.put("serviceType", clientEvent.getServiceType());
                                item.put("eventName", clientEvent.getEventName());
                                item.put("eventId", clientEvent.getEventId());
                                Map data = new HashMap();
                                item.put("data", data);
                                // Ext entries go in first, so the eventName, eventId and eventTime
                                // put afterwards win over any ext keys with the same names.
                                if(clientEvent.getExt() != null){
                                    data.putAll(clientEvent.getExt());
                                }
                                data.put("eventName", clientEvent.getEventName());
                                data.put("eventId", clientEvent.getEventId());
                                data.put("eventTime", clientEvent.getEventTime());
                                list.add(item);
                            }
                            // A serialization failure is logged and reported as an empty list
                            // rather than as an error, and the request is never sent.
                            try{
                                request.setEvents(JSON.toJSONString(list));
                            }catch (Throwable t){
                                MessageLog.e(TAG, t.toString());
                                emitter.onNext(new ArrayList<ClientEvent>());
                                emitter.onComplete();
                                return;
                            }
                            // Once the request is sent, only this listener ends the emitter, so
                            // the Observable stays open until the listener is called.
                            ConnectionAdapterManager.instance().getConnection(1)
                                    .asyncRequest(mIdentifier, request.toRequestMap(), new IResultListener() {
                                @Override
                                public void onResult(int resultCode, Map<String, Object> resultInfo) {
                                    // Success needs code 200 and a non-empty result map. For
                                    // example, code 200 with an empty map still counts as failure
                                    // and emits an empty list.
                                    if(200 == resultCode && resultInfo != null && !resultInfo.isEmpty()){
                                        MessageLog.d(TAG, resultCode+"", "resultCode=" + resultCode,"resultInfo success");
                                        emitter.onNext(eventList);
                                    }else{
                                        MessageLog.e(TAG, resultCode+"", "resultCode=" + resultCode,"resultInfo error");
                                        emitter.onNext(new ArrayList<ClientEvent>());
                                    }
                                    emitter.onComplete();
                                }
                            });
                        }
                    });
                }
            });
    }
}
