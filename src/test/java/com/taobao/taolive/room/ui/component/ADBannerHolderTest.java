/*
 * Builds a LinearLayout holding views with the ids ADBannerHolder looks up: six text views and two
 * AliUrlImageView image slots. The test binds one item first as the left entry with a null right
 * entry, then as the right entry with a null left entry. Each bind has to fill the slot that has
 * an item, and the null neighbour must not stop it.
 */
package com.taobao.taolive.room.ui.component;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.live4anchor.live.ad.AdLayerBannerDataObj;
import com.taobao.live4anchor.live.ad.AdLayerBannerItem;
import com.taobao.taolive.room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Each banner slot is filled from its own item, a null item leaving only its own slot alone. */
@RunWith(RobolectricTestRunner.class)
public class ADBannerHolderTest {

    @Test
    public void eachSlotIsFilledWhenOnlyItsOwnItemIsPresent() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(context);
        // These views are built by hand instead of inflating a layout. Each id maps to a bare view
        // of the type the holder reads it as.
        int[] ids = {R.id.taolive_ad_banner_title1, R.id.taolive_ad_banner_title2, R.id.taolive_ad_banner_subtitle1,
                R.id.taolive_ad_banner_subtitle2, R.id.taolive_ad_banner_item1, R.id.taolive_ad_banner_item2};
        for (int id : ids) {
            TextView view = new TextView(context);
            view.setId(id);
            root.addView(view);
        }
        for (int id : new int[]{R.id.taolive_ad_banner_img1, R.id.taolive_ad_banner_img2}) {
            View view = new AliUrlImageView(context);
            view.setId(id);
            root.addView(view);
        }
        // The holder is built over root, with null as its second argument.
        ADBannerHolder holder = new ADBannerHolder(root, null);
        AdLayerBannerItem item = new AdLayerBannerItem();
        item.title = "left";
        AdLayerBannerDataObj data = new AdLayerBannerDataObj();
        // The right entry is null, so binding must not fail on it.
        data.bannerList = new ArrayList<>(Arrays.asList(item, null));
        holder.bindData(data);
        assertEquals("left", holder.mTitle1.getText().toString());

        // The same item object is reused and renamed, so only its position in the list decides
        // which slot it fills.
        item.title = "right";
        data.bannerList = new ArrayList<>(Arrays.asList(null, item));
        holder.bindData(data);
        assertEquals("right", holder.mTitle2.getText().toString());
    }
}
