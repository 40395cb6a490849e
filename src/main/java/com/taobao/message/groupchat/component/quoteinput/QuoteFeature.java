/*
 * Group-chat feature that lets a user quote a message. A quote event remembers the quoted message
 * per conversation, works out its text, @-mentions the sender and shows a quote header above the
 * input box. A send event attaches the quote to the outgoing event data. Touching the message
 * flow, or finishing a send, hides the header and forgets the quote. The component references it
 * needs arrive asynchronously through subscriptions in componentWillMount, so most uses check them
 * for null first.
 */
package com.taobao.message.groupchat.component.quoteinput;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.CommonBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.message.newmsgbody.Quote;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.groupchat.groupat.GroupAtHelper;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashMap;

@ExportExtension
public class QuoteFeature extends ChatBizFeature {

  public static final String NAME = "extension.message.chat.quote";

  /**
   * Key under which the quoted text is cached in the message's local ext; getMessageContent reads
   * it back.
   */
  private static final String KEY_QUOTE_CONTENT = "quote_content_ref";

  private QuoteInputComponent mQuoteInputComponent;
  private ChatContract.IChat mMessageFlowWithInputOpenComponent;

  /**
   * Pending quote per conversation code; a new quote in the same conversation replaces the old
   * one.
   */
  private HashMap<String, Message> mQuoteMsgs = new HashMap<>(4);
  private String TAG = "QuoteFeature";

