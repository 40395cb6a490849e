/*
 * Adapts a callback-style message facade to RxJava. Each query or update method returns an
 * Observable whose subscribe callback forwards the caller's arguments to the matching facade
 * method, together with a DataEmitterV2 wrapping the emitter, so the facade's results reach the
 * subscriber through that emitter. The facade is the only state: the constructor sets it once and
 * every method shares it, and the identity getters read it directly.
 */
package com.taobao.message.service.rx.impl;

import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.service.rx.DataEmitterV2;
import com.taobao.message.service.rx.rx.PureObservable;
import com.taobao.message.service.rx.service.RxMessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;
import java.util.Map;

public class RxMessageServiceImpl implements RxMessageService{

    /**
     * Set once by the constructor; only getIdentifier and getType check it for null before use.
     */
    private IMessageServiceFacade mService;

    public RxMessageServiceImpl(IMessageServiceFacade service){
        mService = service;
    }

    @Override
    public Observable<MessageResult> listMessageByFilter(final String remoteId, final MessageFilter filter, final Message lastMessage, final int requestCount, final FetchType fetchType,
                                                final Map<String, Object> contextParam) {
        // The facade is not called when this method runs; the call sits inside the subscribe
        // callback, so it happens each time that callback is invoked. The parameters are final
        // because the anonymous class captures them.
        return PureObservable.create(new ObservableOnSubscribe<MessageResult>() {
            @Override
            public void subscribe(ObservableEmitter<MessageResult> emitter) throws Exception {
                mService.listMessageByFilter(remoteId,filter,lastMessage,requestCount,fetchType,contextParam,new DataEmitterV2<MessageResult>(emitter));
            }
        });
    }

    @Override
    public Observable<List<Message>> listMessageByMessageCode(final List<MsgLocate> msgLocateList, final Map<String, Object> contextParam) {
        return PureObservable.create(new ObservableOnSubscribe<List<Message>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Message>> emitter) throws Exception {
                // This uses the same deferred pattern: the located messages come back through the
                // emitter wrapper rather than as a return value.
                mService.listMessageByMessageCode(msgLocateList,contextParam,new DataEmitterV2<List<Message>>(emitter));
            }
        });
    }

    @Override
    public Observable<List<MessageUpdateData>> updateMessage(final List<MessageUpdateData> msgDataList, final Map<String, Object> contextParam){
        return PureObservable.create(new ObservableOnSubscribe<List<MessageUpdateData>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MessageUpdateData>> emitter) throws Exception {
                // The emitted type is the same list type as the input, so the subscriber receives
                // update data, not messages, through the wrapped emitter.
                mService.updateMessage(msgDataList,contextParam,new DataEmitterV2<List<MessageUpdateData>>(emitter));
            }
        });
    }

    @Override
    public String getIdentifier() {
        // Returns null rather than throwing when the constructor was given no facade; getType
        // follows the same rule.
        if(mService != null){
            return mService.getIdentifier();
        }
        return null;
    }

    @Override
    public String getType() {
        if(mService != null){
            return mService.getType();
        }
        return null;
    }
}
