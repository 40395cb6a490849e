/*
 * Walks one result container through inflate, show, hide and destroy: it inflates into a ViewStub
 * inside a plain FrameLayout, showResult fills the anchor's description and nick, and hideResult
 * hides the background layout. Every view is looked up through the parent, where the inflated
 * layout takes the stub's place.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PkResultContainerViewTest {
    @Test
    public void giftPkResultShowsWinThenHidesBackgroundAndReleases() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        ViewStub stub = new ViewStub(context);
        parent.addView(stub);

        PkResultContainerView container = new PkResultContainerView(context, 3);
        container.onCreateView(stub);
        // Both middle arguments are null, yet the nick line still shows the fixed text asserted
        // below.
        container.showResult(1, null, null, "vid");
        TextView desc = parent.findViewById(R.id.taolive_linklive_pk_result_anchor_desc_g);
        assertEquals("获得本场PK胜利！", desc.getText().toString());
        TextView nick = parent.findViewById(R.id.taolive_linklive_pk_result_anchor_nick_g);
        assertEquals("恭喜 我方主播", nick.getText().toString());

        container.hideResult();
        assertEquals(View.GONE, parent.findViewById(R.id.taolive_pk_result_bg_layout_g).getVisibility());
        container.onDestroy();
    }
}
