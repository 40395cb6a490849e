/*
 * Covers NewGoodsGuideView's goods list, its reward state and its backdrop after layout. guideWith
 * builds a guide whose i-th item has price "12.i" and commission "3.i", so any bound row shows
 * which index it came from. The list test reads the adapter directly, creating and binding one
 * holder without any layout pass. The reward test uses an empty goods list, and in that case the
 * list view is hidden. The backdrop test needs a real activity and an idled looper, because the
 * height is only checked after the card has been laid out.
 */
package com.taobao.live4anchor.hompage.cardview.v5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObjectV8;
import com.taobao.taopai.business.util.DensityUtil2;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The new-goods card shows at most four goods, each with its price and commission, and the reward's state. */
@RunWith(RobolectricTestRunner.class)
public class NewGoodsGuideViewTest {

    private static AnchorHomePageObjectV8.NewGoodsGuide guideWith(int goods) {
        AnchorHomePageObjectV8.NewGoodsGuide guide = new AnchorHomePageObjectV8.NewGoodsGuide();
        guide.goodsInfoList = new ArrayList<>();
        for (int i = 0; i < goods; i++) {
            AnchorHomePageObjectV8.NewGoodsInfo info = new AnchorHomePageObjectV8.NewGoodsInfo();
            info.itemPrice = "12." + i;
            info.tcpCommission = "3." + i;
            guide.goodsInfoList.add(info);
        }
        return guide;
    }

    @Test
    public void rowKeepsFourGoodsWithPriceAndCommission() {
        NewGoodsGuideView card = new NewGoodsGuideView(RuntimeEnvironment.getApplication());
        // Six goods go in and four are expected out, so the count is capped at four.
        card.setData(guideWith(6));

        RecyclerView list = card.findViewById(R.id.newgoodsguide_recyclerview);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(4, adapter.getItemCount());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        // Position 1 is the second item, so the expected price is 12.1 and the commission is 3.1,
        // each with its prefix.
        adapter.onBindViewHolder(holder, 1);
        assertEquals("￥12.1", ((TextView) holder.itemView.findViewById(R.id.new_goods_price_view)).getText().toString());
        assertEquals("佣金3.1", ((TextView) holder.itemView.findViewById(R.id.new_goods_commission_view)).getText().toString());
    }

    @Test
    public void finishedRewardShowsTheReadyStateOnly() {
        NewGoodsGuideView card = new NewGoodsGuideView(RuntimeEnvironment.getApplication());
        AnchorHomePageObjectV8.NewGoodsGuide guide = guideWith(0);
        guide.rewardInfo = new AnchorHomePageObjectV8.RewardInfo();
        guide.rewardInfo.amount = 5;
        guide.rewardInfo.finished = true;

        card.setData(guide);

        assertEquals("+5", ((TextView) card.findViewById(R.id.llj_count_view)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.llj_state_rdy_view).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.llj_state_view).getVisibility());
        // With zero goods the recycler view is gone, while the reward count and the ready state
        // still show.
        assertEquals(View.GONE, card.findViewById(R.id.newgoodsguide_recyclerview).getVisibility());
    }

    /** Once laid out, the goods row's backdrop is as tall as one of the four covers is wide. */
    @Test
    public void backdropTakesOneCoverSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewGoodsGuideView card = new NewGoodsGuideView(activity);
        activity.setContentView(card);

        shadowOf(Looper.getMainLooper()).idle();

        View backdrop = card.findViewById(R.id.bg_view);
        // The expected height takes 18 dp off the backdrop's width and divides the rest by four,
        // with integer division. At a width of 1080 px and density 1, that is (1080 - 18) / 4 =
        // 265.
        int side = (backdrop.getWidth() - DensityUtil2.dipToPx(card.getContext(), 18f)) / 4;
        assertEquals(side, backdrop.getLayoutParams().height);
    }
}
