/*
 * Forwards message activity to a Weex page. When the page calls messageCountChanged, the module
 * subscribes to an RxBus stream of Event objects and adds itself as event listener on the two
 * IMessageService instances found under "im_cc" and "im_bc". Arriving messages then reach the page
 * both through the stored callback and as a "messageCountChanged" global event, while group
 * display-name and pet-name updates from the bus are forwarded as global events with their
 * content. onActivityDestroy drops the callback, removes the listeners and disposes the
 * subscription.
 */
package com.taobao.message.message_open_api_adapter.weexcompat;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.custom.appfrm.RxBus;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.TagInfo;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

public class WeexMsgGlobalEventModule extends MessageBaseWXModule implements MessageService.EventListener {
    private IMessageService messageServiceCC;
    private IMessageService messageServiceBC;

    private Disposable mDisposable;
    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
    }

    private static final String KEY_CHANGED = "messageCountChanged";

    private JSCallback callback;

    @JSMethod(uiThread = false)
    public void messageCountChanged(JSCallback jsCallback){
        // The null check makes the RxBus subscription once per module instance; later calls only
        // refresh the callback and the service listeners.
        if (mDisposable == null){
            mDisposable = RxBus.instance().toDefaultFlowable(Event.class, new Consumer<Event>() {
                @Override
                public void accept(Event event) throws Exception {
                    if (event != null && mWXSDKInstance != null) {
                        if (event.type.equals("notify.event.group.update.displayName")){
                            // event.content is cast to a map for the global event payload, so
                            // these two event types must carry a Map.
                            mWXSDKInstance.fireGlobalEventCallback("notify.event.group.update.displayName" , (Map<String , Object>)event.content);
                        }

                        if (event.type.equals("notify.event.group.update.myPetName")){
                            mWXSDKInstance.fireGlobalEventCallback("notify.event.group.update.myPetName" ,  (Map<String , Object>)event.content);
                        }
                    }
                }
            });
        }

        // Each call replaces the stored callback, so only the most recent page callback gets
        // notices; both services are looked up again and this module is added as their listener
        // again.
        callback = jsCallback;
        messageServiceCC = GlobalContainer.getInstance().get(IMessageService.class,getIdentifer(),"im_cc");

        messageServiceBC = GlobalContainer.getInstance().get(IMessageService.class,getIdentifer(),"im_bc");

        if (messageServiceCC != null){
            messageServiceCC.addEventListener(this);
        }

        if (messageServiceBC != null){
            messageServiceBC.addEventListener(this);
        }

    }

    @Override
    public void onActivityDestroy() {
        // After this, onMessageArrive no longer invokes the callback, though it still fires the
        // global event while mWXSDKInstance is non-null.
        callback = null;
        if (messageServiceCC != null){
            messageServiceCC.removeEventListener(this);
            messageServiceCC = null;
        }

        if (messageServiceBC != null){
            messageServiceBC.removeEventListener(this);
            messageServiceBC = null;
        }

        if (mDisposable != null){
            mDisposable.dispose();
        }
    }

    @Override
    public void onMessageArrive(List<Message> messageList) {
        // A null or empty list produces neither the callback nor the global event.
        if (CollectionUtil.isEmpty(messageList)){
            return;
        }
        if (callback != null){
            JSONObject jsonObject = new JSONObject(){{
                put(KEY_CHANGED , KEY_CHANGED);
            }};
            // invokeAndKeepAlive keeps the callback usable, so it fires with
            // {"messageCountChanged":"messageCountChanged"} on every later arrival rather than
            // only once.
            callback.invokeAndKeepAlive(jsonObject);


        }
        if (messageList.size() > 0){
            for (Message msg: messageList){
                msg.getSender();
            }
            if (mWXSDKInstance != null){
                mWXSDKInstance.fireGlobalEventCallback(KEY_CHANGED, null);
            }
        }
    }

    /**
     * The remaining EventListener methods have empty bodies, so sends, revokes, deletes, updates
     * and read-state changes reach the page through nothing in this module.
     */
    @Override
    public void onMessageSend(List<SendMessageProgress> sendMessageProgressList) {

    }

    @Override
    public void onMessageRevoke(List<NtfMessageStatusUpdate> messageList) {

    }

    @Override
    public void onMessageDelete(List<NtfMessageStatusUpdate> messageList) {

    }

    @Override
    public void onMessageUpdate(List<NtfMessageUpdate> messageList) {

    }

    @Override
    public void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> messageList) {

    }

    @Override
    public void onMessageDeleteByTag(List<TagInfo> messageList) {

    }

    @Override
    public void onMessageReadStatus(List<NtfMessageReadState> messageList) {

    }
}
