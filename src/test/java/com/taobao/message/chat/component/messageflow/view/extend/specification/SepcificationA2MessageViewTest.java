/*
 * Checks what the A2 and B2 specification cards bind from a message's original data map, and what
 * the B1 link card stores as its item view tag. The first test mounts A2 and B2 on one anonymous
 * MessageFlowComponent whose dispatch records every BubbleEvent, so a long press can be checked by
 * reading that list. The second test builds B1 without a flow and uses bindB1 to bind a message
 * that carries only a link, then reads the tag.
 */
package com.taobao.message.chat.component.messageflow.view.extend.specification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.IAppLoginStateProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A specification card shows the title, subtitle and footer of its message (a bare one its title alone); a long press hands the message up. */
@RunWith(RobolectricTestRunner.class)
public class SepcificationA2MessageViewTest {

    @Test
    public void cardShowsItsFieldsAndLongPressHandsUpTheMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Env.setGlobalAppContext(activity.getApplication());
        OpenContext open = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{OpenContext.class},
                (p, m, a) -> m.getName().equals("getContext") ? activity : m.getName().equals("getIdentifier") ? "u1" : null);
        RuntimeContext runtimeContext = new RuntimeContext(open, new Bundle());
        // Receives every event the card views dispatch upward through the flow.
        List<BubbleEvent<?>> dispatched = new ArrayList<>();
        MessageFlowComponent flow = new MessageFlowComponent() {
            @Override
            public RuntimeContext getRuntimeContext() {
                return runtimeContext;
            }

            @Override
            public android.view.View getUIView() {
                return new android.widget.FrameLayout(activity);
            }

            // Returns a new empty list on each call.
            @Override
            public List<MessageVO> getMessageVOList() {
                return new ArrayList<>();
            }

            // Records the event instead of passing it on, and reports it handled.
            @Override
            public boolean dispatch(BubbleEvent<?> event) {
                dispatched.add(event);
                return true;
            }
        };
        SepcificationA2MessageView view = new SepcificationA2MessageView();
        flow.assembleComponent(view, new MessageFlowContract.Props());
        // B2 is mounted on the same flow, so it shares the runtime context and the dispatch list.
        SepcificationB2MessageView b2 = new SepcificationB2MessageView();
        flow.assembleComponent(b2, new MessageFlowContract.Props());

        // The fields are read from the Message's original data; vo.content is never set in this
        // test.
        Map<String, Object> data = new HashMap<>();
        data.put("title", "Order shipped");
        data.put("subTitle", "Arrives tomorrow");
        data.put("footerText", "Logistics");
        Message message = new Message();
        message.setOriginalData(data);
        MessageVO<Object> vo = new MessageVO<>();
        vo.originMessage = message;

        SepcificationA2MessageView.SepcificationAViewHolder holder =
                view.onCreateContentHolder(new RelativeLayout(activity), 0);
        // Position 3 is passed so the long-press payload can be checked against it.
        view.onBindContentHolder(holder, vo, 3);

        assertEquals("Order shipped", ((TextView) holder.itemView.findViewById(R.id.sp_title)).getText().toString());
        assertEquals("Arrives tomorrow", ((TextView) holder.itemView.findViewById(R.id.sp_content)).getText().toString());
        assertEquals("Logistics", ((TextView) holder.itemView.findViewById(R.id.sp_tip_left)).getText().toString());

        // a B2 card with neither subtitle nor subtitle image shows its title alone in the single line
        Message bare = new Message();
        // Holds only a title, with no subTitle and no subtitle image.
        Map<String, Object> bareData = new HashMap<>();
        bareData.put("title", "Coupon");
        bare.setOriginalData(bareData);
        MessageVO<Object> bareVo = new MessageVO<>();
        bareVo.originMessage = bare;
        SepcificationB2MessageView.SepcificationBViewHolder b2Holder = b2.onCreateContentHolder(new RelativeLayout(activity), 0);
        b2.onBindContentHolder(b2Holder, bareVo, 0);
        assertEquals("Coupon", ((TextView) b2Holder.itemView.findViewById(R.id.sp_single_content)).getText().toString());
        assertEquals(android.view.View.GONE, b2Holder.itemView.findViewById(R.id.sp_title).getVisibility());

        // Drops anything dispatched while binding, so entry 0 is the long press.
        dispatched.clear();
        holder.itemView.performLongClick();
        BubbleEvent<?> press = dispatched.get(0);
        // The event carries the long-press name, the bound MessageVO itself as its object, and a
        // data map holding the position 3 given at bind.
        assertEquals("MPMMIEventBubbleLongPress", press.name);
        assertSame(vo, press.object);
        assertEquals(3, ((Map<?, ?>) press.data).get("MPMMLMessagePosition"));
    }

    /** A B1 link card hands the session id to the app's own pages only, not to a partner page it links. */
    @Test
    public void linkCardAddsTheSessionIdOnlyToOwnHosts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Env.setGlobalAppContext(activity.getApplication());
        // Every method of this login-state provider returns "s1", which is the sid value expected
        // in the rewritten link.
        GlobalContainer.getInstance().register(IAppLoginStateProvider.class, (IAppLoginStateProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{IAppLoginStateProvider.class}, (p, m, a) -> "s1"));
        // Not assembled on a flow; bindB1 needs only the view and its holder.
        SepcificationB1MessageView view = new SepcificationB1MessageView();
        SepcificationB1MessageView.SepcificationBViewHolder holder = view.onCreateContentHolder(new RelativeLayout(activity), 0);

        // A partner host is outside the view's own hosts, so its link is kept unchanged.
        assertEquals("https://partner.example/page?x=1", bindB1(view, holder, "https://partner.example/page?x=1"));
        // An own host gets &sid=s1 appended; the & is used because the link already has the query
        // ?x=1.
        assertEquals("https://h5.m.taobao.com/page?x=1&sid=s1", bindB1(view, holder, "https://h5.m.taobao.com/page?x=1"));
    }

    /**
     * Binds a type-137 message whose data holds only extActionUrl, with the type set on both the
     * Message and the MessageVO, and returns the item view's tag. The same holder is rebound on
     * each call, so every bind overwrites the tag.
     */
    private static Object bindB1(SepcificationB1MessageView view, SepcificationB1MessageView.SepcificationBViewHolder holder, String link) {
        Map<String, Object> data = new HashMap<>();
        data.put("extActionUrl", link);
        Message message = new Message();
        message.setMsgType(137);
        message.setOriginalData(data);
        MessageVO<Object> vo = new MessageVO<>();
        vo.msgType = 137;
        vo.originMessage = message;
        view.onBindContentHolder(holder, vo, 0);
        return holder.itemView.getTag();
    }
}
