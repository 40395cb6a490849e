/*
 * Exercises the text message view inside a hand-built message flow. An anonymous
 * MessageFlowComponent supplies the runtime context, a laid-out FrameLayout as its UI, a live
 * message list and a dispatch override that records event names. After assembleComponent attaches
 * the view, two messages with different head types are added to the list. Each message gets an
 * item type from a counter-based helper and is then created and bound as a row. The checks cover
 * trimmed text, the order of avatar and bubble within each row, and a bubble tap reaching the
 * flow's dispatch.
 */
package com.taobao.message.chat.message.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A text message shows in its row on the side of its sender; a tap on the bubble goes up to the message list. */
@RunWith(RobolectricTestRunner.class)
public class TextMessageViewTest {

    /**
     * Names of each event the fake flow's dispatch receives, in arrival order; the final click
     * assertion reads it.
     */
    private final List<String> dispatched = new ArrayList<>();

    @Test
    public void textShowsInTheRowOfItsSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Env.setGlobalAppContext(activity.getApplication());
        OpenContext open = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{OpenContext.class},
                (p, m, a) -> m.getName().equals("getContext") ? activity : m.getName().equals("getIdentifier") ? "u1" : null);
        RuntimeContext runtimeContext = new RuntimeContext(open, new Bundle());
        MessageFlowContract.Props props = new MessageFlowContract.Props();
        FrameLayout list = new FrameLayout(activity);
        // Laying out the 1080x1920 parent gives it a real size before rows are inflated into it.
        list.layout(0, 0, 1080, 1920);
        List<MessageVO> messages = new ArrayList<>();
        // Every override returns a fixed value: multi-choice, time merging, immersive send time
        // and the time flag are all off, so no time row or selection state enters the rows.
        MessageFlowComponent flow = new MessageFlowComponent() {
            @Override
            public RuntimeContext getRuntimeContext() {
                return runtimeContext;
            }

            @Override
            public View getUIView() {
                return list;
            }

            @Override
            public List<MessageVO> getMessageVOList() {
                return messages;
            }

            @Override
            public boolean isMultiChoiceMode() {
                return false;
            }

            @Override
            public boolean isEnableMergeTimeInterval() {
                return false;
            }

            @Override
            public boolean isEnableImmersiveSendTime() {
                return false;
            }

            @Override
            public boolean getShowTimeFlag() {
                return false;
            }

            @Override
            public List<MessageVO> getSelectedMessages() {
                return Collections.emptyList();
            }

            @Override
            public boolean dispatch(BubbleEvent<?> event) {
                dispatched.add(event.name);
                // Returning true reports each event as handled, and the name has already been
                // recorded.
                return true;
            }
        };
        TextMessageView view = new TextMessageView();
        // The view is attached to the flow and its props before any item type, holder or binding
        // call is made on it.
        flow.assembleComponent(view, props);

        MessageVO<Text> left = new MessageVO<>();
        left.content = new Text(" hello ");
        // headType 1 and 2 are the two sides compared below; the left text carries surrounding
        // spaces so the bind can be checked for trimming.
        left.headType = 1;
        left.originMessage = message("m1");
        MessageVO<Text> right = new MessageVO<>();
        right.content = new Text("hi");
        right.headType = 2;
        right.originMessage = message("m2");
        messages.add(left);
        messages.add(right);
        // A one-element array lets the anonymous helper change the counter: allocateItemType hands
        // out 0, 1, 2 in turn, and getItemType returns the last value handed out.
        int[] types = {0};
        IComponentizedListItem.ItemViewTypeHelper helper = new IComponentizedListItem.ItemViewTypeHelper() {
            @Override
            public int allocateItemType() {
                return types[0]++;
            }

            @Override
            public int getItemType() {
                return types[0] - 1;
            }
        };
        int leftType = view.getItemViewType(left, helper);
        int rightType = view.getItemViewType(right, helper);
        assertTrue(leftType != rightType);
        // Asking again for the left message must give back its earlier type rather than a fresh
        // one, so rows of the same side share a view type.
        assertEquals(leftType, view.getItemViewType(left, helper));

        // Each row is created from its own type and bound at its position in the message list, 0
        // for left and 1 for right.
        RecyclerView.ViewHolder leftHolder = view.onCreateViewHolder(list, leftType);
        view.onBindViewHolder(leftHolder, left, 0);
        RecyclerView.ViewHolder rightHolder = view.onCreateViewHolder(list, rightType);
        view.onBindViewHolder(rightHolder, right, 1);

        assertEquals("hello", ((TextView) leftHolder.itemView.findViewById(R.id.tv_chat_text)).getText().toString());
        assertEquals("hi", ((TextView) rightHolder.itemView.findViewById(R.id.tv_chat_text)).getText().toString());
        // the head sits before the bubble in a left row, after it in a right row
        assertTrue(indexOfHead(leftHolder.itemView) < indexOfContent(leftHolder.itemView));
        assertTrue(indexOfHead(rightHolder.itemView) > indexOfContent(rightHolder.itemView));

        leftHolder.itemView.findViewById(R.id.tv_chatcontent).performClick();
        assertTrue(dispatched.contains("event.message.msgflow.cardClick"));
    }

    private static Message message(String id) {
        Message message = new Message();
        message.setCode(new MsgCode(id));
        return message;
    }

    /**
     * Returns the sibling index of the avatar's immediate container, not of the avatar itself;
     * indexOfContent does the same for the bubble, and comparing the two assumes both containers
     * share one parent.
     */
    private static int indexOfHead(View row) {
        View head = (View) row.findViewById(R.id.iv_userhead).getParent();
        return ((android.view.ViewGroup) head.getParent()).indexOfChild(head);
    }

    private static int indexOfContent(View row) {
        View content = (View) row.findViewById(R.id.tv_chatcontent).getParent();
        return ((android.view.ViewGroup) content.getParent()).indexOfChild(content);
    }
}
