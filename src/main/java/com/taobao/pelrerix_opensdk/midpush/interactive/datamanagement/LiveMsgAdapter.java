/*
 * Maps the live message service interface onto a LiveMessageManager. The full subscribe builds the
 * manager with the device id and params listener, subscribes with a MessageSubscribe made from the
 * arguments, and registers the dispatcher wrapper. The shorter overloads fill in null for the
 * channel or extra. The full unSubscribe reverses this and drops the manager, after which the
 * send, count, request and lifecycle calls do nothing because each checks the manager for null. If
 * registerDispatcher is first called only after subscribe, the wrapper it creates never reaches
 * the manager.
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
import com.taobao.tblive_common.message_sdk.LiveMessageManager;
import com.taobao.tblive_common.message_sdk.core.base.IReceiveParamsListener;
import com.taobao.tblive_common.message_sdk.core.base.MessageSubscribe;
import com.taobao.tblive_common.message_sdk.receive.BaseMessageReceive;

import java.util.Map;

public class LiveMsgAdapter implements IAccsStateListener, ITLiveMsgService,
    IAppBackgroundStrategy.IAppBackgroundListener {

    /**
     * Handed to the manager in subscribe and cleared in unSubscribe.
     */
    private IReceiveParamsListener mParamsListener;

    private boolean isAccsConnected;

    private LiveMessageManager mLiveMessageManager;

    /**
     * Stored by setMsgFetchMode and copied into the subscription in subscribe, so it has to be set
     * first; later changes don't reach an existing subscription.
     */
    private int powerMsgType;

    private boolean isUseCdnFetchMSG = true;

    private boolean isUseHeartbeat = true;

    /**
     * Created on the first registerDispatcher only; later calls swap just the inner dispatcher, so
     * the manager keeps forwarding through the same object.
     */
    private LiveMsgDispatcher mLiveMsgDispatcher;

    @Override
    public int registerDispatcher(int bizCode, String topic, ITLiveMsgDispatcher dispatcher) {
        if (mLiveMsgDispatcher == null) {
            mLiveMsgDispatcher = new LiveMsgDispatcher();
        }
        mLiveMsgDispatcher.setLiveMsgDispatcher(dispatcher);
        // Returns 1 whatever bizCode and topic are.
        return 1;
    }

    @Override
    public void setLiveMessageConfig(boolean isUseReferrerMSG, boolean isUseCdnFetchMSG,
                                     IHeartParamsListener heartParamsListener) {
        //暂时未用到
    }

    @Override
    public void setMsgFetchMode(int bizCode, String topic, int powerMsgType) {
        this.powerMsgType = powerMsgType;
    }

    @Override
    public void setSubscribeMode(int bizCode, String topic, int ttlTime) {
        //暂不用
    }

    @Override
    public void subscribe(int bizCode, String topic, String cdnUrl,
                          String accsServiceId, String extral, String uuid,
                          ITLiveMsgCallback callback, Object... objects) {
        // These two listeners are added on each full subscribe and removed in unSubscribe.
        TLiveAdapter.getInstance().getIAccsAdapter().addAccsStateListener(
            TLiveAdapter.getInstance().getApplicationAdapter().getApplication(), this);
        TLiveAdapter.getInstance().getApplicationAdapter().registerAppBackgroundListener(this);
        // Each subscribe builds a new manager and replaces the reference to any earlier one.
        mLiveMessageManager = new LiveMessageManager(
            TLiveAdapter.getInstance().getUTDeviceAdapter().getUtdid(
                TLiveAdapter.getInstance().getApplicationAdapter().getApplication()),
            mParamsListener);
        MessageSubscribe subscribe = new MessageSubscribe();
        subscribe.bizCode = bizCode;
        subscribe.topic = topic;
        subscribe.channel = cdnUrl;
        subscribe.from = accsServiceId;
        // The extral argument is not put into the subscription; ext carries the uuid.
        subscribe.ext = uuid;
        subscribe.iLiveMsgCallback = callback;
        subscribe.powerMsgType = powerMsgType;
        mLiveMessageManager.subscribe(subscribe);
        // The dispatcher wrapper is registered after the subscription, and a null wrapper is
        // passed as it is.
        mLiveMessageManager.registerDispatcher(mLiveMsgDispatcher);
    }

    /**
     * Before subscribe has created the manager, adding or removing a receiver is ignored.
     */
    public void addMessageReceive(BaseMessageReceive messageReceive) {
        if (mLiveMessageManager != null) {
            mLiveMessageManager.addMessageReceive(messageReceive);
        }
    }

    public void removeMessageReceive(BaseMessageReceive messageReceive) {
        if (mLiveMessageManager != null) {
            mLiveMessageManager.removeMessageReceive(messageReceive);
        }
    }

    @Override
    public void subscribe(int bizCode, String topic, String cdnUrl, String accsServiceId,
                          String uuid, ITLiveMsgCallback callback, Object... objects) {
        // Forwards with a null extral, which the full overload does not use anyway.
        subscribe(bizCode, topic, cdnUrl, accsServiceId, null, uuid, callback, objects);
    }

    @Override
    public void subscribe(int bizCode, String topic, String accsServiceId, String uuid,
                          ITLiveMsgCallback callback, Object... objects) {
        // Forwards with a null cdnUrl, which becomes the subscription channel.
        subscribe(bizCode, topic, null, accsServiceId, uuid, callback, objects);
    }

    @Override
    public void unSubscribe(int bizCode, String topic, String cdnUrl,
                            String accsServiceId, String extral, String uuid,
                            ITLiveMsgCallback callback, Object... objects) {

        if (mLiveMessageManager != null) {
            // The subscription is rebuilt from the arguments instead of reusing the subscribe one,
            // and powerMsgType is not set on it.
            MessageSubscribe subscribe = new MessageSubscribe();
            subscribe.bizCode = bizCode;
            subscribe.topic = topic;
            subscribe.channel = cdnUrl;
            subscribe.from = accsServiceId;
            subscribe.ext = uuid;
            subscribe.iLiveMsgCallback = callback;
            mLiveMessageManager.unSubscribe(subscribe);
            mLiveMessageManager.unRegisterDispatcher(mLiveMsgDispatcher);
            // With the manager gone, every manager-backed call is a no-op until the next
            // subscribe.
            mLiveMessageManager = null;
        }
        mParamsListener = null;
        // The listeners are removed even when no manager existed.
        TLiveAdapter.getInstance().getApplicationAdapter().unregisterAppBackgroundListener(this);
        TLiveAdapter.getInstance().getIAccsAdapter().removeAccsStateListener(
            TLiveAdapter.getInstance().getApplicationAdapter().getApplication(), this);
    }

    @Override
    public void unSubscribe(int bizCode, String topic, String cdnUrl,
                            String accsServiceId, String uuid, ITLiveMsgCallback callback,
                            Object... objects) {
        unSubscribe(bizCode, topic, cdnUrl, accsServiceId, null, uuid, callback, objects);
    }

    @Override
    public void unSubscribe(int bizCode, String topic, String accsServiceId,
                            String uuid, ITLiveMsgCallback callback, Object... objects) {
        unSubscribe(bizCode, topic, null, accsServiceId, uuid, callback, objects);
    }

    /**
     * 发送消息
     */
    @Override
    public void sendMessage(int bizCode, TLiveMsg connection,
                            ITLiveMsgCallback callback, Object... objects) {
        // A null message is ignored, and a message sent before subscribe or after unSubscribe is
        // dropped; bizCode and the extra objects are not used.
        if (connection == null) {
            return;
        } else {
            if (mLiveMessageManager != null) {
                mLiveMessageManager.sendMessage(connection, callback);
            }
        }
    }

    @Override
    public void doFullLink(TLiveMsg connection, int scene, boolean fetchAccs) {
        //暂不用
    }

    /**
     * 发送文本消息，同 sendMessage
     */
    @Override
    public void sendText(int bizCode, TLiveMsg connection,
                         ITLiveMsgCallback callback, Object... objects) {
        // Same path as sendMessage, including the null checks.
        sendMessage(bizCode, connection, callback, objects);
    }

    @Override
    public void pullMessages(int bizCode, String topic, int num,
                             ITLiveMsgCallback callback, Object... objects) {

    }

    @Override
    public void report(int bizCode, TLiveMsg connection, int finishCount) {

    }

    @Override
    public void countValue(int bizCode, String topic,
                           Map<String, Double> countValue, boolean isChat,
                           ITLiveMsgCallback callback, Object... objects) {
        if (mLiveMessageManager != null) {
            // Only countValue, isChat and callback reach the manager; bizCode and topic are
            // dropped.
            mLiveMessageManager.countValue(countValue, isChat, callback);
        }
    }

    @Override
    public void sendRequest(int bizCode, String topic, int type, int status, int index,
                            ITLiveMsgCallback callback, Object... objects) {
        if (mLiveMessageManager != null) {
            mLiveMessageManager.sendRequest(type, status, index, callback);
        }
    }

    @Override
    public void onResume() {
        if (mLiveMessageManager != null) {
            // The page lifecycle and the app background calls below all reach the manager only
            // while a subscription is active.
            mLiveMessageManager.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mLiveMessageManager != null) {
            mLiveMessageManager.onPause();
        }
    }

    @Override
    public void onAppInBackgroud() {
        if (mLiveMessageManager != null) {
            mLiveMessageManager.onAppInBackground();
        }
    }

    @Override
    public void onAppInForeground() {
        if (mLiveMessageManager != null) {
            mLiveMessageManager.onAppInForeground();
        }
    }

    @Override
    public void OnAccsStateListener(Boolean isSuccess, int errorCode, String errorMsg) {
        // A null isSuccess counts as connected; only false marks the connection as down.
        this.isAccsConnected = isSuccess == null || isSuccess;
    }
}
