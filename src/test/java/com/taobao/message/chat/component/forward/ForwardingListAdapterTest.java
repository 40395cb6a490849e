/*
 * Checks how ForwardingListAdapter draws contact rows in multi-choose mode. Two contacts, the
 * first selected, are handed over through changeData, and the mode is switched on. getView then
 * builds each row without a recycled view. A picked contact shows the filled round check icon text
 * and an unpicked one the plain round icon. The divider is visible on the first row and gone on
 * the last.
 */
package com.taobao.message.chat.component.forward;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** In multi-choose mode the forward list marks picked contacts; a divider separates contacts but not the last one. */
@RunWith(RobolectricTestRunner.class)
public class ForwardingListAdapterTest {

    /**
     * Wraps a ForwardingData that has only a name, plus the selected flag that drives the check
     * icon.
     */
    private static MsgCenterForwardingDataObject contact(String name, boolean selected) {
        MsgCenterForwardingDataObject contact = new MsgCenterForwardingDataObject();
        ForwardingData data = new ForwardingData();
        data.setName(name);
        contact.setForwardingData(data);
        contact.setSelected(selected);
        return contact;
    }

    @Test
    public void pickedContactsAreMarked() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before building the adapter, so any use of the app context through Env sees the test
        // application.
        Env.setGlobalAppContext(app);
        ForwardingListAdapter adapter = new ForwardingListAdapter(app, 1080);
        List<Object> items = new ArrayList<>();
        items.add(contact("Alice", true));
        items.add(contact("Bob", false));
        adapter.changeData(items);
        // Switched on after the data is set. Both rows are built afterwards, so each is drawn in
        // this mode.
        adapter.enterMultiChooseMode(true);
        FrameLayout parent = new FrameLayout(app);

        // A null convertView makes the adapter inflate a fresh row for each position, with no
        // state carried from a reused view.
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);

        assertEquals("Alice", ((TextView) first.findViewById(R.id.forwarding_name)).getText().toString());
        assertEquals(app.getString(R.string.uik_icon_round_check_fill), ((TextView) first.findViewById(R.id.forwarding_select_icon)).getText().toString());
        assertEquals(app.getString(R.string.uik_icon_round), ((TextView) second.findViewById(R.id.forwarding_select_icon)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.forwarding_item_divider).getVisibility());
        // Row 1 is the last of two items, so its divider is GONE rather than just invisible.
        assertEquals(View.GONE, second.findViewById(R.id.forwarding_item_divider).getVisibility());
    }
}
