/*
 * Presenter for text message bubbles that wires a view model to the parent message list and reacts
 * to bubble double-clicks. setProps stores the page context and conversation identity, start hands
 * the parent's message list to the view model and registers this presenter as its event handler,
 * and handleEvent then receives bubble events. A double-click on Text content, when remote config
 * allows it, opens a text detail page carrying the text and conversation identity. Range-change
 * notifications are passed straight to the parent component.
 */
package com.taobao.message.chat.message.text;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.IMessageViewModel;
import com.taobao.message.chat.component.messageflow.IMessageViewPresenter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.config.ConfigCenterManager;

import java.util.List;

/**
 * Desc: TextMessagePresenter
 */

public class TextMessagePresenter extends BaseReactPresenter<BaseState> implements IMessageViewPresenter {

    private static final String TAG = "TextMessagePresenter";
    private IMessageView textMessageView;
    private IMessageViewModel textMessageViewModel;
    private String entityType;
    /**
     * Used for navigation and, when it is an Activity, for the open transition.
     */
    private Context context;
    private String identifier;
    private String identifierType;

    public TextMessagePresenter(IMessageView textMessageView, IMessageViewModel textMessageViewModel) {
        this.textMessageView = textMessageView;
        this.textMessageViewModel = textMessageViewModel;
    }

    /**
     * Must run before any double-click is handled, since onContentDoubleClick reads the context,
     * identifier and identifierType set here.
     */
    public void setProps(MessageFlowContract.Props props, OpenContext context) {
        this.context = context.getContext();
        this.identifier = context.getIdentifier();
        this.identifierType = ChatConstants.getDataSourceType(context.getParam());
        this.entityType = props.getEntityType();
        // The view model gets the same data source type and identifier that are later passed to
        // the detail page.
        textMessageViewModel.setDataSource(this.identifierType);
        textMessageViewModel.setIdentifier(context.getIdentifier());
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
        // Only the double-click event is handled; every other event returns false and stays
        // unconsumed.
        if(TextUtils.equals(bubbleEvent.name,"MPMMIEventBubbleDoubleClicked")){
            if(bubbleEvent.data == null){
                return false;
            }
            Object messageVOObject = bubbleEvent.data.get("MPMMLMessageVO");
            if(messageVOObject instanceof  MessageVO){
                Object messageContent = ((MessageVO) messageVOObject).content;
                // Content that is not a Text is ignored, so the event falls through to false.
                if(messageContent instanceof Text){
                    // double-click opening is switched on by remote config
                    String onoff = ConfigCenterManager.getBusinessConfig("MPMMIEventBubbleDoubleClicked", "0");
                    if("1".equals(onoff)) {
                        return onContentDoubleClick((MessageVO) messageVOObject);
                    }
                }

            }

        }
        return false;
    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount, List payloads) {
        // Both notify methods forward to the parent component, which owns the list being
        // refreshed.
        textMessageView.getParentComponent().notifyItemRangeChanged(positionStart,itemCount,payloads);
    }

    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        textMessageView.getParentComponent().notifyItemRangeRemoved(positionStart,itemCount);
    }

    private boolean onContentDoubleClick(MessageVO messageVO){
        Bundle bundle = new Bundle();
        // The detail page receives the bubble text plus the conversation identifier and data
        // source type from setProps.
        bundle.putString("key_text_detail_content", ((Text) messageVO.content).text);
        bundle.putString("key_identifier", this.identifier);
        bundle.putString("key_biz_type", this.identifierType);
        Nav.a(context).b(bundle).b("https://tb.cn/n/im/chat_text_detail.html");
        // The custom enter animation is applied only when the stored context is an Activity; other
        // contexts keep the default transition.
        if (context instanceof Activity){
            ((Activity) context).overridePendingTransition(R.anim.uik_dialog_popup_enter,0);
        }
        return true;
    }


    @Override
    public void start() {
        // The view model shares the parent's message list and sends view events back here, where
        // they reach handleEvent.
        textMessageViewModel.setMessageVOList(textMessageView.getParentComponent().getMessageVOList());
        textMessageViewModel.setViewEventHandler(this);
    }
}
