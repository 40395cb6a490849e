/*
 * Builds a received-text view holder through the adapter, binds it to a message whose content is
 * plain text rather than JSON, and checks that the like button reacts to a click.
 */
package com.taobao.live4anchor.aiAgent.chat.adapter;

import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.aiAgent.db.message.Message2;
import com.taobao.live4anchor.aiAgent.db.messageWithUser.MessageWithUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** A received text row takes the user's like on an answer whose content is plain text. */
@RunWith(RobolectricTestRunner.class)
public class AIChatTextReceiverViewHolderTest {

    @Test
    public void likeOnPlainTextAnswerIsTaken() {
        MessageWithUser row = new MessageWithUser();
        row.message = new Message2();
        row.message.messageId = "m1";
        row.message.content = "好的";
        // The adapter is built over an empty list because only its view-holder factory is used;
        // the cast holds only while TYPE_RECEIVE_TEXT maps to this holder class.
        AIChatTextReceiverViewHolder holder = (AIChatTextReceiverViewHolder) new AIChatAdapter(new ArrayList<>())
                .onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), AIChatAdapter.TYPE_RECEIVE_TEXT);
        holder.bind(row);

        // performClick returns true only when the view has an OnClickListener, so this fails if
        // binding plain-text content leaves the like container without a listener.
        assertTrue(holder.itemView.findViewById(R.id.ai_chat_conversation_like_click_container).performClick());
    }
}
