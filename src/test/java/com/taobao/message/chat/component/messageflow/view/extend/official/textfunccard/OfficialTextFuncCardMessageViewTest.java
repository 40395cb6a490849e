/*
 * Binds an OfficialTextFuncCardMessageView on a minimal message flow and inspects views inside the
 * created holder by id. The content is a fastjson object holding only a title and a remark. Every
 * optional part of the card therefore lacks data, and the test checks that those parts are hidden.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.textfunccard;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.official.common.holder.OfficialMessageViewHolder;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialTextFuncCardBody;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** The text function card shows the body's remark in its colour and hides the link row and button the body lacks. */
@RunWith(RobolectricTestRunner.class)
public class OfficialTextFuncCardMessageViewTest {

    @Test
    public void remarkShownMissingPartsHidden() {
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
                return new android.widget.FrameLayout(activity);
            }
        };
        OfficialTextFuncCardMessageView card = new OfficialTextFuncCardMessageView();
        // Mounted before the holder is created, so the card is attached to the flow when it binds.
        flow.assembleComponent(card, new MessageFlowContract.Props());
        OfficialMessageViewHolder holder = card.onCreateContentHolder(new RelativeLayout(activity), 0);
        MessageVO<OfficialTextFuncCardContent> vo = new MessageVO<>();
        // The remark uses upper-case VALUE and COLOR keys while the title uses lower-case ones;
        // the text and colour asserted below come from these upper-case keys.
        vo.content = new OfficialTextFuncCardContent(new OfficialTextFuncCardBody(JSON.parseObject(
                "{\"title\":{\"value\":\"Order shipped\",\"color\":\"#333333\"},\"remark\":{\"VALUE\":\"Arrives Monday\",\"COLOR\":\"#FF0000\"}}")));
        card.onBindContentHolder(holder, vo, 0);

        TextView remark = holder.itemView.findViewById(R.id.tv_remark);
        assertEquals("Arrives Monday", remark.getText().toString());
        // Parsing #FF0000 as a colour yields 0xFFFF0000, because a fully opaque alpha byte is
        // placed ahead of the RGB value.
        assertEquals(0xFFFF0000, remark.getCurrentTextColor());
        // The body carries no data for the remark icon, the bottom row or the action button, so
        // all three are expected GONE.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.tiv_remark).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.action_btn).getVisibility());
    }
}
