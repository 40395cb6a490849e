/*
 * Keeps an MPChatBizComponentService adapter registered for each identity and data source while at
 * least one instance of this feature is mounted. Each mount increments a static count under
 * "identity#dataSource" and registers a new BcChatBizComponentAdapter. Once the
 * "DefaultChatComponent" is available, the registered adapter builds its business components
 * inside it. Bubble and notify events are forwarded to the adapter before the base class handles
 * them. The last unmount for a key removes the count and unregisters the service.
 */
package com.taobao.message.uibiz.chat;

import android.support.annotation.NonNull;
import android.util.Log;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * we use this feature to init old bc factory and adapter(like pc worth) render include bc adapter
 */
@ExportExtension
public class OldBCAdapterCompatFeautre extends ChatBizFeature{

    private static final String TAG = "OldBCAdapterCompatFeautre";
    //mount count per identity and data source; the bizAdapter of a key is unregistered when its count reaches 0
    private static final Map<String, Integer> bizAdapterRegCountByKey = new HashMap<>();

    /**
     * String.valueOf renders a null part as "null", so for identity "a" and data source "b" the
     * key is "a#b".
     */
    private String regKey() {
        return String.valueOf(mIdentity) + "#" + String.valueOf(mDataSource);
    }

    public static String NAME = "extension.message.compat.oldbcAdapterLifeCircle";

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }



    @Override
    public void componentWillMount(@NonNull AbsComponentGroup bubbleComponent) {
        super.componentWillMount(bubbleComponent);
        String key = regKey();
        Integer keyCount = bizAdapterRegCountByKey.get(key);
        // The first mount for a key stores 1 and a second stores 2.
        bizAdapterRegCountByKey.put(key, keyCount == null ? 1 : keyCount + 1);
        //create old bc biz adapter
        BcChatBizComponentAdapter adapter = new BcChatBizComponentAdapter(mIdentity, mDataSource, bubbleComponent);
        // Registration happens on every mount, not only on the first one for a key.
        GlobalContainer.getInstance().register(MPChatBizComponentService.class, mIdentity, mDataSource, adapter);
    }

    @Override
    public void componentDidMount() {
        super.componentDidMount();
        mDisposables.add(observeComponentById("DefaultChatComponent", ChatContract.IChat.class).subscribe(new Consumer<ChatContract.IChat>() {
            @Override
            public void accept(ChatContract.IChat iChat) throws Exception {
                //init biz component
                MPChatBizComponentService adapter = GlobalContainer.getInstance().get(MPChatBizComponentService.class,mIdentity,mDataSource);
                if (adapter != null) {
                    // initBizComponents is called each time the observable emits, with the chat
                    // component cast to a component group.
                    adapter.initBizComponents((AbsComponentGroup)iChat);
                }
            }
        }, throwable -> MessageLog.e(TAG, Log.getStackTraceString(throwable))));
    }



    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        String key = regKey();
        Integer keyCount = bizAdapterRegCountByKey.get(key);
        // A count of 2 drops to 1 and the service stays registered; a count of 1 removes the key
        // and unregisters; a missing key does nothing.
        if (keyCount != null && keyCount > 1) {
            bizAdapterRegCountByKey.put(key, keyCount - 1);
        } else if (keyCount != null) {
            bizAdapterRegCountByKey.remove(key);
            //no mounted feature needs the biz adapter any more, unregister the component service
            GlobalContainer.getInstance().unregister(MPChatBizComponentService.class,mIdentity,mDataSource);
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        //send event to bizCompontService
        MPChatBizComponentService adapter = GlobalContainer.getInstance().get(MPChatBizComponentService.class,mIdentity,mDataSource);
        if (adapter != null) {
            adapter.handleEvent(event);
        }
        // The adapter sees the event first, but the result returned comes from the base class.
        return super.handleEvent(event);
    }

    @Override
    public void onReceive(NotifyEvent<?> notifyEvent) {
        //send event to BizComponentService
        MPChatBizComponentService adapter = GlobalContainer.getInstance().get(MPChatBizComponentService.class,mIdentity,mDataSource);
        if (adapter != null) {
            adapter.onReceiveNotifyEvent(notifyEvent);
        }
        super.onReceive(notifyEvent);
    }
}
