/*
 * Resolves component names to classes through ServiceHubTransformer, then instantiates the
 * resolved DinamicX card and binds a message to it. The hub is built from the application and
 * applied as an RxJava transformer to an Observable of one name, and blockingFirst yields the
 * class. The card is created by reflection after the chat module's template and layout setup, then
 * mounted on a minimal MessageFlowComponent. It is bound to a type-64001 message whose template
 * cannot be found.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.ChatModule;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.dynamic.transform.ServiceHubTransformer;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import io.reactivex.Observable;

/**
 * The card package's export service (BasicCardPkgExportCService, declared in the manifest) names the unit centre cards; the DinamicX
 * card it names, mounted on a message flow, shows the failure tip for a card whose template is not here.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicXMessageViewTest {

    @Test
    public void theHubFindsTheUnitCentreCardsAndACardWithoutTemplateShowsTheTip() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Env.setGlobalAppContext(activity.getApplication());
        // Empties ClassPool so both lookups below start from an empty pool.
        ClassPool.instance().removeAll();
        ServiceHubTransformer<IComponentized> hub = new ServiceHubTransformer<>(activity.getApplication());
        // The unit centre flow-item name resolves to UnitCenterMessageView.
        assertEquals(UnitCenterMessageView.class, Observable.just("component.message.flowItem.unitcenter").compose(hub).blockingFirst());
        // The card's own NAME constant resolves to the Class used below to create the view.
        Class<?> card = Observable.just(DynamicXMessageView.NAME).compose(hub).blockingFirst();
        assertEquals(DynamicXMessageView.class, card);

        // Template and layout setup both run synchronously before the card is bound.
        ChatModule.initTemplateSync();
        ChatModule.initLayoutSync();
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
        // Created through the resolved Class with newInstance, which requires an accessible
        // no-argument constructor.
        DynamicXMessageView view = (DynamicXMessageView) card.newInstance();
        flow.assembleComponent(view, new MessageFlowContract.Props());
        Message message = new Message();
        message.setMsgType(64001);
        // The message gets a code built from "m1" and "c1" alongside its type.
        message.setCode(new MsgCode("m1", "c1"));
        MessageVO<Object> vo = new MessageVO<>();
        vo.msgType = 64001;
        vo.originMessage = message;
        // The holder is created with type 64001, the same type set on the Message and on the vo.
        DynamicXMessageView.ViewHolder holder = view.onCreateContentHolder(new RelativeLayout(activity), 64001);
        view.onBindContentHolder(holder, vo, 0);

        TextView tip = holder.itemView.findViewById(R.id.degrade_text);
        // Text expected in degrade_text when the card's template is missing.
        assertEquals("卡片加载失败", tip.getText().toString());
    }
}