  private InputContract.IInput mChatInputOpenComponent;
  private GroupAtHelper groupAtHelper;

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }

  @Override
  public void componentWillMount(@NonNull AbsComponentGroup runtimeContext) {
    super.componentWillMount(runtimeContext);
    // The chat component is observed twice: this subscription keeps it for header changes, and the
    // last one builds GroupAtHelper from it.
    mDisposables.add(observeComponentById("DefaultChatComponent", ChatContract.IChat.class)
        .subscribe(openComponent -> {
          if (MessageLog.isDebug()) {
            MessageLog.d("quote", "componentWillMount");
          }
          mMessageFlowWithInputOpenComponent = openComponent;
        }));
    mDisposables.add(observeComponentById("id_quote_input_comp", QuoteInputComponent.class)
        .subscribe(openComponent -> {
          if (MessageLog.isDebug()) {
            MessageLog.d("quote", "componentWillMount");
          }
          mQuoteInputComponent = openComponent;
        }));
    mDisposables.add(observeComponentById("DefaultChatInputComponent", InputContract.IInput.class)
        .subscribe(openComponent -> {
              mChatInputOpenComponent = openComponent;
            }, throwable -> MessageLog.e(TAG, throwable.toString()))
    );
    mDisposables.add(observeComponentById("DefaultChatComponent", ChatContract.IChat.class)
        .subscribe(openComponent -> {
          // Quote handling calls this helper, so it must exist before a quote event for another
          // user arrives.
          groupAtHelper = new GroupAtHelper(mContext, mEntityType, mIdentity, mDataSource,mTarget, (AbsComponentGroup) openComponent);
          groupAtHelper.onComponentLoaded((AbsComponentGroup) openComponent);
        }));
  }

  @Override
  public boolean handleEvent(BubbleEvent<?> event) {
    if (MessageLog.isDebug()) {
      MessageLog.d("quote", "handleEvent" + event.name);
    }
    if (CommonBizFeature.equalsEvent(event, "MPMEventQuote")) {
      Object object = event.object;
      if (object != null && object instanceof MessageVO) {
        MessageVO messageVO = (MessageVO) object;
        String nickName = messageVO.senderName;
        Object originMessage = messageVO.originMessage;
        if(originMessage != null) {
          Message quoteMessage = (Message) originMessage;
          String userId = quoteMessage.getSender().getTargetId();
          if (MessageLog.isDebug()) {
            MessageLog.d("quote", "nickName = " + nickName + ", userId = " + userId);
          }
          // Both the display name and the sender id are required; otherwise the event falls
          // through to the generic handling below.
          if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(userId)) {
            if (mChatInputOpenComponent != null) {
              if(mConversation != null) {
                if(mConversation.getConversationCode() != null) {
                  // The input is cleared and the message remembered before any content check, so a
                  // quote with empty text still leaves a pending entry.
                  mChatInputOpenComponent.cleanInputText();
                  mQuoteMsgs.put(mConversation.getConversationCode(), quoteMessage);
                  if (MessageLog.isDebug()) {
                    MessageLog.d("quote", "cleanInputText");
                  }
                  Message msg = null;
                  if (originMessage != null) {
                    msg = (Message) originMessage;
                    String messageContent = "";
                    // Text supplied in the event overrides the text derived from the message.
                    if(TextUtils.isEmpty(event.strArg0)){
                      messageContent = getMessageContent(msg);
                    }else {
                      messageContent = event.strArg0;
                    }
                    String selfUserId = String.valueOf(mIAccount.getUserId());
                    // Quoting someone else inserts an @-mention of them; quoting yourself does
                    // not.
                    if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(userId) && !userId
                        .equals(selfUserId)) {
                      groupAtHelper.processAt(userId, nickName, false);
                    }
                    if (msg.getSender() == null || TextUtils.isEmpty(messageContent)) {
                      return false;
                    }
                    // Caching the text here lets handleActionSend rebuild the same Quote later,
                    // even when the text came from strArg0.
                    msg.getLocalExt().put(KEY_QUOTE_CONTENT, messageContent);
                    // Type 101 is the only type the presenter renders, and it matches the text
                    // case in getMessageContent.
                    Quote qt = new Quote(101,
                        msg.getSender().getTargetId(), messageContent);
                    if (mQuoteInputComponent != null) {
                      if (MessageLog.isDebug()) {
                        MessageLog.d("quote", " showQuoteInputComponent");
                      }
                      mQuoteInputComponent.showQuoteInputComponent(qt, messageVO.senderName);
                      if (mMessageFlowWithInputOpenComponent != null) {
                        mMessageFlowWithInputOpenComponent
                            .addInputHeader(mQuoteInputComponent.getUIView(), false,
                                0, 2);
                      }
                      // The keyboard opens only when the quote header component exists.
                      mChatInputOpenComponent.showSoftInput();
                    }
                  }
                }
              }
            }
            // Quote events handled here return false without reaching the parent handler.
            return false;
          }
        }
      }
    }
    if (CommonBizFeature.equalsEvent(event, "event.message.msgflow.touch")) {
      // Touching the message list cancels a pending quote; the event still continues to the parent
      // handler.
      clearQuoteState();
    } else if (CommonBizFeature.equalsEvent(event, "send")){
      handleActionSend(event);
      return false;
    }

    return super.handleEvent(event);
  }

  private void clearQuoteState() {
    if (mQuoteInputComponent != null) {
      if (MessageLog.isDebug()) {
        MessageLog.d("quote", " showQuoteInputComponent");
      }
      mQuoteInputComponent.hideQuoteInputComponent();
      if (mMessageFlowWithInputOpenComponent != null) {
        mMessageFlowWithInputOpenComponent
            .removeInputHeader(mQuoteInputComponent.getUIView(), false);
      }
    }
    MessageLog.e(TAG, "clearQuoteState");
    if(mConversation != null) {
      if(mConversation.getConversationCode() != null) {
        // The input text is wiped only when a quote was actually pending for this conversation.
        if(mQuoteMsgs.remove(mConversation.getConversationCode()) != null) {
          if(mChatInputOpenComponent != null) {
            mChatInputOpenComponent.cleanInputText();
          }
        }
      }
    }
  }

  /**
   * Adds the pending Quote under "MPMDataQuote" in the send event's data, creating the map when it
   * is absent, then clears the quote state.
   */
  private void handleActionSend(BubbleEvent<?> event) {
    if(mConversation != null) {
      if(mConversation.getConversationCode() != null) {
        Message quoteMessage = mQuoteMsgs.get(mConversation.getConversationCode());
        if(quoteMessage != null) {
          if(event.data == null){
            event.data = new HashMap<>();
          }
          String messageContent = getMessageContent(quoteMessage);
          if (quoteMessage.getSender() != null &&
              !TextUtils.isEmpty(messageContent)) {
            event.data.put("MPMDataQuote", new Quote(101,
                quoteMessage.getSender().getTargetId(), messageContent));
          }
        }
      }
    }

    // Clearing is queued through UIHandler.post rather than run inline, and it runs even when no
    // quote was pending.
    UIHandler.post(new Runnable() {
      @Override
      public void run() {
        clearQuoteState();
      }
    });
  }

  /**
   * Checks run in this order: null message, excluded type or status, cached text, missing raw
   * data, then type-101 text through TextMsgBody. The early exits return an empty string rather
   * than null; for example, a type-101 message with no cached text returns its body text.
   */
  public String getMessageContent(Message msg) {
    if (msg == null) {
      return "";
    }
    // message types and states that cannot be quoted
    if ((msg.getMsgType() == 108) || (msg.getStatus() == 2)) {
      return "";
    }
    // previously cached quote content
    if (msg.getLocalExt().get(KEY_QUOTE_CONTENT) != null) {
      return (String) msg.getLocalExt().get(KEY_QUOTE_CONTENT);
    }
    if(msg.getOriginalData() == null) {
      return "";
    }
    // Any type other than 101 cannot be quoted and gives an empty string.
    switch (msg.getMsgType()) {
      case 101:
        return new TextMsgBody(msg.getOriginalData()).getText();
      default:
        return "";
    }
  }

}
