/*
 * Builds a Menu on a fake ChatComponent. Its message flow records fixed header views as they are
 * added and removed, and its removeInputHeader records each header it is given. present_template
 * with container chatTopTips puts up one fixed header. dismiss with chattop removes that header,
 * while dismiss with uponinput removes an input header instead and leaves the top tip. The main
 * looper is idled after each action so work posted there finishes before counting.
 */
package com.taobao.message.uibiz.chat.drawermenu.actionmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.composeinput.ChatComponent;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The chat's menu actions: a dismiss takes away the view of the container it names. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Fixed header views the flow currently holds. Adding appends a view, and removing deletes
     * that same view, so the size is the number still shown.
     */
    private final List<View> fixedHeaders = new ArrayList<>();
    /**
     * Every header passed to removeInputHeader; unlike fixedHeaders, nothing is ever taken out of
     * this list.
     */
    private final List<View> inputHeadersRemoved = new ArrayList<>();
    /**
     * Set by menu() and passed as the context to present_template and dismiss.
     */
    private Activity activity;

    private Menu menu() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Env.setGlobalAppContext(activity.getApplication());
        OpenContext open = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{OpenContext.class},
                (p, m, a) -> m.getName().equals("getContext") ? activity
                        : m.getName().equals("getIdentifier") ? "menu-user" : null);
        RuntimeContext runtimeContext = new RuntimeContext(open, new Bundle());
        // The message flow proxy handles only adding and removing fixed header views; every other
        // method returns null.
        MessageFlowContract.IMessageFlow messageFlow = (MessageFlowContract.IMessageFlow) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{MessageFlowContract.IMessageFlow.class}, (p, m, a) -> {
                    if (m.getName().equals("addFixedHeaderView")) {
                        fixedHeaders.add((View) a[0]);
                    } else if (m.getName().equals("removeFixedHeaderView")) {
                        fixedHeaders.remove((View) a[0]);
                    }
                    return null;
                });
        return new Menu(new ChatComponent() {
            @Override
            public RuntimeContext getRuntimeContext() {
                return runtimeContext;
            }

            @Override
            public MessageFlowContract.IMessageFlow getMessageFlowInterface() {
                return messageFlow;
            }

            @Override
            public void removeInputHeader(View header, boolean needAnimation) {
                inputHeadersRemoved.add(header);
            }
        });
    }

    /**
     * Only container changes between calls; body and conversationId are the same every time.
     */
    private static Map<String, String> params(String container) {
        Map<String, String> params = new HashMap<>();
        params.put("container", container);
        params.put("body", "新品上架");
        params.put("conversationId", "c1");
        return params;
    }

    /**
     * The options' identifier menu-user matches the identifier the OpenContext reports.
     */
    private static Map<String, Object> options() {
        Map<String, Object> options = new HashMap<>();
        options.put("identifier", "menu-user");
        return options;
    }

    @Test
    public void dismissingTheChatTopTakesAwayTheTopTip() {
        Menu menu = menu();
        // The tip is presented under chatTopTips, while the dismiss below names chattop; the count
        // dropping to zero shows the two names reach the same view.
        menu.present_template(activity, params("chatTopTips"), options());
        ShadowLooper.idleMainLooper();
        assertEquals(1, fixedHeaders.size());

        // Both the result's isSuccess and the drop to zero fixed headers are checked.
        assertTrue(menu.dismiss(activity, params("chattop"), options()).isSuccess());
        ShadowLooper.idleMainLooper();

        assertEquals(0, fixedHeaders.size());
    }

    @Test
    public void dismissingTheUponInputViewKeepsTheTopTip() {
        Menu menu = menu();
        menu.present_template(activity, params("chatTopTips"), options());
        ShadowLooper.idleMainLooper();

        // The uponinput dismiss goes to removeInputHeader, so exactly one input header is recorded
        // and the fixed header count stays at one.
        menu.dismiss(activity, params("uponinput"), options());
        ShadowLooper.idleMainLooper();

        assertEquals(1, fixedHeaders.size());
        assertEquals(1, inputHeadersRemoved.size());
    }
}
