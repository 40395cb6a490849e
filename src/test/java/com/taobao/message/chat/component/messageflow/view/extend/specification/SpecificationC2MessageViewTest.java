/*
 * Binds a C2 card and an H3 card, both mounted on the same minimal MessageFlowComponent, and
 * counts the child views each adds to its sp_content_layout container. The vo helper parses a JSON
 * string into a Message's original data, which is where both views read their fields. vo.content
 * stays unset in both cases.
 */
package com.taobao.message.chat.component.messageflow.view.extend.specification;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** The C2 card lists one row per item with its price split at the dot; the H3 card lists its titled options only. */
@RunWith(RobolectricTestRunner.class)
public class SpecificationC2MessageViewTest {

    /**
     * Wraps parsed JSON as the original data of a new Message and attaches it to a fresh
     * MessageVO.
     */
    private static MessageVO<Object> vo(String json) {
        Message message = new Message();
        message.setOriginalData(com.alibaba.fastjson.JSON.parseObject(json));
        MessageVO<Object> vo = new MessageVO<>();
        vo.originMessage = message;
        return vo;
    }

    @Test
    public void rowsAreBuiltFromTheItemList() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Env.setGlobalAppContext(activity.getApplication());
        OpenContext open = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{OpenContext.class},
                (p, m, a) -> m.getName().equals("getContext") ? activity : m.getName().equals("getIdentifier") ? "u1" : null);
        RuntimeContext runtimeContext = new RuntimeContext(open, new Bundle());
        // Provides only the runtime context and root view; both cards are assembled on it before
        // binding.
        MessageFlowComponent flow = new MessageFlowComponent() {
            @Override
            public RuntimeContext getRuntimeContext() {
                return runtimeContext;
            }

            @Override
            public View getUIView() {
                return new android.widget.FrameLayout(activity);
            }
        };
        SpecificationC2MessageView c2 = new SpecificationC2MessageView();
        flow.assembleComponent(c2, new MessageFlowContract.Props());
        SpecificationC2MessageView.SpecificationCViewHolder holder = c2.onCreateContentHolder(new RelativeLayout(activity), 0);
        // Two items with prices "12.345" and "8"; each price is split at the dot into an integer
        // part and a decimal tail.
        c2.onBindContentHolder(holder, vo("{\"title\":\"Picks\",\"itemList\":[{\"subTitle\":\"Tea\",\"price\":\"12.345\"},{\"subTitle\":\"Cup\",\"price\":\"8\"}]}"), 0);

        ViewGroup rows = holder.itemView.findViewById(R.id.sp_content_layout);
        // One row for each entry in itemList.
        assertEquals(2, rows.getChildCount());
        assertEquals("12", ((TextView) rows.getChildAt(0).findViewById(R.id.sp_price)).getText().toString());
        // "12.345" yields "12" and ".34", so the tail holds two decimal digits and the trailing 5
        // does not round it up.
        assertEquals(".34", ((TextView) rows.getChildAt(0).findViewById(R.id.sp_price_end)).getText().toString());
        // An integer price "8" gets a ".00" tail.
        assertEquals(".00", ((TextView) rows.getChildAt(1).findViewById(R.id.sp_price_end)).getText().toString());

        SepcificationH3MessageView h3 = new SepcificationH3MessageView();
        flow.assembleComponent(h3, new MessageFlowContract.Props());
        SepcificationH3MessageView.SepcificationH3ViewHolder h3Holder = h3.onCreateContentHolder(new RelativeLayout(activity), 0);
        // The second option has an empty title and the first has a title and an action; only the
        // first becomes a row.
        h3.onBindContentHolder(h3Holder, vo("{\"title\":\"Ask\",\"array\":[{\"title\":\"Size?\",\"action\":\"a\"},{\"title\":\"\"}]}"), 0);
        ViewGroup options = h3Holder.itemView.findViewById(R.id.sp_content_layout);
        assertEquals(1, options.getChildCount());
        // Each option row is a TextView that shows the option title.
        assertEquals("Size?", ((TextView) options.getChildAt(0)).getText().toString());
    }
}
