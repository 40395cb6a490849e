/*
 * Builds the live layout, gets the time-move panel from ExtendsCompat, binds it to the content
 * view and feeds it two messages built by msg. A type 30006 message whose timepoint lies 65
 * seconds before server time must show the record row and its timer. A type 880000090 message for
 * the same item must hide the row again.
 */
package com.taobao.tblive_opensdk.extend.timemoveCompat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.tblive_opensdk.R;
import com.taobao.tblive_opensdk.util.timestamp.ServerTimeHelper;
import com.taobao.tblive_opensdk.widget.compat.TimeMoveCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The live page's time-move panel (as ExtendsCompat hands it out): an item's explanation shows the record timer until it stops. */
@RunWith(RobolectricTestRunner.class)
public class TimeMoveCompatImplTest {

    /**
     * Wraps a JSON string as a TLiveMsg of the given type, with the JSON as UTF-8 bytes in data.
     */
    private static TLiveMsg msg(int type, String json) {
        TLiveMsg msg = new TLiveMsg();
        msg.type = type;
        msg.data = json.getBytes(StandardCharsets.UTF_8);
        return msg;
    }

    @Test
    public void explanationShowsTheRecordTimerUntilItStops() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setContentView(R.layout.tb_live_open_fragment_live_5);
        View root = activity.findViewById(android.R.id.content);
        TimeMoveCompat timeMove = (TimeMoveCompat) new ExtendsCompat().getTimeMoveCompatImpl();
        timeMove.initViews(activity, root);

        // The start is taken from ServerTimeHelper rather than the device clock, so the panel
        // measures the 65 seconds on the same clock it reads.
        long start = ServerTimeHelper.getInstance().getCurrentTime() - 65_000;
        timeMove.onMessageReceived(1018, msg(30006,
                "{\"itemId\":\"i1\",\"extendVal\":{\"playUrl\":\"u\",\"timepoint\":" + start + "}}"));
        // One second of main-looper time lets posted timer updates run, so the elapsed time is
        // then about 66 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, root.findViewById(R.id.timemoving_record_parent).getVisibility());
        // Only the first seven characters are compared. For example, 65 or 66 seconds gives
        // 00:01:05 or 00:01:06, and both start with 00:01:0, so the last digit may vary with
        // timing.
        assertEquals("00:01:0", ((TextView) root.findViewById(R.id.timemoving_record_time)).getText().toString().substring(0, 7));

        timeMove.onMessageReceived(1018, msg(880000090, "{\"itemId\":\"i1\"}"));
        assertEquals(View.GONE, root.findViewById(R.id.timemoving_record_parent).getVisibility());
    }
}
