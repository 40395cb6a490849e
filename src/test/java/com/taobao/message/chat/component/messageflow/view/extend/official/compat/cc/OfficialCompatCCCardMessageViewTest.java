/*
 * Binds an OfficialCompatCardContent to OfficialCompatCCCardMessageView inside a stub
 * MessageFlowComponent, then checks the joined title text, its colour span and two indicator
 * views. A second test sends a click straight to an OfficialCompatCardPresenter. The card helper
 * builds every VO from the same map, which differs only in the highlight term. The first test
 * registers a data-SDK facade proxy under "u1", the identifier its OpenContext reports, so lookups
 * by that id find an object that answers every call with null.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.compat.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.OfficialCompatCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.OfficialCompatCardPresenter;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.OfficialCompatMessageViewHolder;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialCompatBody;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/** The official compat card (CC): its highlight terms are coloured in the title, and a click on it opens its link. */
@RunWith(RobolectricTestRunner.class)
public class OfficialCompatCCCardMessageViewTest {

    /**
     * Builds the VO from an OfficialCompatBody map, with an empty Message rather than null as
     * originMessage; passing null gives a card with no highlight term.
     */
    private static MessageVO<OfficialCompatCardContent> card(String highlight) {
        Map<String, Object> data = new HashMap<>();
        data.put("title", "Shop");
        data.put("content", "coupon arrived");
        data.put("contentHighlight", highlight);
        data.put("url", "https://shop.example/coupon");
        MessageVO<OfficialCompatCardContent> vo = new MessageVO<>();
        vo.content = new OfficialCompatCardContent(new OfficialCompatBody(data));
        vo.originMessage = new Message();
        return vo;
    }

    @Test
    public void unreadCardColoursItsHighlightAndHidesAnEmptySource() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Env.setGlobalAppContext(activity.getApplication());
        // GlobalContainer entries are keyed by identifier; "u1" matches what getIdentifier returns
        // below.
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, "u1", (IDataSDKServiceFacade) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{IDataSDKServiceFacade.class}, (p, m, a) -> null));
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
        OfficialCompatCCCardMessageView view = new OfficialCompatCCCardMessageView();
        flow.assembleComponent(view, new MessageFlowContract.Props());
        OfficialCompatMessageViewHolder holder = view.onCreateContentHolder(new RelativeLayout(activity), 0);
        // The highlight "coupon" is the first word of the content.
        view.onBindContentHolder(holder, card("coupon"), 0);

        Spanned title = (Spanned) holder.mTitleView.getText();
        // Title and content are joined with three spaces: "Shop" + "   " + "coupon arrived".
        assertEquals("Shop   coupon arrived", title.toString());
        ForegroundColorSpan[] spans = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // The one colour span starts at 7, where "coupon" begins in the joined text.
        assertEquals("Shop   ".length(), title.getSpanStart(spans[0]));
        // The new-message dot shows, while the count view stays hidden.
        assertEquals(View.VISIBLE, holder.mNewMsgDot.getVisibility());
        assertEquals(View.GONE, holder.mMailNum.getVisibility());
    }

    @Test
    public void clickedCardOpensItsLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers a handler for the link's view intent in this package so Robolectric's package
        // manager resolves it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/coupon")).setPackage(activity.getPackageName());
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = activity.getPackageName();
        handler.activityInfo.name = "LinkActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(link, handler);

        BubbleEvent<MessageVO> click = new BubbleEvent<>("MPMMIEventBubbleClicked");
        click.data = new HashMap<>();
        // No highlight term is needed here, since only the click path is checked.
        click.data.put("MPMMLMessageVO", card(null));
        // The presenter is built directly with just the activity: no component assembly and no Env
        // set-up. handleEvent returns true for the click.
        assertTrue(new OfficialCompatCardPresenter(null, activity, null).handleEvent(click));
        // The started activity carries the card's url as its data.
        assertEquals(Uri.parse("https://shop.example/coupon"), shadowOf(activity).getNextStartedActivity().getData());
    }
}
