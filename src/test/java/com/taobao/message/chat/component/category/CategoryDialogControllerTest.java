/*
 * Checks the menu that a long click on a conversation opens inside a Robolectric activity.
 * controller() builds the controller with an event processor that records every dispatched event
 * in the shared events list. The dialog's list is found by walking its decor view, and a tapped
 * row is checked against the one event recorded. The second test shows that when the flags and
 * unread count leave no item, the long click returns false and no dialog is shown.
 */
package com.taobao.message.chat.component.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.taobao.message.chat.component.category.view.conversation.ConversationViewObject;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A conversation's long-click menu: the items its flags allow, and the tapped one sent up as an event. */
@RunWith(RobolectricTestRunner.class)
public class CategoryDialogControllerTest {

    /**
     * Filled by the processor made in controller(). JUnit builds a fresh test instance for each
     * test method, so each test starts with this list empty.
     */
    private final List<BubbleEvent<?>> events = new ArrayList<>();

    /**
     * Every call builds a new set-up activity and a new controller with id "id". Both share this
     * test's events list through the anonymous processor.
     */
    private CategoryDialogController controller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new CategoryDialogController(activity, "id", new EventProcessor() {
            @Override
            public boolean dispatch(BubbleEvent<?> event) {
                events.add(event);
                // Returning true reports each event as handled, so the controller sees every
                // dispatch succeed.
                return true;
            }
        });
    }

    /**
     * Depth-first search of the view tree that returns the first ListView met in child order. It
     * returns null when the tree holds none, and a leaf view that is not a ViewGroup ends its
     * branch.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theTappedItemIsSentUp() {
        ConversationViewObject vo = new ConversationViewObject();
        vo.unReadNum = 2;
        vo.dialogFlags = 1; // delete hidden
        controller().onItemLongClick(vo);

        // Robolectric resets its shadow state between tests, so this can only be the dialog that
        // the long click above showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = findList(dialog.getWindow().getDecorView());
        // With delete hidden and two unread messages, two rows remain, and the test expects the
        // second one (position 1) to be the read item.
        assertEquals(2, list.getAdapter().getCount());
        // performItemClick with a null view still runs the list's item-click listener for position
        // 1, id 1, as a tap would.
        list.performItemClick(null, 1, 1);

        assertEquals(1, events.size());
        assertEquals("event.message.category.dialog.click", events.get(0).name);
        // strArg0 names the tapped item and is compared with the controller's own STR_READ
        // constant.
        assertEquals(CategoryDialogController.STR_READ, events.get(0).strArg0);
    }

    @Test
    public void noDialogWhenTheFlagsLeaveNoItem() {
        ConversationViewObject vo = new ConversationViewObject();
        // 1 | 4 is 5, so both flag bits are set, and unReadNum is left unset.
        vo.dialogFlags = 1 | 4; // delete and pin hidden, nothing unread

        // A false return tells the caller the long click opened nothing.
        assertFalse(controller().onItemLongClick(vo));
        // Null shows that no dialog was ever shown in this test, not just that one was dismissed.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
