/*
 * Shows the forward dialog in a bare FragmentActivity with one target that has only a nick name,
 * plus an empty message list. It checks the name label, the confirm label with its count, and that
 * tapping cancel removes the dialog.
 */
package com.taobao.message.chat.component.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

/** The forward dialog shows its one target's name (nick name when the name is empty) and the send count; cancel closes it. */
@RunWith(RobolectricTestRunner.class)
public class MessageForwardDialogFragmentTest {

    @Test
    public void showsSingleTargetAndCancelCloses() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ForwardingData target = new ForwardingData();
        // Only the nick name is set, leaving the name empty, so the label must fall back to it.
        target.setNickName("nick-1");
        ArrayList<ForwardingData> targets = new ArrayList<>(Collections.singletonList(target));
        MessageForwardDialogFragment dialog = MessageForwardDialogFragment.newInstance(targets, new ArrayList<Message>(), "chat");
        dialog.show(activity.getSupportFragmentManager(), "forward");
        // show() only schedules a fragment transaction. Running pending transactions creates the
        // dialog's view, so getView() is not null below.
        activity.getSupportFragmentManager().executePendingTransactions();
        View root = dialog.getView();

        assertEquals("nick-1", ((TextView) root.findViewById(R.id.forward_to_name)).getText().toString());
        // The count in parentheses is 1. The message list is empty, so it matches the one target.
        assertEquals("发送(1)", ((TextView) root.findViewById(R.id.forward_to_ok_text)).getText().toString());
        root.findViewById(R.id.forward_to_cancel_text).performClick();
        // Dismissal is carried out through work on the main looper. Idling runs it before isAdded
        // is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
    }
}
