package com.taobao.pelrerix_opensdk.publish4.livevideo;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.pelrerix_opensdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The time-moving page opens on its live list under the data header; the type event switches it to the goods list. */
@RunWith(RobolectricTestRunner.class)
public class TimeMovingFragmentTest {

    @Test
    public void opensOnTheLiveListAndSwitchesToGoods() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        FragmentActivity activity = controller.setup().get();
        TimeMovingFragment page = new TimeMovingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        View root = page.getView();
        assertEquals(1, ((ViewGroup) root.findViewById(R.id.header_container)).getChildCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tb_anchor_timemoving_live_list).getVisibility());

        page.onEvent("com.taobao.taolive.timemoving_type", 2);
        assertEquals(View.GONE, root.findViewById(R.id.tb_anchor_timemoving_live_list).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tb_anchor_timemoving_goods_list).getVisibility());
    }
}
