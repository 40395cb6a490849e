/*
 * Binds GiftShowingModel values to a GiftShowingItemView built in a bare Activity, then reads its
 * text views and its visibility.
 */
package com.taobao.taolive.room.gift.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taobao.live4anchor.live.gift.viewmodel.GiftShowingModel;
import com.taobao.live4anchor.live.gift.viewmodel.GiftViewModel;
import com.taobao.taolive.room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftShowingItemViewTest {

    /** A shown gift names its sender, with the default action when the gift gives none; no gift hides the row. */
    @Test
    public void giftRowNamesSenderAndHidesWithoutGift() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GiftShowingItemView view = new GiftShowingItemView(activity);
        view.init(false);
        GiftShowingModel model = new GiftShowingModel();
        model.nick = "nick-3";
        // The gift model sets no action text, so tv_des falls back to the default text.
        model.gift = new GiftViewModel();
        view.bindData(model);
        assertEquals("nick-3", ((TextView) view.findViewById(R.id.tv_nick)).getText().toString());
        assertEquals("送了", ((TextView) view.findViewById(R.id.tv_des)).getText().toString());

        // A model with neither nick nor gift hides the whole row as GONE.
        view.bindData(new GiftShowingModel());
        assertEquals(View.GONE, view.getVisibility());
    }
}
