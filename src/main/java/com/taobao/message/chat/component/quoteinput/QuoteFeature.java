/*
 * Lets a user reply to a chat message by quoting it. On a quote event it records the message under
 * the current conversation code and builds a Quote. It then shows the quote in a header above the
 * input and opens the soft keyboard. On "send" it rebuilds the Quote and attaches it to the
 * event's data, then clears all quote state on the UI thread. The chat container, the quote input
 * component and the chat input each arrive later through observers, and mQuoteMsgs is the
 * pending-quote state that handleEvent, handleActionSend and clearQuoteState share.
 */
package com.taobao.message.chat.component.quoteinput;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.chat.FloatViewHolder;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chatinput.InputComponentV2;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.message.newmsgbody.Quote;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.launcher.init.dependency.NewMessageSummaryUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.HashMap;

import io.reactivex.functions.Consumer;

@ExportExtension
public class QuoteFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.quote";
    /**
     * Key under which the resolved quote text is cached in the quoted message's local ext map, so
     * getMessageContent later returns the same text that was shown in the header.
     */
    private static final String KEY_QUOTE_CONTENT = "quote_content_ref";
    private String TAG = "QuoteFeature";
    private InputContract.IInput mChatInputOpenComponent;
    /**
     * Instance this feature creates and assembles into the chat container; the handlers work
     * through mQuoteInputComponent, which the id observer sets.
     */
    private QuoteInputComponent mpQuoteInputComponent;

    /**
     * Chat container that hosts the input headers and the message flow used for scrolling; set
     * when "DefaultChatComponent" is observed.
     */
    private ChatContract.IChat mMessageFlowWithInputOpenComponent;
    private QuoteInputComponent mQuoteInputComponent;
    /**
     * Built in componentWillMount from the "identifier" runtime param and mDataSource; used to
     * summarise messages that are not type 101.
     */
    private NewMessageSummaryUtil mMessageSummaryUtil;
    /**
     * conversationCode -> quoted message
     */
    private HashMap<String, Message> mQuoteMsgs = new HashMap<>(4);

    /**
     * The three fields set here are filled in asynchronously when each component appears, so they
     * can still be null when events arrive; this is why the quote path tests them before use.
     */
    @Override
    public void componentWillMount(@NonNull AbsComponentGroup abstractComponentGroup) {
        super.componentWillMount(abstractComponentGroup);
        mDisposables.add(
                observeComponentById("DefaultChatComponent", ChatContract.IChat.class).subscribe(new Consumer<ChatContract.IChat>() {
                    @Override
                    public void accept(ChatContract.IChat container) throws Exception {
                        if (MessageLog.isDebug()) {
                            MessageLog.d("quote", "componentWillMount");
                        }
                        // The quote input component is built only once the chat container exists,
                        // because it is assembled as a child of that container.
                        mMessageFlowWithInputOpenComponent = container;
                        mpQuoteInputComponent = new QuoteInputComponent();
                        // This is the same id that the next subscription observes, and that
                        // subscription is what fills mQuoteInputComponent.
                        mpQuoteInputComponent.setId("id_quote_input_comp");
                        ((AbsComponentGroup) mMessageFlowWithInputOpenComponent).assembleComponent(mpQuoteInputComponent);
                    }
                })
        );
        mDisposables.add(observeComponentById("id_quote_input_comp", QuoteInputComponent.class)
                .subscribe((new Consumer<QuoteInputComponent>() {
                    @Override
                    public void accept(QuoteInputComponent container) throws Exception {
                        if (MessageLog.isDebug()) {
                            MessageLog.d("quote", "componentWillMount");
                        }
                        mQuoteInputComponent = container;

                    }
                }))
        );

        mDisposables.add(
                observeComponentById("DefaultChatInputComponent", InputContract.IInput.class).subscribe(
                        new Consumer<InputContract.IInput>() {
                            @Override
                            public void accept(InputContract.IInput iInput) throws Exception {
                                mChatInputOpenComponent = iInput;
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                MessageLog.e(TAG, throwable.toString());
                            }
                        }
                )
        );

        // Needs the "identifier" param and mDataSource to be in place when mounting, otherwise
        // getMessageContent cannot summarise non-text messages.
        mMessageSummaryUtil = new NewMessageSummaryUtil(abstractComponentGroup.getRuntimeContext().getParam().getString("identifier"), mDataSource);
    }

    /**
     * Routes events by name. A quote with a message and a non-empty sender id ends here with
     * false, and so does "send". Every other case, including a quote that is not handled, falls
     * through to super.handleEvent.
     */
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (MessageLog.isDebug()) {
            MessageLog.d("quote", "handleEvent" + event.name);
        }
        if (equalsEvent(event, "MPMEventQuote")) {
            MessageVO msgVo = null;
            // The instanceof test alone already rejects null, so objects of any other type simply
            // leave msgVo null.
            if (event.object != null && event.object instanceof MessageVO) {
                msgVo = (MessageVO) event.object;
            }
            if (msgVo != null && msgVo.originMessage != null) {
                Message message = (Message) msgVo.originMessage;
                String userId = message.getSender().getTargetId();

                if (MessageLog.isDebug()) {
                    MessageLog.d("quote", ", userId = " + userId);
                }

                // A message whose sender has no target id cannot be quoted, so the event goes to
                // super unchanged.
                if (TextUtils.isEmpty(userId)) {
                    return super.handleEvent(event);
                }
                if (mChatInputOpenComponent != null && mConversation != null && mConversation.getConversationCode() != null) {
                    // The business config defaults to "0", so existing input text is kept unless
                    // the config is set to "1".
                    String clearInputTextAfterQuote = ConfigCenterManager.getBusinessConfig("clearInputTextAfterQuote", "0");
                    if ("1".equals(clearInputTextAfterQuote)) {
                        mChatInputOpenComponent.cleanInputText();
                    }
                    // The message is recorded before its content is resolved, so a quote stays
                    // pending for "send" even if no header is shown. handleActionSend then adds
                    // the Quote only if content resolves to non-empty text.
                    mQuoteMsgs.put(mConversation.getConversationCode(), message);
                    if (MessageLog.isDebug()) {
                        MessageLog.d("quoted", "cleanInputText");
                    }
                    if (message != null) {
                        // Text passed with the event in strArg0 takes priority; for example, an
                        // event carrying "hi" quotes "hi" whatever the message body holds.
                        String cont = event.strArg0;
                        if (TextUtils.isEmpty(cont)) {
                            cont = getMessageContent(message);
                        }
                        if (message.getSender() != null && !TextUtils.isEmpty(cont)) {
                            // Caching the text here makes the getMessageContent call in
                            // handleActionSend return this exact string instead of recomputing it.
                            message.getLocalExt().put(KEY_QUOTE_CONTENT, cont);
                            Quote quote = new Quote(message.getMsgType(),
                                    message.getSender().getTargetId(),
                                    message.getSender().getTargetType(),
                                    cont,
                                    getQuateMessageId(message),
                                    message.getOriginalData(),
                                    message.getExt());
                            if (null != mQuoteInputComponent) {
                                if (MessageLog.isDebug()) {
                                    MessageLog.d("quote", " showQuoteInputComponent");
                                }
                                mQuoteInputComponent.showQuoteInputComponent(quote, msgVo.senderName, msgVo.headUrl);
                                // Only an InputComponentV2 also receives the reply details; other
                                // input implementations get just the header.
                                if (mChatInputOpenComponent instanceof InputComponentV2) {
                                    ((InputComponentV2) mChatInputOpenComponent).setReplyInfo(quote,
                                            (Message) msgVo.originMessage,
                                            msgVo.senderName
                                    );

                                }
                                if (null != mMessageFlowWithInputOpenComponent) {
                                    // Tags the header view with the component name, the same name
                                    // clearQuoteState later passes to containInputHeader.
                                    mQuoteInputComponent.getUIView().setTag(R.string.input_header_name, mQuoteInputComponent.getName());
                                    // The final argument 2 is the same number the
                                    // "event.input.holder.add" branch compares holder.priority
                                    // with.
                                    mMessageFlowWithInputOpenComponent.addInputHeader(
                                            mQuoteInputComponent.getUIView(),
                                            false,
                                            0,
                                            2);
                                }
                                mChatInputOpenComponent.showSoftInput();
                            }
                        }
                    }
                }
                // The event is treated as consumed here, so it is not passed to super.
                return false;
            }
        } else if (equalsEvent(event, "event.message.msgflow.touch")) {
            // Touching the message list dismisses any pending quote.
            clearQuoteState();
        } else if (equalsEvent(event, "send")) {
            handleActionSend(event);
            return false;
        } else if (equalsEvent(event, "event.input.holder.add")) {
            FloatViewHolder holder = (FloatViewHolder) event.object;
            // A different header with priority 2 takes the place of the quote, so the quote is
            // dropped; the quote header's own add event passes through untouched.
            if (holder != null && holder.priority == 2 && holder.view != mQuoteInputComponent.getUIView()) {
                clearQuoteState();
            }
        } else if (equalsEvent(event, "MPMEventScroll")) {
            // The event object is a message code string, used for both parts of the MsgCode.
            String code = (String) event.object;
            mMessageFlowWithInputOpenComponent.getMessageFlowInterface().scrollToMessage(new MsgCode(code,code));
        } else if (equalsEvent(event, "event.message.input.sendTxtClick")) {
            clearQuoteState();
        }
        return super.handleEvent(event);
    }

    /**
     * Undoes everything the quote path set up, in this order: reply info, header view, input
     * header, then the pending map entry. It is safe to call when no quote is active, because
     * every step is guarded.
     */
    private void clearQuoteState() {
        if (mChatInputOpenComponent instanceof InputComponentV2) {
            ((InputComponentV2) mChatInputOpenComponent).clearReplyInfo();
        }
        if (null != mQuoteInputComponent) {
            if (MessageLog.isDebug()) {
                MessageLog.d("quote", " showQuoteInputComponent");
            }
            mQuoteInputComponent.hideQuoteInputComponent();
            if (null != mMessageFlowWithInputOpenComponent) {
                // The header's presence is checked before removeInputHeader runs, because after
                // removal the check could no longer find it. The config defaults to "1", which
                // enables the "event.message.input.renewAtMap" dispatch.
                if ("1".equals(ConfigCenterManager.getBusinessConfig("fixQuoteFadeButAtRamain", "1"))
                        && mMessageFlowWithInputOpenComponent.containInputHeader(mQuoteInputComponent.getName())) {
                    BubbleEvent<Object> atEvent = new BubbleEvent("event.message.input.renewAtMap");
                    mMessageFlowWithInputOpenComponent.dispatch(atEvent);
                }
                mMessageFlowWithInputOpenComponent.removeInputHeader(mQuoteInputComponent.getUIView(), false);
            }
        }
        MessageLog.e(TAG, "clearQuoteState");
        if (mConversation != null && mConversation.getConversationCode() != null) {
            // remove returns the pending message, if any, so the input text can only be cleaned
            // when a quote was actually pending. With the default "1" for "deleteQuoteWeirdCodeV2"
            // it is never cleaned.
            Object oldMessage = mQuoteMsgs.remove(mConversation.getConversationCode());
            if (oldMessage != null) {
                if (mChatInputOpenComponent != null && !"1".equals(ConfigCenterManager.getBusinessConfig("deleteQuoteWeirdCodeV2", "1"))) {
                    mChatInputOpenComponent.cleanInputText();
                }
            }
        }
    }

    /**
     * Attaches the pending quote for the current conversation to the outgoing send event under
     * "MPMDataQuote". The quote state is cleared afterwards even when nothing was attached.
     */
    private void handleActionSend(BubbleEvent<?> event) {
        if (mConversation != null && mConversation.getConversationCode() != null) {
            Message message = mQuoteMsgs.get(mConversation.getConversationCode());
            if (message != null) {
                // Ensures there is a data map to write into; an existing map keeps its other
                // entries.
                if (event.data == null) {
                    event.data = new HashMap<>();
                }
                // For a message quoted earlier this returns the text cached under
                // KEY_QUOTE_CONTENT, so the sent Quote matches the header. Empty content means no
                // Quote is attached.
                String content = getMessageContent(message);
                if (message.getSender() != null && !TextUtils.isEmpty(content)) {
                    Quote quote = new Quote(message.getMsgType(),
                            message.getSender().getTargetId(),
                            message.getSender().getTargetType(),
                            content,
                            getQuateMessageId(message),
                            message.getOriginalData(),
                            message.getExt());
                    event.data.put("MPMDataQuote", quote);
                }
            }
        }

        // clear on the UI thread once the send event has been handled
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                clearQuoteState();
            }
        });
    }

    /**
     * Returns the quoted message's id only while the data config "MessageIdWhenReply" is "true",
     * which is its default. Otherwise, or for a null message, it returns "".
     */
    public String getQuateMessageId(Message message){
        if(message == null){
            return "";
        }

        if("true".equals(ConfigCenterManager.getDataConfig("MessageIdWhenReply", "true"))){
            return message.getCode().getMessageId();
        }

        return "";
    }



    /**
     * Resolves the text to quote. Null messages, type 108 and status 2 give "". Text cached under
     * KEY_QUOTE_CONTENT comes next, and is checked before the original-data test. Missing original
     * data gives "", type 101 uses its TextMsgBody text, and any other type uses
     * mMessageSummaryUtil.
     */
    public String getMessageContent(Message message) {
        if (message == null) {
            return "";
        }
        if (message.getMsgType() == 108
                || message.getStatus() == 2) {
            return "";
        }
        String cont;
        if (message.getLocalExt().get(KEY_QUOTE_CONTENT) != null) {
            cont = (String) message.getLocalExt().get(KEY_QUOTE_CONTENT);
        } else {
            if (message.getOriginalData() == null) {
                return "";
            } else {
                if (message.getMsgType() != 101) {
                    cont =
                            mMessageSummaryUtil.getMessageSummary(message);
                } else {
                    TextMsgBody textBody;
                    textBody = new TextMsgBody(message.getOriginalData(), message.getExt());
                    cont = textBody.getText();
                }
            }
        }
        return cont;
    }


    @NonNull
    @Override
    public String getName() {
        return NAME;
    }


}
