/*
 * Moves draft text between the chat input and the conversation's stored draft. restoreDraft posts
 * a runnable that fills the input only when the input is empty and the conversation holds a
 * non-empty draft, then focuses the input and shows the keyboard. saveDraft writes the trimmed
 * input through the conversation service, but only when it differs from the stored draft. Both
 * methods look up services with the identifier and data source type given to the constructor.
 */
package com.taobao.message.chat.component.chatinput.feature.draft;

import android.text.TextUtils;

import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.media.expression.ExpressionTable;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.HashMap;

public class DraftHelper {

    private static final String TAG = "DraftHelper";

    private InputContract.IInput mChatInputOpenComponent;
    private Conversation mConversation;
    private final String mIdentifier;
    private final String mDataSourceType;

    public DraftHelper(InputContract.IInput iChatInput, final Conversation conversation,final String identifier,final String dataSourceType) {
        this.mChatInputOpenComponent = iChatInput;
        mIdentifier=identifier;
        mDataSourceType=dataSourceType;
        this.mConversation = conversation;

    }

    /**
     * 恢复草稿
     */
    public void restoreDraft() {
        // Both the input and the conversation must be present; otherwise the method logs which one
        // is null and restores nothing.
        if (mChatInputOpenComponent == null || mConversation == null) {
            MessageLog.e(TAG, "chatInputOpenComponent is null?" + (mChatInputOpenComponent == null) + ", conversation is null?" + (mConversation == null));
            return;
        }
        // The checks on input text and draft run when the posted runnable executes, not when
        // restoreDraft is called, so text typed in between blocks the restore.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                //只有在bar上没有内容的情况下才从conversation中返回草稿填充bar
                if (TextUtils.isEmpty(mChatInputOpenComponent.getInputText()) && mConversation.getConversationContent() != null) {
                    String draft = mConversation.getConversationContent().getDraft();
                    if (!TextUtils.isEmpty(draft)) {
                        //有表情服务时将草稿中的表情转换后填充
                        IExpressionService expressionService= DelayInitContainer.getInstance().get(IExpressionService.class
                                ,mIdentifier,mDataSourceType);
                        // The lookup only chooses the branch: when an expression service is
                        // registered, the draft goes through ExpressionTable conversion; otherwise
                        // the raw draft is set.
                        if(expressionService!=null){
                            mChatInputOpenComponent.setInputText(ExpressionTable.getExpressionStringWithCache(Env.getApplication(),draft),true);
                        }else{
                            mChatInputOpenComponent.setInputText(draft,true);
                        }
                        //直接显示键盘
                        mChatInputOpenComponent.requestFocus(true);
                        mChatInputOpenComponent.showSoftInput();
                        //将放置草稿的光标置于文末
                        mChatInputOpenComponent.setSelection(draft.length());
                    }
                }
            }
        });

    }

    /**
     * 保存当前输入内容作为草稿
     */
    public void saveDraft() {
        // Trimmed before comparing and saving, so an input of "  hi " is stored as "hi".
        String currentInput = mChatInputOpenComponent.getInputText().toString().trim();
        /*
         * 若 mConversation已经为null,为了避免抛出异常,直接返回
         */
        if (mConversation == null) {
            return;
        }

        //若草稿与输入框内容相同,无需再更新
        if (mConversation.getConversationContent() != null
                && TextUtils.equals(currentInput, mConversation.getConversationContent().getDraft())) {
            // TextUtils.equals treats two nulls as equal; an empty input against a null stored
            // draft is not equal, so clearing the input still writes "".
            return;
        }

        //通过datasdk接口调用存草稿
        IConversationService service= GlobalContainer.getInstance().get(IConversationService.class,mIdentifier,mDataSourceType);

        // When no conversation service is found, the draft is silently not saved.
        if(service!=null){
            HashMap<String, Object> ext = new HashMap<>();
            // The draft is saved under the conversation code, with an empty ext map and null as
            // the last argument.
            service.saveConversationDraft(mConversation.getConversationCode(), currentInput, ext,null);
        }

    }
}
