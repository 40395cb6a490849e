/*
 * Attaches the push list fragment to a bare activity and checks two outcomes for a page of
 * messages. In the first test the fragment's own first request is left to fail, and the test waits
 * for the error view. In the second, an answer is handed straight to onSuccess, and the list is
 * laid out so its rows can be counted.
 */
package com.taobao.live4anchor.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.taolive.sdk.adapter.network.NetResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The push message list asks for its first page at once; when that fails it shows the error state instead of the list. */
@RunWith(RobolectricTestRunner.class)
public class PushFragmentTest {

    @Test
    public void failedFirstPageShowsErrorState() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PushFragment fragment = new PushFragment();
        // commitNow creates the views synchronously; the first page request is expected to start
        // from here.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        View error = root.findViewById(R.id.taolive_err);
        // Polls up to 100 times, 20 ms apart (about 2 s), idling the main looper so the failed
        // request's callback can run. It stops as soon as the error view is visible.
        for (int i = 0; i < 100 && error.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.taolive_push_mess_list).getVisibility());
    }

    @Test
    public void aPageWhoseLastEntryHasNoBodyIsListed() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PushFragment fragment = new PushFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        NetResponse page = new NetResponse();
        // The first entry's body content is itself a JSON string holding the title, so it has to
        // be parsed a second time. The second entry has only a header and no body.
        page.setBytedata(("{\"data\":{\"model\":{\"list\":[{\"header\":{},\"body\":{\"content\":"
                + "\"{\\\"title\\\":\\\"Live now\\\"}\",\"typeData\":{\"id\":\"7\"}}},{\"header\":{}}]}}}").getBytes("UTF-8"));
        // Type 0 is passed with null for the parsed object and the handler, so the list can only
        // come from the bytes set on the response.
        fragment.onSuccess(0, page, null, null);

        RecyclerView list = fragment.getView().findViewById(R.id.taolive_push_mess_list);
        // A RecyclerView creates row views only during layout, so the list is measured and laid
        // out at a fixed 480 by 800 before its children are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Two children means the entry without a body still gets a row.
        assertEquals(2, list.getChildCount());
        assertEquals("Live now", ((TextView) list.getChildAt(0).findViewById(R.id.taolive_push_msg_title)).getText().toString());
    }
}
