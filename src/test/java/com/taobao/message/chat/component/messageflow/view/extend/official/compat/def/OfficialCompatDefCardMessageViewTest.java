/*
 * Renders one logistics card through the default official compat card view and checks the text,
 * waybill line and new-message dot it binds. A Robolectric activity supplies the context, a data
 * facade is registered under "u1", and an OpenContext proxy answers getContext and getIdentifier.
 * The view is mounted on an anonymous MessageFlowComponent before its holder is created and bound.
 * The bound MessageVO wraps an OfficialCompatBody built from a plain map.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.compat.def;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.OfficialCompatCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.OfficialCompatMessageViewHolder;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialCompatBody;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/** The official compat card (default): a logistics card without an action title is titled by its action code and shows its waybill number. */
@RunWith(RobolectricTestRunner.class)
public class OfficialCompatDefCardMessageViewTest {

    @Test
    public void logisticsCardTitledByItsActionCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Env.setGlobalAppContext(activity.getApplication());
        // Registered under "u1", the same identifier the OpenContext proxy returns; the proxy
        // answers every facade call with null.
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, "u1", (IDataSDKServiceFacade) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{IDataSDKServiceFacade.class}, (p, m, a) -> null));
        // Answers only getContext, with the activity, and getIdentifier, with "u1"; every other
        // OpenContext method returns null.
        OpenContext open = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{OpenContext.class},
                (p, m, a) -> m.getName().equals("getContext") ? activity : m.getName().equals("getIdentifier") ? "u1" : null);
        RuntimeContext runtimeContext = new RuntimeContext(open, new Bundle());
        // Overrides only the runtime context and the root view, which is all this flow offers the
        // card view once assembled.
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
        OfficialCompatDefCardMessageView view = new OfficialCompatDefCardMessageView();
        // Assembled before onCreateContentHolder and onBindContentHolder, so the view is attached
        // to the flow when it builds and binds the holder.
        flow.assembleComponent(view, new MessageFlowContract.Props());
        OfficialCompatMessageViewHolder holder = view.onCreateContentHolder(new RelativeLayout(activity), 0);
        Map<String, Object> data = new HashMap<>();
        data.put("title", "Your parcel");
        data.put("mailNo", "SF123");
        // The map has no action title, so the title comes from this code: SIGNED selects the
        // expected title asserted below, while the map's "title" value ends up in the content view
        // instead.
        data.put("actionCode", "SIGNED");
        MessageVO<OfficialCompatCardContent> vo = new MessageVO<>();
        vo.content = new OfficialCompatCardContent(new OfficialCompatBody(data));
        // With readStatus set to 1, the new-message dot is expected to end up GONE.
        vo.readStatus = 1;
        view.onBindContentHolder(holder, vo, 0);

        assertEquals("订单已签收", holder.mTitleView.getText().toString());
        assertEquals("Your parcel", holder.mContentView.getText().toString());
        // The waybill line is a fixed prefix followed by mailNo, so "SF123" yields the prefix and
        // then SF123.
        assertEquals("运单编号: SF123", holder.mMailNum.getText().toString());
        assertEquals(View.GONE, holder.mNewMsgDot.getVisibility());
    }
}
