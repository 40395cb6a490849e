/*
 * Builds the view of an InputComponent inside a Robolectric activity and checks how configs
 * rebuild its input bar. Each test first sets Env's global context. It then gives the view a
 * RuntimeContext over a proxy OpenContext whose getContext returns the activity and whose other
 * methods return null. The first test loads ten items, shows the extend panel and hides it twice.
 * The second types text, applies an empty config, drains the main looper and checks that the text
 * and cursor survived.
 */
package com.taobao.message.chat.component.chatinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.ChatInputView;
import com.taobao.message.chat.component.chatinput.view.IChatInputView.ChatInputPosition;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** A config puts its bar items in the input bar; the extend panel takes the keyboard's place and hides again. */
@RunWith(RobolectricTestRunner.class)
public class InputComponentTest {

    @Test
    public void configFillsTheBarAndTheExtendPanelShowsAndHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Env.setGlobalAppContext(activity.getApplication());
        // Only getContext is answered; every other OpenContext method returns null, so the view is
        // built with nothing else from the context.
        OpenContext open = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{OpenContext.class},
                (p, m, a) -> m.getName().equals("getContext") ? activity : null);
        InputComponent input = new InputComponent();
        ChatInputView view = input.getViewImpl();
        // The view has to exist before updateConfig below, which fills the bar that this call
        // creates.
        view.onCreate(new RuntimeContext(open, new Bundle()), null);

        ChatInputConfig config = new ChatInputConfig();
        for (int i = 0; i < 10; i++) {
            // Item 0 is "send" on the RIGHT, and items 1 to 9 are "tool1" to "tool9" in the PANEL.
            ChatInputItemVO item = new ChatInputItemVO(1, i == 0 ? "send" : "tool" + i, i == 0 ? ChatInputPosition.RIGHT : ChatInputPosition.PANEL);
            item.iconURL = "";
            // Each title is simply the action name.
            item.title = item.actionName;
            config.addChatInputTool(item);
        }
        input.updateConfig(config);
        assertTrue(input.containsChatInputItem("send"));
        // the edit box and the send item
        assertEquals(2, ((ViewGroup) view.getView().findViewById(R.id.msgcenter_panel_input_layout)).getChildCount());

        input.showExtendPanel();
        View content = view.getView().findViewById(R.id.msgcenter_panel_content_layout);
        assertEquals(View.VISIBLE, content.getVisibility());
        // Nine panel tools at eight a page make two pages: eight on the first and one on the
        // second.
        assertEquals(2, ((ViewPager) content.findViewById(R.id.exp_viewPager)).getAdapter().getCount());

        // True means something was hidden; the second call returns false because the panel is
        // already gone and nothing is left to hide.
        assertTrue(input.hideContentAndSoftInput());
        assertEquals(View.GONE, content.getVisibility());
        assertFalse(input.hideContentAndSoftInput());
    }

    @Test
    public void rebuildingTheBarKeepsTheTypedText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Env.setGlobalAppContext(activity.getApplication());
        OpenContext open = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{OpenContext.class},
                (p, m, a) -> m.getName().equals("getContext") ? activity : null);
        InputComponent input = new InputComponent();
        ChatInputView view = input.getViewImpl();
        view.onCreate(new RuntimeContext(open, new Bundle()), null);
        EditText edit = view.getView().findViewById(R.id.msgcenter_panel_input_edit);
        // Five characters, so the cursor sits at 5 after setText.
        edit.setText("hello");

        // An empty config still rebuilds the bar around the edit box.
        input.updateConfig(new ChatInputConfig());
        // Idling runs anything that the rebuild posted to the main looper, so the checks below see
        // the final state.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("hello", edit.getText().toString());
        // The cursor is back at the end of "hello", after all five characters.
        assertEquals(5, edit.getSelectionStart());
    }
}
