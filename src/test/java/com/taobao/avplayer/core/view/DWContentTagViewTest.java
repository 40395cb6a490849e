/*
 * Builds a right-oriented content tag in a Robolectric activity and checks that its text lands in
 * the tag's text view. Showing and hiding are driven through the main looper's clock so the fade
 * animations run to their end.
 */
package com.taobao.avplayer.core.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taobao.avplayer.utils.DWSystemUtils;
import com.taobao.interactive.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A content tag shows its text in the pill; hiding fades it out to INVISIBLE, never GONE. */
@RunWith(RobolectricTestRunner.class)
public class DWContentTagViewTest {
    @Test
    public void showsTextAndFadesOutToInvisible() {
        DWSystemUtils.sApplication = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DWContentTagView tag = new DWContentTagView(activity, DWContentTagView.TagOrientation.RIGHT);
        tag.setText("新品");
        assertEquals("新品", ((TextView) tag.findViewById(R.id.dw_tag_text)).getText().toString());

        tag.setVisibility(View.VISIBLE);
        // Two seconds of looper time let the show animation finish before the shimmer child is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, tag.findViewById(R.id.dw_tag_shimmer).getVisibility());

        // Asking the tag for GONE leaves the shimmer child INVISIBLE after the fade, so it keeps
        // its place in the layout.
        tag.setVisibility(View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, tag.findViewById(R.id.dw_tag_shimmer).getVisibility());
        tag.destroy();
    }
}
