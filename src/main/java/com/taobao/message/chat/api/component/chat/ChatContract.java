/*
 * Declares the chat component's calls. Interface lists them and IChat joins them with
 * IComponentized so the component is held as one object. Header views over the input are added,
 * removed and looked up through these calls, and the message flow, expression and input components
 * are handed out through their own contract interfaces.
 */
package com.taobao.message.chat.api.component.chat;

import android.view.View;

import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.container.common.component.IComponentized;

import java.util.List;

/** The chat component's contract (the message flow with its input): what its users call. */
public class ChatContract {

    public interface Interface {
        void addInputHeader(View header, boolean needAnimation);

        void addInputHeader(View header, boolean needAnimation, int minHeight, int minHeightWhenWithKeyboard);

        void addInputHeaderWithAnimation(View header, boolean needAnimation);

        void removeInputHeader(View header, boolean needAnimation);

        List<FloatViewHolder> getInputHeaders();

        boolean containInputHeader(String key);

        void setBackground(String url);

        boolean isAudioMode();

        void setChatInputVisibility(boolean visible);

        MessageFlowContract.IMessageFlow getMessageFlowInterface();

        ExpressionContract.IExpression getExpressionInterface();

        InputContract.IInput getInputInterface();
    }

    /**
     * IComponentized is used here without a type argument, hence the raw-types suppression.
     */
    @SuppressWarnings("rawtypes")
    public interface IChat extends Interface, IComponentized {
    }
}
