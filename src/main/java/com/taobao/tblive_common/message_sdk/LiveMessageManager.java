/*
 * Keeps one room's subscription and fans out what it brings. subscribe stores the subscription and
 * marks the shared context running with its biz code. It then registers this manager as the push
 * channel's dispatcher for the topic and subscribes every added receiver. Receivers report through
 * one shared listener that feeds onDispatch and onError, so all sources reach the same
 * dispatchers. unSubscribe marks the context stopped and clears the stored subscription, after
 * which messages are dropped. Sends, counts and requests go to the push channel and answer -1 when
 * it cannot serve them.
 */
package com.taobao.tblive_common.message_sdk;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgCallback;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgDispatcher;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgService;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.tblive_common.message_sdk.core.base.IReceiveParamsListener;
import com.taobao.tblive_common.message_sdk.core.base.MessageSubscribe;
import com.taobao.tblive_common.message_sdk.receive.BaseMessageReceive;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live message SDK's manager for one room: subscribes the room's topic on the push channel
 * (the power message service the host registered with TLiveAdapter) and on the added receivers,
 * and hands every message they bring to the registered dispatchers. Sends go out on the push
 * channel.
 */
public class LiveMessageManager implements ITLiveMsgDispatcher {

    private final String mDeviceId;
    /**
     * Handed to every added receiver; subscribe and unSubscribe change its status and biz code in
     * place, so receivers always read the current state.
     */
    private final LiveMessageContext mContext;
    private final IReceiveParamsListener mParamsListener;
    /**
     * Copy-on-write, so the loops in subscribe and onDispatch run over a snapshot: a dispatcher or
     * receiver added or removed during a loop does not throw, and one removed mid-loop still gets
     * the current call.
     */
    private final List<BaseMessageReceive> mReceives = new CopyOnWriteArrayList<>();
    private final List<ITLiveMsgDispatcher> mDispatchers = new CopyOnWriteArrayList<>();
    /**
     * Non-null only between subscribe and unSubscribe; it gates onDispatch, countValue and
     * sendRequest, and starts receivers added late.
     */
    private MessageSubscribe mSubscribe;

    /**
     * One listener for all receivers; the source string is dropped, so dispatchers cannot tell
     * which channel a message came from.
     */
    private final BaseMessageReceive.IMessageReceiveListener mReceiveListener =
        new BaseMessageReceive.IMessageReceiveListener() {
            @Override
            public void OnReceiveListener(String source, TLiveMsg msg) {
                onDispatch(msg);
            }

            @Override
            public void OnErrorListener(int errorCode, Object error) {
                onError(errorCode, error);
            }
        };

    public LiveMessageManager(String deviceId, IReceiveParamsListener paramsListener) {
        mDeviceId = deviceId;
        mContext = new LiveMessageContext(deviceId);
        mParamsListener = paramsListener;
    }

    /**
     * Looked up on each call, so a push adapter the host registers after this manager is made is
     * still used; null means there is no push channel.
     */
    private static ITLiveMsgService pushChannel() {
        return TLiveAdapter.getInstance().getPowerMsgAdapter();
    }

    public void subscribe(MessageSubscribe subscribe) {
        mSubscribe = subscribe;
        mContext.bizCode = subscribe.bizCode;
        // Set before the receivers subscribe below, so they already see the running state and biz
        // code.
        mContext.status = LiveMessageContext.STATUS_RUNNING;
        ITLiveMsgService push = pushChannel();
        if (push != null) {
            // Registered before subscribing, so the channel has somewhere to deliver once the
            // subscription takes effect.
            push.registerDispatcher(subscribe.bizCode, subscribe.topic, this);
            push.setMsgFetchMode(subscribe.bizCode, subscribe.topic, subscribe.powerMsgType);
            push.subscribe(subscribe.bizCode, subscribe.topic, subscribe.channel, subscribe.from,
                subscribe.ext, subscribe.iLiveMsgCallback);
        } else if (subscribe.iLiveMsgCallback != null) {
            // no push channel: the subscription fails the way the channel answers without a connection
            subscribe.iLiveMsgCallback.onResult(-1, null);
        }
        // Receivers are subscribed even when the push channel is missing, since they are separate
        // sources.
        for (BaseMessageReceive receive : mReceives) {
            receive.subscribe(subscribe);
        }
    }

