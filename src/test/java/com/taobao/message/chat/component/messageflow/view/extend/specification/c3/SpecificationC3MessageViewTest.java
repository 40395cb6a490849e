/*
 * Binds a C3 grid card with eleven items and one disabled button, then checks the grid adapter and
 * the button. The adapter is taken from the holder's RecyclerView and driven directly, creating
 * and binding the first cell, so no list layout pass is needed. The item and button data are
 * assembled as a JSON string and parsed into the message's original data.
 */
package com.taobao.message.chat.component.messageflow.view.extend.specification.c3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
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

/** The C3 card shows at most nine cells, each with the first caption style its item sets; a disabled button keeps a cut title and no click. */
@RunWith(RobolectricTestRunner.class)
public class SpecificationC3MessageViewTest {

    @Test
    public void gridCappedCaptionPickedDisabledButtonInert() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Env.setGlobalAppContext(activity.getApplication());
        // Answers getContext with the activity and getIdentifier with "u1"; all other methods
        // return null.
        OpenContext open = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{OpenContext.class},
                (p, m, a) -> m.getName().equals("getContext") ? activity : m.getName().equals("getIdentifier") ? "u1" : null);
        RuntimeContext runtimeContext = new RuntimeContext(open, new Bundle());
        MessageFlowComponent flow = new MessageFlowComponent() {
            @Override
            public RuntimeContext getRuntimeContext() {
                return runtimeContext;
            }

            @Override
            public View getUIView() {
                return new FrameLayout(activity);
            }
        };
        SpecificationC3MessageView c3 = new SpecificationC3MessageView();
        flow.assembleComponent(c3, new MessageFlowContract.Props());
        // Created after assembly, so the card is attached to the flow when it builds the holder.
        SpecificationC3ViewHolder holder = c3.onCreateContentHolder(new RelativeLayout(activity), 0);
        // The first item sets both itemMaskTitle and itemMaskFullTitle; the cell is expected to
        // show "Hot" in bottomType1Text and to hide middleTextType1.
        StringBuilder items = new StringBuilder("{\"itemMaskTitle\":\"Hot\",\"itemMaskFullTitle\":\"Sale\"}");
        // Ten more items with empty image URLs bring the list to eleven, which is past the cap of
        // nine.
        for (int i = 0; i < 10; i++) {
            items.append(",{\"itemImageUrl\":\"\"}");
        }
        Message message = new Message();
        message.setOriginalData(JSON.parseObject("{\"title\":\"Picks\",\"itemList\":[" + items
                + "],\"buttons\":[{\"title\":\"ABCDEFGH\",\"disabled\":\"1\"}]}"));
        MessageVO<Object> vo = new MessageVO<>();
        vo.originMessage = message;
        c3.onBindContentHolder(holder, vo, 0);

        RecyclerView.Adapter adapter = holder.recyclerView.getAdapter();
        // Eleven items yield nine cells.
        assertEquals(9, adapter.getItemCount());
        // Parent and view type are only those needed to inflate one cell outside the RecyclerView.
        GridViewHolder cell = (GridViewHolder) adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(cell, 0);
        assertEquals("Hot", cell.bottomType1Text.getText().toString());
        assertEquals(View.GONE, cell.middleTextType1.getVisibility());
        // The eight-character title comes back as its first six characters, ABCDEF.
        assertEquals("ABCDEF", holder.rightButton.getText().toString());
        // The disabled button is bound with no click listener.
        assertFalse(holder.rightButton.hasOnClickListeners());
    }
}
