/*
 * Checks that ChatAiController's view starts hidden and becomes visible when engine message 1050
 * carries a JSON card. The card text joins headerline and content with a full-width colon.
 * tearDown destroys the engine singleton that delivers the message.
 */
package com.taobao.taolive.room.ui.chat;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.taolive.room.R;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatAiControllerTest {

    @After
    public void tearDown() {
        PelreRixVideoEngine.getInstance().destroy();
    }

    @Test
    public void chatAiMessageShowsItsCardInTheHiddenArea() {
        ChatAiController controller = new ChatAiController(RuntimeEnvironment.application);
        // initView returns the root that both the visibility check and the text lookup use.
        View root = controller.initView(new FrameLayout(RuntimeEnvironment.application));
        assertEquals(View.GONE, root.getVisibility());

        TLiveMsg msg = new TLiveMsg();
        // getBytes() uses the platform charset, which makes no difference here because the payload
        // is plain ASCII.
        msg.data = "{\"headerline\":\"AI\",\"content\":\"size M fits\"}".getBytes();
        PelreRixVideoEngine.getInstance().onMessageReceived(1050, msg);

        assertEquals(View.VISIBLE, root.getVisibility());
        TextView text = root.findViewById(R.id.taolive_room_chatai_textcontent);
        assertEquals("AI：size M fits", text.getText().toString());
        controller.destroy();
    }
}
