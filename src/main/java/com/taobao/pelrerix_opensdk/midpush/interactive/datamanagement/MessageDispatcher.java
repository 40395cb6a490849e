/*
 * Adapts the live SDK's message service interface to a MessageSdkClient. subscribe builds a new
 * client and a subscription request; sends, counts, requests and lifecycle events are passed to
 * that client and dropped while there is none. registerDispatcher and setMsgFetchMode must run
 * before subscribe, because subscribe hands over the stored dispatcher proxy and copies the stored
 * fetch mode. The shorter subscribe and unSubscribe overloads shift their arguments into the
 * eight-argument forms. unSubscribe drops the client and unregisters the ACCS-state and
 * app-background listeners that subscribe added.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.message.IAccsStateListener;
import com.taobao.taolive.sdk.adapter.message.IHeartParamsListener;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgCallback;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgDispatcher;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgService;
import com.taobao.taolive.sdk.core.interfaces.IAppBackgroundStrategy;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.tblive_common.message_sdk.MessageSdkClient;
import com.taobao.tblive_common.message_sdk.core.model.MessageCallback;
import com.taobao.tblive_common.message_sdk.core.model.SubscribeRequest;
import com.taobao.tblive_common.message_sdk.listener.MessageListener;

import java.util.Map;

/**
 * <pre>
 *      类描述: 数据管家适配器，实现 ITLiveMsgService 接口以获取消息数据，并监听 ACCS 通道状态
 * </pre>
 */
public class MessageDispatcher implements IAccsStateListener, ITLiveMsgService, IAppBackgroundStrategy.IAppBackgroundListener {
    /**
     * Non-null only between subscribe and unSubscribe; each forwarding method checks it.
     */
    private MessageSdkClient messageClient;
    /**
     * Created once on the first registration and kept, so later registerDispatcher calls only swap
     * its delegate.
     */
    private DispatcherProxy dispatcher;
    /**
     * Passed to each new MessageSdkClient in subscribe and reset to null by unSubscribe.
     */
    private MessageCallback callback;
    private int fetchMode;

    @Override
    public int registerDispatcher(int type, String key, ITLiveMsgDispatcher dispatcher) {
        if (this.dispatcher == null) {
            this.dispatcher = new DispatcherProxy();
        }
        this.dispatcher.setDelegate(dispatcher);
        return 1;
    }

    @Override
    public void setSubscribeMode(int type, String key, int mode) {
    }

    /**
     * ACCS 服务连接状态
     */
    private boolean accsOnline;

    private boolean active = true;
    private boolean visible = true;

    @Override
    public void setLiveMessageConfig(boolean fetchOnAppBackground, boolean fetchOnVideoPlay, IHeartParamsListener heartParamsListener) {

    }

    @Override
    public void setMsgFetchMode(int type, String key, int mode) {
        // Read only by the next subscribe, so changing it later does not reach an existing
        // subscription.
        this.fetchMode = mode;
    }

    /**
     * Each call registers both listeners again and builds a new client, replacing the previous
     * client reference. The request takes category as its tag and subFilter as its filter; the
     * filter argument does not reach it. The proxy is passed too, and is null if
     * registerDispatcher has not run.
     */
    @Override
    public void subscribe(int type, String key, String subKey, String category, String filter, String subFilter, ITLiveMsgCallback callback, Object... params) {
        TLiveAdapter.getInstance().getIAccsAdapter().addAccsStateListener(TLiveAdapter.getInstance().getApplicationAdapter().getApplication(), this);
        TLiveAdapter.getInstance().getApplicationAdapter().registerAppBackgroundListener(this);
        messageClient= new MessageSdkClient(TLiveAdapter.getInstance().getUTDeviceAdapter().getUtdid(TLiveAdapter.getInstance().getApplicationAdapter().getApplication()),this.callback);
        SubscribeRequest request=new SubscribeRequest();
        request.type=type;
        request.key=key;
        request.subKey=subKey;
        request.tag=category;
        request.filter=subFilter;
        request.callback=callback;
        request.fetchMode=fetchMode;
        messageClient.subscribe(request);
        messageClient.subscribe(dispatcher);
    }

    public void addMessageListener(MessageListener messageListener) {
        if (messageClient!=null) {
            messageClient.addListener(messageListener);
        }
    }

    public void removeMessageListener(MessageListener messageListener) {
        if (messageClient!=null) {
            messageClient.removeListener(messageListener);
        }
    }

    /**
     * Traced through the eight-argument form, the request ends up with tag = filter and filter =
     * category, with subKey unchanged.
     */
    @Override
    public void subscribe(int type, String key, String subKey, String filter, String category, ITLiveMsgCallback callback, Object... params) {
        // The cdn url (subKey) and the service id (filter) are kept; the uuid (category) goes last.
        subscribe(type, key, subKey, filter, null, category, callback, params);
    }

