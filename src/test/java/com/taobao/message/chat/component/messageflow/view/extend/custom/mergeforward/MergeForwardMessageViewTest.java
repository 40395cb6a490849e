/*
 * Runs a merged-forward message through the custom converter, then binds the resulting MessageVO
 * to MergeForwardMessageView and checks the holder's title and content text. The view lives inside
 * a stub MessageFlowComponent, whose RuntimeContext is built on a proxied OpenContext. The card is
 * assembled into that component before its holder is created and bound.
 */
package com.taobao.message.chat.component.messageflow.view.extend.custom.mergeforward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.mergeforward.MergeForward;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.custom.CustomMessageConverter;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBodyUtil;
import com.taobao.message.datasdk.facade.message.param.CustomMsgParam;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** A merged-forward message, converted for the message flow, shows its title and forwarded lines on its card. */
@RunWith(RobolectricTestRunner.class)
public class MergeForwardMessageViewTest {

    @Test
    public void mergedForwardCardShowsTitleAndLines() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Points Env's global context at this activity's application.
        Env.setGlobalAppContext(activity.getApplication());
        JSONObject item = new JSONObject();
        item.put("displayName", "小王");
        item.put("content", "在吗");
        JSONArray items = new JSONArray();
        items.add(item);
        // The same item is added twice, so the card must show two identical lines.
        items.add(item);
        JSONObject data = new JSONObject();
        data.put("customType", 40001);
        data.put("data", items.toJSONString());
        CustomMsgBody body = CustomMsgBodyUtil.createCustomMsgBody(
                new CustomMsgParam("聊天记录", "degrade", data.toJSONString(), null, null));
        Message message = new Message();
        message.setMsgType(109);
        message.setOriginalData(body.getOriginData());
        MessageVO<MergeForward> vo = new MessageVO<>();
        // Conversion must succeed so that vo.content holds the MergeForward the view binds.
        assertTrue(new CustomMessageConverter().convert(message, new ConvertContext(null, null, null, "u1", null, null), vo));

        // The proxy answers getContext with the activity and getIdentifier with "u1", the same id
        // the ConvertContext uses; every other method returns null.
        OpenContext open = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{OpenContext.class},
                (p, m, a) -> m.getName().equals("getContext") ? activity : m.getName().equals("getIdentifier") ? "u1" : null);
        RuntimeContext runtimeContext = new RuntimeContext(open, new Bundle());
        // Supplies the runtime context and a fresh root view in place of a full component set-up.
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
        MergeForwardMessageView card = new MergeForwardMessageView();
        flow.assembleComponent(card, new MessageFlowContract.Props());
        // The parent is a plain RelativeLayout and the view type is 0.
        MergeForwardMessageView.MergeForwardViewHolder holder = card.onCreateContentHolder(new RelativeLayout(activity), 0);
        card.onBindContentHolder(holder, vo, 0);

        assertEquals("聊天记录", holder.title.getText().toString());
        // The lines are joined with a newline, with no trailing separator.
        assertEquals("小王: 在吗\n小王: 在吗", holder.content.getText().toString());
    }
}
