/*
 * Routes bubble events from a chat screen's input bar and message list, sending text and
 * expression messages and switching the right-hand input button between "plus" and "send" as text
 * comes and goes. setProps must run before any event arrives. It fills the activity, bizType,
 * identifier and data source from the parent's runtime context, and it builds the MessageSender
 * that every send path uses. The voice, audio-float, recent-image and multi-select menu components
 * are assembled into the parent only when first needed, detected by a null getParent(). Several
 * handlers post a short delayed scroll-to-bottom so the list settles after the keyboard or a panel
 * changes height.
 */
package com.taobao.message.chat.component.composeinput;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.audiofloat.AudioFloatOpenComponent;
import com.taobao.message.chat.component.audioinput.AudioRecordComponent;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.chat.component.composeinput.base.AbMessageFlowWithInputOpenPresenter;
import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.chat.component.expression.base.ExpressionVO;
import com.taobao.message.chat.component.pluginpanel.MPMessageMoreOptionsComponent;
import com.taobao.message.chat.component.recentimage.RecentImageComponent;
import com.taobao.message.chat.message.MessageSender;
import com.taobao.message.chat.track.UTWrapper;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.datasdk.facade.message.newmsgbody.Quote;
import com.taobao.message.datasdk.facade.message.param.ImageParam;
import com.taobao.message.datasdk.facade.message.param.TextParam;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.media.expression.ExpressionSpanBuilder;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.phenix.request.d;
import com.taobao.statistic.CT;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComMessageFlowWithInputOpenPresenter extends AbMessageFlowWithInputOpenPresenter {
    private static final String TAG = "MessageFlowWithInputOpe";
    public static final String KEY_CONVERSATION ="conversation";
    public static final String KEY_TARGET_NICK ="targetNick";
    public static final int REQUEST_CODE_MAP = 100;
    public static final int REQUEST_CODE_ALBUM = 101;

    private Activity activity;
    private int bizType;
    private String identify;
    private MessageSender messageSender;
    private String dataSource;

    /**
     * Holds the "plus" item after showSendButton removes it, so showAddChatItem can put the same
     * instance back; it stays null until text is first typed.
     */
    private ChatInputItemVO mOpenBtn;
    /**
     * Built lazily once in showSendButton, then reused; showAddChatItem stores the removed
     * instance here again.
     */
    private ChatInputItemVO mSendBtn;
    /**
     * Placeholder text that setProps replaces with localized resource strings.
     */
    private String senText = "send";
    private String sendOpenTip = "open";
    private String sendCloseTip = "close";

    private InputContract.IInput chatInputOpenComponent;
    private MessageFlowContract.IMessageFlow messageFlowOpenComponent;
    private AudioRecordComponent audioRecordComponent;
    private AudioFloatOpenComponent audioFloatOpenComponent;
    private RecentImageComponent recentImageComponent;

    private MPMessageMoreOptionsComponent mpMessageMoreOptionsComponent;
    private ChatInputItemVO addChatInputItemVO;

    private ChatComponent parent;
    private Conversation mConversation;
    private String mTargetLongNick;


    /**
     * Only stores the collaborators; nothing is read from them until setProps or an event.
     */
    public ComMessageFlowWithInputOpenPresenter(ChatComponent parent, InputContract.IInput chatInputOpenComponent,
                                                MessageFlowContract.IMessageFlow messageFlowOpenComponent,
                                                AudioRecordComponent audioRecordComponent,
                                                AudioFloatOpenComponent audioFloatOpenComponent,
                                                RecentImageComponent recentImageComponent,
                                                MPMessageMoreOptionsComponent mpMessageMoreOptionsComponent) {
        this.parent = parent;
        this.chatInputOpenComponent = chatInputOpenComponent;
        this.messageFlowOpenComponent = messageFlowOpenComponent;
        this.audioRecordComponent = audioRecordComponent;
        this.audioFloatOpenComponent = audioFloatOpenComponent;
        this.recentImageComponent = recentImageComponent;
        this.mpMessageMoreOptionsComponent = mpMessageMoreOptionsComponent;
    }

    /**
     * Intentionally empty; setup happens in setProps instead.
     */
    @Override
    public void start() {

    }

    @Override
    public void setProps() {
        RuntimeContext ctx = parent.getRuntimeContext();
        mTargetLongNick = ctx.getParam().getString(KEY_TARGET_NICK);
        Serializable conversationObject = ctx.getParam().getSerializable(KEY_CONVERSATION);
        // The conversation is kept only when the parameter really is a Conversation; otherwise the
        // field is left unchanged.
        if(conversationObject instanceof Conversation) {
            mConversation = (Conversation) conversationObject;
        }
        activity = ctx.getContext();
        MessageFlowContract.Props props = (MessageFlowContract.Props) parent.getProps();
        bizType = props.getBizType();
        identify = ctx.getIdentifier();
        dataSource = ChatConstants.getDataSourceType(ctx.getParam());

        // A fresh sender is created on every setProps call, keyed by the "conversation_code"
        // parameter plus bizType, identifier and data source.
        messageSender = new MessageSender(bizType, ctx.getParam().getString("conversation_code")
                , identify, dataSource);
        messageSender.setDispatchParent(this);
        senText = activity.getString(R.string.alimp_chat_input_item_send);
        sendOpenTip = activity.getString(R.string.alimp_chat_input_item_send_open_tip);
        sendCloseTip = activity.getString(R.string.alimp_chat_input_item_send_close_tip);
    }

    /**
     * Returns true when the event is consumed; several branches act but still fall through to
     * return false, so the event keeps bubbling.
     */
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if(event == null){
            return false;
        }
        if(TextUtils.equals(event.name, "voice")){
            handleVoiceButton(event);
            return true;
        }else if(TextUtils.equals(event.name,"plus")){
            handleOpenButton(event);
            return true;
        }else if (TextUtils.equals(event.name, "goodsV2")) {
            handleGoodsV2Click();
            return true;
        }else if(TextUtils.equals(event.name, "send")){
            // The check uses trim, so whitespace-only input such as "   " shows a toast and is
            // consumed without sending anything; the toast is skipped if the activity is null or
            // finishing.
            if(TextUtils.isEmpty(chatInputOpenComponent.getInputText().toString().trim())){
                if(activity!=null && !activity.isFinishing()){
                    TBToast.makeText(activity,
                            activity.getString(R.string.alimp_send_empty_msg_toast))
                            .show();
                }
                return true;
            }

            recentImageComponent.hidePopupPhotoWindow();

            // The at-list comes from "atids" and is null when the key or data is missing; "at_all"
            // may be absent and yield null, which is handled when the param is built.
            List<String> at ;
            Boolean atType = false;
            if (event.data != null) {
                if(event.data.containsKey("atids")) {
                    at = (List<String>) event.data.get("atids");
                }else{
                    at = null;
                }
                atType = (Boolean) event.data.get("at_all");
            }else{
                at = null;
            }

            // A quote is attached only when "MPMDataQuote" holds an actual Quote instance.
            Quote quote = null;
            if (event.data != null && event.data.containsKey("MPMDataQuote") && event.data.get("MPMDataQuote") instanceof Quote) {
                quote = (Quote) event.data.get("MPMDataQuote");
            }

            // The untrimmed text is read before the input is cleared, so spaces are sent as typed;
            // clearing first would leave nothing to send.
            String content = chatInputOpenComponent.getInputText().toString();
            chatInputOpenComponent.cleanInputText();
            TextParam textParam = new TextParam(content, null, at);
            textParam.setQuote(quote);
            // A missing "at_all" (null) counts as false.
            textParam.setAtAll(atType!= null?atType:false);
            messageSender.sendText(textParam);
            return true;
        }else if(TextUtils.equals(event.name, "event.input.softkeyboard.click")){
            if(TextUtils.isEmpty(chatInputOpenComponent.getInputText().toString().trim())){
                if(activity!=null && !activity.isFinishing()){
                    TBToast.makeText(activity,
                            activity.getString(R.string.alimp_send_empty_msg_toast))
                            .show();
                }
                return true;
            }

            recentImageComponent.hidePopupPhotoWindow();

            List<String> at ;
            Boolean atType = false;
            if (event.data != null) {
                if(event.data.containsKey("atids")) {
                    at = (List<String>) event.data.get("atids");
                }else{
                    at = null;
                }
                atType = (Boolean) event.data.get("at_all");
            }else{
                at = null;
            }

            Quote quote = null;
            if (event.data != null && event.data.containsKey("MPMDataQuote") && event.data.get("MPMDataQuote") instanceof Quote) {
                quote = (Quote) event.data.get("MPMDataQuote");
            }

            String content = chatInputOpenComponent.getInputText().toString();
            chatInputOpenComponent.cleanInputText();
            TextParam textParam = new TextParam(content, null, at);
            textParam.setQuote(quote);
            textParam.setAtAll(atType!= null?atType:false);
            messageSender.sendText(textParam);
            return true;
        }else if(TextUtils.equals(event.name,"event.message.input.texChanged")){

            handleInputTextChanged(event);
            return true;
        }else if(TextUtils.equals(event.name, "event.message.input.deleteText")){


        }else if(TextUtils.equals(event.name, "url")){
            chatInputOpenComponent.replaceEditInput(null);
        }else if (TextUtils.equals(event.name, "event.message.msgflow.touch")) {
            chatInputOpenComponent.cleanSelect(null);
            chatInputOpenComponent.hideContentAndSoftInput();
        }else if (TextUtils.equals(event.name, "event.message.input.keyboardShow")) {
            // Waits 200 ms, then scrolls to the bottom only when smartReload() returns false.
            UIHandler.postDelayed(() -> {
                if(messageFlowOpenComponent !=null && !messageFlowOpenComponent.smartReload()){
                    messageFlowOpenComponent.scrollToBottom();
                }

            }, 200);
        }else if (TextUtils.equals(event.name, "event.message.input.focus")) {
            // Only gaining focus (boolArg0 true) triggers the delayed scroll; losing focus does
            // nothing.
            if (event.boolArg0) {
                UIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (messageFlowOpenComponent != null && !messageFlowOpenComponent.smartReload()) {
                            messageFlowOpenComponent.scrollToBottom();
                        }
                    }
                }, 200);
            }
        }else if (TextUtils.equals(event.name, "event.message.msgflow.selected")) {
            if (messageFlowOpenComponent.getSelectedMessages() != null) {
                messageFlowOpenComponent.getSelectedMessages().size();
            }
        }else if(TextUtils.equals(event.name,"click_expression")){
            handleExpressionClick(event);
            // Returns false even after handling, so the click still bubbles to other handlers.
            return false;
        }else if(TextUtils.equals(event.name, "click_expression_package_add")){
            chatInputOpenComponent.cleanSelect(null);
            chatInputOpenComponent.hideContentAndSoftInput();
            // Opens the expression store with request code 1; the manager below uses 2 and the
            // custom-expression screen uses 3.
            Intent intent = DelayInitContainer.getInstance().get(IExpressionService.class, identify, dataSource).getStoreActivityIntent(activity);
            activity.startActivityForResult(intent, 1);
            return true;
        }else if(TextUtils.equals(event.name, "click_expression_package_manager")){
            chatInputOpenComponent.cleanSelect(null);
            chatInputOpenComponent.hideContentAndSoftInput();
            Intent intent = DelayInitContainer.getInstance().get(IExpressionService.class, identify, dataSource).getManagerActivityIntent(activity);
            activity.startActivityForResult(intent, 2);
            return true;
        }else if(TextUtils.equals(event.name, "event.message.msgflow.enterMultiChoiceMode")){
            // Entering multi-select assembles the options menu only once, hides the keyboard and
            // panel, then swaps the input bar for the menu; leaving swaps them back.
            if(event.boolArg0){
                if(mpMessageMoreOptionsComponent.getParent()==null){
                    parent.assembleComponent(mpMessageMoreOptionsComponent);
                    parent.addMessageMoreOptionMenu();
                }
                chatInputOpenComponent.hideContentAndSoftInput();
                parent.setMessageMoreOptionMenuVisibility(true);
                parent.setChatInputVisibility(false);
            }else{
                parent.setChatInputVisibility(true);
                parent.setMessageMoreOptionMenuVisibility(false);
            }
        }

        return false;
    }

    /**
     * Dispatches on the expression's type. Type 2 deletes a character, type 1 inserts a system
     * emoji at the cursor, type 3 opens custom-expression management, and type 0 sends the
     * expression as an image message. A null event object returns without doing anything.
     */
    private void handleExpressionClick(BubbleEvent<?> event){
        ExpressionVO expressionVO = (ExpressionVO) event.object;
        if (expressionVO == null){
            return;
        }
        if (expressionVO.type==2) {
            chatInputOpenComponent.deleteInputChar();
        }else if (expressionVO.type==1) {
            //系统原生表情点击
            int start = chatInputOpenComponent.getInputSelectionStart();
            // A selection start of -1 means the cursor position is unknown; in that case nothing
            // is recorded or inserted.
            if (start!=-1){
                //点击上报ut
                Map<String,String> ext=new HashMap<>(3);
                String bizTypeStr = String.valueOf(bizType);
                ext.put("code",expressionVO.value);
                ext.put("meaning",expressionVO.description);
                ext.put("bizType",bizTypeStr);
                MessageLog.e(TAG,"UT click system emotion, ext is"+ext.toString());
                UTWrapper.recordClick(activity, CT.Button, "Expression_Click_V2",bizTypeStr,ext);


                // The span uses the expression's value as both its text and its key; a null span
                // leaves the input unchanged and only logs.
                SpannableString spannableString = ExpressionSpanBuilder.getSpanWithCache(Env.getApplication(),
                        expressionVO.pathType, expressionVO.iconRes, expressionVO.iconUrl,
                        expressionVO.value, expressionVO.value);
                if (spannableString != null) {
                    chatInputOpenComponent.getInputEditableText().insert(start, spannableString);
                } else {
                    MessageLog.e("emotion", "emotion img not found");
                }
            }
        }else if(expressionVO.type == 3) {
            //进入自定义表情管理页面
            Intent intent = DelayInitContainer.getInstance().get(IExpressionService.class, identify, dataSource).getCustomExpressionManageActivityIntent(activity, expressionVO.pid);
            activity.startActivityForResult(intent, 3);
        }else if(expressionVO.type == 0){
            if (expressionVO == null || TextUtils.isEmpty(expressionVO.iconUrl)) {
                MessageLog.e(TAG, "sendExpression 表情为空");
                return;
            }
            // Only http or https URLs are sent; other schemes are logged and dropped.
            if (!URLUtil.isNetworkUrl(expressionVO.iconUrl)) {
                MessageLog.e(TAG, "sendExpression 表情url异常 iconUrl=" + expressionVO.iconUrl);
                return;
            }
            // The icon URL is passed in both URL positions of the image parameter, along with the
            // expression's width, height and mime type.
            ImageParam imageParam = new ImageParam(expressionVO.iconUrl, expressionVO.width, expressionVO.height, expressionVO.mineType, expressionVO.iconUrl);
            messageSender.sendExpression(imageParam);
        }
    }

    /**
     * Empty text (null or "") shows the plus item and any text shows send; event.data must be
     * non-null here.
     */
    private void handleInputTextChanged(BubbleEvent<?> event){
        if(TextUtils.isEmpty((CharSequence) event.data.get("charsequence"))){
            showAddChatItem();
        }else{
            showSendButton();
        }
    }

    /**
     * Swaps plus for send. The removed plus item is kept in mOpenBtn, and the send item is built
     * from resources only on the first call.
     */
    private void showSendButton(){
        if (chatInputOpenComponent.containsChatInputItem("plus")) {
            mOpenBtn = chatInputOpenComponent.removeChatInputTool("plus");
        }
        if (!chatInputOpenComponent.containsChatInputItem("send")) {
            if (mSendBtn == null) {
                mSendBtn = new ChatInputItemVO(1, "send", IChatInputView.ChatInputPosition.RIGHT);
                mSendBtn.setTitle(senText, senText);
                mSendBtn.setIconUrl(d.a(R.drawable.mp_chat_input_send_button_bg), d.a(R.drawable.mp_chat_input_send_button_bg));
                mSendBtn.setSize(activity.getResources().getInteger(R.integer.mp_chat_input_send_width),
                        activity.getResources().getInteger(R.integer.mp_chat_input_send_height));
                mSendBtn.setContentDescription(senText,senText);
            }
            chatInputOpenComponent.addChatInputTool(mSendBtn);
        }

    }

    /**
     * Swaps send back to plus. The plus item is re-added only if an earlier showSendButton removed
     * it, so before any typing this just ensures send is gone.
     */
    private void showAddChatItem(){
        if (chatInputOpenComponent.containsChatInputItem("send")) {
            mSendBtn = chatInputOpenComponent.removeChatInputTool("send");
        }
        if (!chatInputOpenComponent.containsChatInputItem("plus") && mOpenBtn != null) {
            chatInputOpenComponent.addChatInputTool(mOpenBtn);
        }
    }

    /**
     * boolArg0 true opens the extend panel. The recent-image component is assembled only when the
     * "useRecentImageComponent" config is "1" (the default), though checkRecentImage runs either
     * way. false closes the photo popup and shows the keyboard. Both cases scroll to the bottom
     * after 50 ms.
     */
    private void handleOpenButton(Event<?> event){
        if(event.boolArg0){
            if(recentImageComponent.getParent()==null && "1".equals(ConfigCenterManager.getBusinessConfig("useRecentImageComponent","1"))){
                parent.assembleComponent(recentImageComponent);
                parent.addRecentImage();
            }
            recentImageComponent.checkRecentImage();
            chatInputOpenComponent.replaceEditInput(null);
            chatInputOpenComponent.showExtendPanel();
        }else{
            recentImageComponent.hidePopupPhotoWindow();
            chatInputOpenComponent.showSoftInput();
        }
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (messageFlowOpenComponent != null && !messageFlowOpenComponent.smartReload()) {
                    messageFlowOpenComponent.scrollToBottom();
                }
            }
        }, 50);
    }

    /**
     * Entering voice mode replaces the edit box with the recorder view, hides the keyboard,
     * attaches the audio float once and shows plus. Leaving restores the edit box and shows send
     * again if text is still present.
     */
    private void handleVoiceButton(Event<?> event){
        if(event.boolArg0){
            if(audioRecordComponent.getParent()==null){
                parent.assembleComponent(audioRecordComponent);
            }
            chatInputOpenComponent.replaceEditInput(audioRecordComponent.getUIView());
            chatInputOpenComponent.hideContentAndSoftInput();
            if(audioFloatOpenComponent.getParent()==null){
                parent.assembleComponent(audioFloatOpenComponent);
                parent.addAudioFloat();
            }
            showAddChatItem();
        }else{
            chatInputOpenComponent.replaceEditInput(null);
            if(!TextUtils.isEmpty(chatInputOpenComponent.getInputText())){
                showSendButton();
            }
        }
    }

    /**
     * Only schedules the 50 ms conditional scroll to the bottom; the click itself is handled
     * elsewhere.
     */
    private void handleGoodsV2Click() {
        UIHandler.postDelayed(() -> {
            if (messageFlowOpenComponent !=null && !messageFlowOpenComponent.smartReload()) {
                messageFlowOpenComponent.scrollToBottom();
            }
        }, 50);
    }

}
