/*
 * Handles the "emotion" bubble event in a chat by switching the input area between the expression
 * panel and the soft keyboard, then refreshing the message list. componentWillMount subscribes to
 * the component group and stores the expression, input and message-flow components as they appear.
 * intercept may replace the stored expression component, and handleEvent reads all three fields
 * when the event is handled.
 */
package com.taobao.message.chat.component.composeinput;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;

@ExportExtension
public class ExpressionFeature extends ChatBizFeature {

    /**
     * Returned by getName as the identifier of this feature.
     */
    public static final String NAME = "feature.message.chat.expression";

    private static final String TAG = "ExpressionFeature";

    private ExpressionContract.IExpression mExpressionComponent;
    private InputContract.IInput mChatInputOpenComponent;

    private MessageFlowContract.IMessageFlow mMessageFlowOpenComponent;

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        // Each subscription keeps only the first component emitted for its type, because the null
        // check ignores later ones; errors are only logged.
        observeComponentByClass(ExpressionContract.IExpression.class).subscribe(expressionComponent -> {
            if(mExpressionComponent == null) {
                mExpressionComponent = expressionComponent;
            }
        }, throwable -> MessageLog.e(TAG, throwable.toString()));
        observeComponentByClass(InputContract.IInput.class).subscribe(chatInputComponent -> {
            if(mChatInputOpenComponent == null) {
                mChatInputOpenComponent = chatInputComponent;
            }
        }, throwable -> {
            MessageLog.e(TAG, throwable.toString());
        });
        observeComponentByClass(MessageFlowContract.IMessageFlow.class).subscribe(messageFlowComponent -> {
            if(mMessageFlowOpenComponent == null) {
                mMessageFlowOpenComponent = messageFlowComponent;
            }
        }, throwable -> {
            MessageLog.e(TAG, throwable.toString());
        });
    }

    @Override
    public boolean intercept(BubbleEvent<?> event) {
        if(TextUtils.equals(event.name, "emotion")) {
            if(mComponent instanceof ChatContract.IChat) {
                // Unlike the first-wins rule in componentWillMount, this overwrites the expression
                // component with the one the chat component exposes, each time an "emotion" event
                // arrives.
                mExpressionComponent = ((ChatContract.IChat)mComponent).getExpressionInterface();
            }
            // Returning false does not consume the event, and the superclass intercept is skipped
            // for "emotion" events.
            return false;
        }
        return super.intercept(event);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if(TextUtils.equals(event.name, "emotion")){
            handleExpressionButton(event);
            // Returning true marks the event handled, so super.handleEvent is not called for it.
            return true;
        }else{
            return super.handleEvent(event);
        }
    }

    private void handleExpressionButton(final Event<?> event) {
        // boolArg0 true clears the edit input, puts the expression panel's view into the content
        // area and shows it; false shows the soft keyboard instead.
        if(event.boolArg0){
            mChatInputOpenComponent.replaceEditInput(null);
            mChatInputOpenComponent.replaceContent(mExpressionComponent.getUIView());
            mChatInputOpenComponent.showContent();
        }else{
            mChatInputOpenComponent.showSoftInput();
        }
        // The refresh runs 50 ms later through UIHandler and does nothing if no message-flow
        // component was found. If smartReload returns false, the list is scrolled to the bottom
        // instead.
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(null != mMessageFlowOpenComponent){
                    if (!mMessageFlowOpenComponent.smartReload()) {
                        mMessageFlowOpenComponent.scrollToBottom();
                    }
                }
            }
        }, 50);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