    /**
     * Shifts subKey into the filter slot and filter into the category slot. Traced to the request:
     * subKey is null, tag is this subKey, and filter is this filter.
     */
    @Override
    public void subscribe(int type, String key, String subKey, String filter, ITLiveMsgCallback callback, Object... params) {
        subscribe(type, key, null, subKey, filter, callback, params);
    }

    /**
     * The teardown runs even when no client exists: callback is cleared and both listeners are
     * unregistered every time. The request mirrors subscribe's (tag = category, filter =
     * subFilter) but carries no fetch mode.
     */
    @Override
    public void unSubscribe(int type, String key, String subKey, String category, String filter, String subFilter, ITLiveMsgCallback callback, Object... params) {
        if(messageClient!=null) {
            SubscribeRequest request=new SubscribeRequest();
            request.type=type;
            request.key=key;
            request.subKey=subKey;
            request.tag=category;
            request.filter=subFilter;
            request.callback=callback;
            messageClient.unsubscribe(request);
            messageClient.unsubscribe(dispatcher);
            messageClient=null;
        }
        this.callback=null;
        TLiveAdapter.getInstance().getApplicationAdapter().unregisterAppBackgroundListener(this);
        TLiveAdapter.getInstance().getIAccsAdapter().removeAccsStateListener(TLiveAdapter.getInstance().getApplicationAdapter().getApplication(), this);
    }

    @Override
    public void unSubscribe(int type, String key, String subKey, String category, String filter, ITLiveMsgCallback callback, Object... params) {
        // Moves filter into the subFilter slot, so the request's filter is this filter and its tag
        // is category.
        unSubscribe(type, key, subKey, category, null, filter, callback, params);
    }

    @Override
    public void unSubscribe(int type, String key, String subKey, String category, ITLiveMsgCallback callback, Object... params) {
        // Traced through both longer forms, the request has no subKey, its tag is this subKey, and
        // its filter is this category.
        unSubscribe(type, key, null, subKey, category, callback, params);
    }

    @Override
    public void sendMessage(int type, TLiveMsg tLiveMsg, ITLiveMsgCallback callback, Object... params) {
        // A null message or a missing client drops the send without invoking the callback.
        if (tLiveMsg == null) {
            return;
        }
        if(messageClient!=null) {
            messageClient.sendMessage(tLiveMsg,callback);
        }
    }

    @Override
    public void sendText(int type, TLiveMsg tLiveMsg, ITLiveMsgCallback callback, Object... params) {
        // Text takes the same path as any message; type and params are not used.
        sendMessage(type, tLiveMsg, callback, params);
    }

    @Override
    public void doFullLink(TLiveMsg tLiveMsg, int type, boolean isPreset) {
    }

    /**
     * Only data, clear and callback reach the client; type, category and params are ignored, and
     * nothing happens before subscribe.
     */
    @Override
    public void countValue(int type, String category, Map<String, Double> data, boolean clear, ITLiveMsgCallback callback, Object... params) {
        if(messageClient!=null) {
            messageClient.countValue(data, clear, callback);
        }
    }

    @Override
    public void sendRequest(int type, String key, int timeoutMs, int reqId, int resId, ITLiveMsgCallback callback, Object... params) {
        if(messageClient!=null) {
            // The client gets the timeout and both ids; type and key are not passed on.
            messageClient.sendRequest(timeoutMs,reqId,resId,callback);
        }
    }

    @Override
    public void pullMessages(int type, String key, int param, ITLiveMsgCallback tLiveMsgCallback, Object... params) {
    }

    @Override
    public void report(int type, TLiveMsg data, int extraCode) {
    }

    @Override
    public void onResume() {
        // Lifecycle events are forwarded only while a client exists, so events before subscribe or
        // after unSubscribe are lost.
        if(messageClient!=null) {
            messageClient.onResume();
        }
    }

    @Override
    public void onPause() {
        if(messageClient!=null) {
            messageClient.onPause();
        }
    }

    @Override
    public void onAppInBackgroud() {
        // Background and foreground changes follow the same rule and reach the client only after
        // subscribe.
        if(messageClient!=null) {
            messageClient.onAppBackground();
        }
    }

    @Override
    public void onAppInForeground() {
        if(messageClient!=null) {
            messageClient.onAppForeground();
        }
    }

    @Override
    public void OnAccsStateListener(Boolean connect, int reason, String args) {
        // A null state counts as online; only an explicit false marks ACCS as offline.
        accsOnline = connect == null || connect;
    }
}
