/*
 * Builds a ResendDialogFeature on an anonymous MessageFlowComponent whose runtime context holds a
 * real Robolectric activity. An IMessageService proxy is registered under "u1" and "im" and
 * records every message passed to reSendMessage. A send-status click carrying a message opens a
 * dialog, and the test finds a button in it by its label and clicks it. The resent messages and
 * the names of dispatched events are collected so the tests can check that confirm resends the
 * message, dispatches EVENT_RESEND last and closes the dialog, and that cancel resends nothing.
 */
package com.taobao.message.chat.component.messageflow.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Tapping a failed message's send status asks to resend; only the confirm button resends it. */
@RunWith(RobolectricTestRunner.class)
public class ResendDialogFeatureTest {

    /**
     * Gets the elements of each list passed to reSendMessage, in call order.
     */
    private final List<Object> resent = new ArrayList<>();
    private final List<String> dispatched = new ArrayList<>();

    @After
    public void tearDown() {
        GlobalContainer.getInstance().unregister(IMessageService.class, "u1", "im");
    }

    private Message clickSendStatusAndTap(String buttonText) {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getContext returns the activity, because showing a Dialog needs an activity context.
        // getIdentifier returns "u1", the identifier the message service is registered under.
        OpenContext openContext = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{OpenContext.class}, (p, m, a) -> m.getName().equals("getContext") ? activity
                        : m.getName().equals("getIdentifier") ? "u1" : null);
        GlobalContainer.getInstance().register(IMessageService.class, "u1", "im",
                (IMessageService) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class[]{IMessageService.class}, (p, m, a) -> {
                            if (m.getName().equals("reSendMessage")) {
                                resent.addAll((List<?>) a[0]);
                            }
                            return null;
                        }));
        MessageFlowContract.Props props = new MessageFlowContract.Props();
        // Channel type "im" matches the second key of the service registration above.
        props.setChannelType("im");
        RuntimeContext runtimeContext = new RuntimeContext(openContext, new Bundle());
        ResendDialogFeature feature = new ResendDialogFeature();
        // Overrides only the runtime context, the props and dispatch. dispatch records each event
        // name and reports the event as handled.
        feature.componentWillMount(new MessageFlowComponent() {
            @Override
            public RuntimeContext getRuntimeContext() {
                return runtimeContext;
            }

            @Override
            public MessageFlowContract.Props getProps() {
                return props;
            }

            @Override
            public boolean dispatch(BubbleEvent<?> event) {
                dispatched.add(event.name);
                return true;
            }
        });
        // The confirm test checks that this exact instance is the one handed to reSendMessage.
        Message failed = new Message();
        MessageVO messageVO = new MessageVO();
        messageVO.originMessage = failed;
        feature.handleEvent(new BubbleEvent<>("event.message.msgflow.sendStatusClick", messageVO));
        // Robolectric's latest dialog is the one the click opened, and its buttons are searched
        // from the window's decor view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // findButton returns null when no button has that label, so a wrong label fails here with
        // a NullPointerException.
        findButton(dialog.getWindow().getDecorView(), buttonText).performClick();
        return failed;
    }

    /**
     * Searches the view tree depth-first and returns the first Button whose text equals the given
     * string. contentEquals compares against the CharSequence that getText returns. Returns null
     * when nothing matches.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void confirmResendsTheMessage() {
        Message failed = clickSendStatusAndTap("确定");
        assertEquals(1, resent.size());
        assertEquals(failed, resent.get(0));
        assertEquals(ResendDialogFeature.EVENT_RESEND, dispatched.get(dispatched.size() - 1));
        // Confirming also dismisses the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancelDoesNot() {
        clickSendStatusAndTap("取消");
        assertEquals(0, resent.size());
    }
}
