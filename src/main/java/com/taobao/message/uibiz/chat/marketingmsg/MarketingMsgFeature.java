/*
 * Chat extension that takes over menu deletion of merged marketing messages. At mount it
 * subscribes for the page's default message flow component and keeps a reference to it. On a menu
 * delete of a message whose id contains MARKET_MSG_ID_PRE, it drops the merged entry from the
 * in-memory list. It then looks up the messages that entry stood for through the message service
 * and deletes them. Other events go to the parent feature.
 */
package com.taobao.message.uibiz.chat.marketingmsg;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 营销合并消息：
 * 1.handleEvent事件拦截
 * 2.菜单删除对应的合并消息
 */
@ExportExtension
public class MarketingMsgFeature extends ChatBizFeature  {

    public static final String NAME = "extension.message.chat.MarketingMsgFeature";
    public static final String MARKET_MSG_ID_PRE = "MarketingMergeMessage";

    /**
     * Set asynchronously once the component group publishes the flow component, and null until
     * then.
     */
    protected MessageFlowComponent messageFlowOpenComponent;
    /**
     * Holds the observer subscription made at mount.
     */
    protected CompositeDisposable mDisposable = new CompositeDisposable();

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup absComponentGroup){
        super.componentWillMount(absComponentGroup);
        mDisposable.add(absComponentGroup.observeComponentById("DefaultMessageFlowComponent").ofType(MessageFlowComponent.class).subscribe(
            new Consumer<Object>() {
                @Override
                public void accept(Object openComponent) {
                    messageFlowOpenComponent = (MessageFlowComponent) openComponent;
                }
            }));
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        //菜单删除
        if (TextUtils.equals(event.name, "event.message.chat.menuDelete")) {
            // Menu delete events carry the MessageVO as their object, and it wraps the SDK
            // Message.
            MessageVO messageVO = (MessageVO) event.object;
            Message message = (Message) messageVO.originMessage;
            if(message.getCode().getMessageId().contains(MARKET_MSG_ID_PRE)){
                if(messageFlowOpenComponent == null){
                    // Until the flow component is known, the event is reported as unhandled and is
                    // not passed to the parent.
                    return false;
                }
                // The merged message lists the ids it stands for in its original data. Each id
                // becomes a locate in the current conversation.
                List<String> mergeMessageIds = (List<String>) message.getOriginalData().get("mergeMarketingMsgIds");
                if(mergeMessageIds != null){
                    List<MsgLocate> locates = new ArrayList();
                    for(String id : mergeMessageIds){
                        MsgLocate locate = new MsgLocate();
                        locate.setCode(new MsgCode(id));
                        locate.setCid(mConversationCode);
                        locates.add(locate);
                    }
                    //先移除内存中的合并消息，再异步删除端上对应的消息
                    messageFlowOpenComponent.removeMemoryMessage(messageVO);
                    IMessageServiceFacade messageServiceFacade = MsgSdkAPI.getInstance().getDataService(mIdentity,
                        mDataSource).getMessageService();
                    // The lookup fetches stored messages for the locates, and onData deletes the
                    // messages it receives. Errors and completion are ignored.
                    messageServiceFacade.listMessageByMessageCode(locates, null, new DataCallback<List<Message>>() {
                        @Override
                        public void onData(List<Message> data) {
                            messageServiceFacade.deleteMessage(data,null, null);
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(String error, String errorCode, Object data) {

                        }
                    });
                }
                // The event counts as handled even when the id list is absent and nothing is
                // removed.
                return true;
            }
        }
        return super.handleEvent(event);
    }

    @NonNull
    @Override
    public String getName(){
        return NAME;
    }
}
