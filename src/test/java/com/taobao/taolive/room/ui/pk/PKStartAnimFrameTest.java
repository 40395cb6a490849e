/*
 * Builds the PK start banner on a stub inside the activity's content, gives it the opponent's
 * video info through updateData, runs startAnimation and reads both anchor names. This test sets
 * no broadcaster of its own, and the left name shows its fallback label. A later null update puts
 * the opponent's fallback label on the right.
 */
package com.taobao.taolive.room.ui.pk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.live4anchor.adapterImpl.application.AnchorApplicationAdapter;
import com.taobao.taolive.room.R;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.model.common.AccountInfo;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The PK start banner names both anchors, falling back to plain labels when a name is missing. */
@RunWith(RobolectricTestRunner.class)
public class PKStartAnimFrameTest {

    @Test
    public void bannerNamesTheOpponentOrFallsBack() {
        TLiveAdapter.getInstance().setApplicationAdapter(new AnchorApplicationAdapter());
        TLiveAdapter.getInstance().setLiveConfig((namespace, key, defValue) -> defValue);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ViewStub stub = new ViewStub(activity);
        root.addView(stub);
        PKStartAnimFrame frame = new PKStartAnimFrame(activity);
        frame.onCreateView(stub);

        VideoInfo opponent = new VideoInfo();
        opponent.broadCaster = new AccountInfo();
        opponent.broadCaster.accountName = "rival";
        frame.updateData(opponent, "1");
        // startAnimation is what makes the banner layout visible, so it runs before the visibility
        // check.
        frame.startAnimation();
        TextView left = root.findViewById(R.id.taolive_pk_start_style_left_anchor_nick);
        TextView right = root.findViewById(R.id.taolive_pk_start_style_right_anchor_nick);
        assertEquals("我方主播", left.getText().toString());
        assertEquals("rival", right.getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.taolive_pk_start_style_layout).getVisibility());

        // A null opponent sets the right name back to 对方主播 on the same view, with no new
        // animation.
        frame.updateData(null, null);
        assertEquals("对方主播", right.getText().toString());
        // This ends the frame at the close of the test.
        frame.onDestroy();
    }
}
