/*
 * Creates a system message holder, binds a MessageVO whose content is a SystemText, and checks
 * that the holder's text view shows that string exactly. Env is given the application before the
 * view is created or bound.
 */
package com.taobao.message.chat.message.system;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.RelativeLayout;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A system line (here a revoked message's) shows its text. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageViewTest {

    @Test
    public void systemLineShowsItsText() {
        Application app = RuntimeEnvironment.getApplication();
        Env.setGlobalAppContext(app);
        SystemMessageView view = new SystemMessageView();
        SystemMessageView.SystemViewHolder holder = view.onCreateContentHolder(new RelativeLayout(app), 0);
        MessageVO<SystemText> vo = new MessageVO<>();
        vo.content = new SystemText("对方撤回了一条消息");
        // Position 0 is passed, and the shown text must equal the content with no trimming or
        // extra formatting.
        view.onBindContentHolder(holder, vo, 0);
        assertEquals("对方撤回了一条消息", holder.textView.getText().toString());
    }
}
