/*
 * Binds two ResourceFetcherItem entries to an InputMenuBar and records the listener's exposure and
 * click reports in one list, so that their order is checked too. Both exposures come at bind time,
 * in item order, before the click on the second item reports its index and content. The items
 * differ in the second constructor argument, null for the first and an image address for the
 * second, and that decides whether each item's icon is shown.
 */
package com.taobao.message.x.decoration.inputmenu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool;
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.ResourceFetcherItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The menu bar reports every item as shown when bound, shows an icon only for an item that has one, and reports a tap with its position. */
@RunWith(RobolectricTestRunner.class)
public class InputMenuBarTest {

    @Test
    public void bindReportsEachItemAndATapGivesItsPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        // The listener turns each report into a short string, show with the index or click with
        // the index and content, so that one list comparison checks kind, order and values.
        InputMenuBar bar = new InputMenuBar(activity, new MessageViewRenderPool(), new OnInputMenuItemListener() {
            @Override
            public void onClick(int index, ResourceFetcherItem item) {
                events.add("click " + index + " " + item.getContent());
            }

            @Override
            public void onExposure(int index, ResourceFetcherItem item) {
                events.add("show " + index);
            }
        });
        bar.bindData(Arrays.asList(new ResourceFetcherItem("问店主", null, "native", "askGroupOwner", null, null, null),
                new ResourceFetcherItem("优惠券", "http://img.example/c.png", "h5", "http://m.example/c", null, null, null)));

        // The bar's first child is the row that holds one child view per item, each with an icon
        // view and a text view.
        ViewGroup row = (ViewGroup) bar.getChildAt(0);
        assertEquals(2, row.getChildCount());
        assertEquals(View.GONE, row.getChildAt(0).findViewById(R.id.icon).getVisibility());
        assertEquals(View.VISIBLE, row.getChildAt(1).findViewById(R.id.icon).getVisibility());
        assertEquals("优惠券", ((TextView) row.getChildAt(1).findViewById(R.id.text)).getText().toString());
        row.getChildAt(1).performClick();
        assertEquals(Arrays.asList("show 0", "show 1", "click 1 优惠券"), events);
    }
}
