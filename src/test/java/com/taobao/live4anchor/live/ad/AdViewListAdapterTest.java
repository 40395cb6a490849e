/*
 * Feeds the ad-layer list adapter two introduction rows, one with text and one with no data. For
 * each row it creates a holder the way a RecyclerView would, through the adapter's own
 * getItemViewType, and binds it. The filled row must keep its text view visible, and the empty row
 * must collapse its intro part.
 */
package com.taobao.live4anchor.live.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.live.business.TypedObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The anchor's ad-layer list makes each row kind from its layout; an introduction row shows the text, or hides itself when there is none. */
@RunWith(RobolectricTestRunner.class)
public class AdViewListAdapterTest {

    @Test
    public void introductionRowShowsTextOrHidesWhenEmpty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdViewListAdapter adapter = new AdViewListAdapter(activity);
        AdLayerLiveIntroDataObj intro = new AdLayerLiveIntroDataObj();
        intro.dataType = TypedObject.TYPE_AD_INTRODUCTION;
        intro.data = "hello";
        // The second row leaves data unset, so binding it goes down the adapter's empty case.
        AdLayerLiveIntroDataObj empty = new AdLayerLiveIntroDataObj();
        empty.dataType = TypedObject.TYPE_AD_INTRODUCTION;
        ArrayList<TypedObject> rows = new ArrayList<>();
        rows.add(intro);
        rows.add(empty);
        adapter.setDataList(rows);

        FrameLayout parent = new FrameLayout(activity);
        // The view type comes from getItemViewType, so the holder class checked next follows from
        // the row's dataType. The FrameLayout serves only as the parent the row layout is inflated
        // into.
        BaseViewHolder shown = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        assertTrue(shown instanceof ADIntroductionHolder);
        adapter.onBindViewHolder(shown, 0);
        assertEquals(View.VISIBLE, shown.itemView.findViewById(R.id.taolive_ad_introduction_txt).getVisibility());

        BaseViewHolder hidden = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(hidden, 1);
        // The empty row is checked on its enclosing intro part, not on the text view, since the
        // whole part is expected to be hidden.
        assertEquals(View.GONE, hidden.itemView.findViewById(R.id.taolive_host_says_intro_part).getVisibility());
    }
}
