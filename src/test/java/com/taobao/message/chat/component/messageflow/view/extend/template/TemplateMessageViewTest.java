/*
 * Binds TemplateMessageView directly onto a holder built around a RoundRectRelativeLayout, with no
 * message flow, and reads the first child the bind adds to that layout.
 */
package com.taobao.message.chat.component.messageflow.view.extend.template;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.template.model.FlexTemplate;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.view.RoundRectRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A template message without its inner template binds as the degrade tip, as getItemViewType files it. */
@RunWith(RobolectricTestRunner.class)
public class TemplateMessageViewTest {

    @Test
    public void messageWithoutTemplateShowsTheDegradeTip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Env.setGlobalAppContext(activity.getApplication());
        RoundRectRelativeLayout itemView = new RoundRectRelativeLayout(activity);
        MessageVO<FlexTemplate> vo = new MessageVO<>();
        // A new FlexTemplate with no inner template set.
        vo.content = new FlexTemplate();

        // The view is built from the activity alone, and the holder is constructed directly rather
        // than through onCreateContentHolder.
        new TemplateMessageView(activity).onBindContentHolder(new TemplateMessageView.TemplateViewHolder(itemView), vo, 0);

        // The expected text is read from the same string resource, so the check holds in any
        // locale.
        assertEquals(activity.getString(com.taobao.message.chat.component.messageflow.R.string.mp_get_degrade_text),
                ((TextView) itemView.getChildAt(0)).getText().toString());
    }
}