    public void unSubscribe(MessageSubscribe subscribe) {
        // Set to stopped first, so receivers already see it while they unsubscribe.
        mContext.status = LiveMessageContext.STATUS_STOPPED;
        ITLiveMsgService push = pushChannel();
        if (push != null) {
            push.unSubscribe(subscribe.bizCode, subscribe.topic, subscribe.channel, subscribe.from,
                subscribe.ext, subscribe.iLiveMsgCallback);
        }
        for (BaseMessageReceive receive : mReceives) {
            receive.unSubscribe(subscribe);
        }
        // Cleared last; from here on onDispatch drops messages, and countValue and sendRequest
        // answer -1.
        mSubscribe = null;
    }

    public void registerDispatcher(ITLiveMsgDispatcher dispatcher) {
        // Compared by equals, so registering the same dispatcher twice still delivers each message
        // to it once.
        if (dispatcher != null && !mDispatchers.contains(dispatcher)) {
            mDispatchers.add(dispatcher);
        }
    }

    public void unRegisterDispatcher(ITLiveMsgDispatcher dispatcher) {
        mDispatchers.remove(dispatcher);
    }

    /**
     * A receiver added while subscribed starts at once with the current subscription.
     */
    public void addMessageReceive(BaseMessageReceive receive) {
        if (receive == null || mReceives.contains(receive)) {
            return;
        }
        mReceives.add(receive);
        // Listener and context are set before subscribing, so the receiver's first message already
        // has a listener and a context.
        receive.setMessageReceiveListener(mReceiveListener);
        receive.setLiveMessageContext(mContext);
        if (mSubscribe != null) {
            receive.subscribe(mSubscribe);
        }
    }

    public void removeMessageReceive(BaseMessageReceive receive) {
        // Unsubscribed only if it was in the list and a subscription is active; removing an
        // unknown receiver does nothing.
        if (mReceives.remove(receive) && mSubscribe != null) {
            receive.unSubscribe(mSubscribe);
        }
    }

    public void sendMessage(TLiveMsg msg, ITLiveMsgCallback callback) {
        ITLiveMsgService push = pushChannel();
        if (push != null) {
            // Uses the message's own biz code, not the subscription's, so sending works without
            // subscribing.
            push.sendMessage(msg.bizCode, msg, callback);
        } else if (callback != null) {
            callback.onResult(-1, null);
        }
    }

    public void countValue(Map<String, Double> values, boolean isChat, ITLiveMsgCallback callback) {
        ITLiveMsgService push = pushChannel();
        // Biz code and topic come from the current subscription, so without one the callback gets
        // -1.
        if (push != null && mSubscribe != null) {
            push.countValue(mSubscribe.bizCode, mSubscribe.topic, values, isChat, callback);
        } else if (callback != null) {
            callback.onResult(-1, null);
        }
    }

    public void sendRequest(int type, int status, int index, ITLiveMsgCallback callback) {
        ITLiveMsgService push = pushChannel();
        if (push != null && mSubscribe != null) {
            push.sendRequest(mSubscribe.bizCode, mSubscribe.topic, type, status, index, callback);
        } else if (callback != null) {
            callback.onResult(-1, null);
        }
    }

    public void onResume() {
        ITLiveMsgService push = pushChannel();
        if (push != null) {
            push.onResume();
        }
    }

    public void onPause() {
        ITLiveMsgService push = pushChannel();
        if (push != null) {
            push.onPause();
        }
    }

    /**
     * Background and foreground map straight onto pause and resume of the push channel.
     */
    public void onAppInBackground() {
        onPause();
    }

    public void onAppInForeground() {
        onResume();
    }

    /**
     * Messages reach the dispatchers only while subscribed.
     */
    @Override
    public void onDispatch(TLiveMsg msg) {
        if (mSubscribe == null || msg == null) {
            return;
        }
        for (ITLiveMsgDispatcher dispatcher : mDispatchers) {
            dispatcher.onDispatch(msg);
        }
    }

    @Override
    public void onError(int errorCode, Object error) {
        // Errors are forwarded whether or not a subscription is active, unlike messages.
        for (ITLiveMsgDispatcher dispatcher : mDispatchers) {
            dispatcher.onError(errorCode, error);
        }
    }
}
