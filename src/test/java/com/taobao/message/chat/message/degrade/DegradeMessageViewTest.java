/*
 * Creates a DegradeMessageView content holder inside a RelativeLayout, binds a MessageVO with
 * msgType 999, and checks that tipsView shows the alimp_text_degrade_tip string resource.
 */
package com.taobao.message.chat.message.degrade;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.RelativeLayout;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A message no item component shows gets the degrade tip in its bubble. */
@RunWith(RobolectricTestRunner.class)
public class DegradeMessageViewTest {

    @Test
    public void unknownMessageShowsTheDegradeTip() {
        Application app = RuntimeEnvironment.getApplication();
        // The global app context is set before the view is created and bound.
        Env.setGlobalAppContext(app);
        DegradeMessageView view = new DegradeMessageView();
        DegradeMessageView.DegradeViewHolder holder = view.onCreateContentHolder(new RelativeLayout(app), 0);
        MessageVO<Object> vo = new MessageVO<>();
        vo.msgType = 999;
        view.onBindContentHolder(holder, vo, 0);
        // The expected text is read from the resource itself, so the assertion follows that string
        // whatever its value.
        assertEquals(app.getString(R.string.alimp_text_degrade_tip), holder.tipsView.getText().toString());
    }
}
