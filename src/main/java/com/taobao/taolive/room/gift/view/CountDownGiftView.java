/*
 * Shows one free gift whose stock, mCurrentFreeGiftCount in the shared CustomGiftInfoModel,
 * refills over time. At zero the CountDownCircleView runs for gapTime seconds (180 if unset) while
 * the tile is unselectable, and its finish listener sets the stock to 1. From 1 to 5, TimerBus
 * ticks add one gift per gapTime ticks, up to 6. checkCount swaps ring and count and sets
 * selectable; it runs after binding, after each refill and on each onReduce from the model.
 * bindData uses mCustomModel unchecked, so it must be reached through GiftView.fillData.
 */
package com.taobao.taolive.room.gift.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.taolive.room.R;
import com.taobao.live4anchor.live.gift.viewmodel.CustomGiftInfoModel;
import com.taobao.live4anchor.live.gift.viewmodel.GiftViewModel;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.gardelix.framework.utils.TimerBus;
import com.taobao.live4anchor.live.gift.view.ViewConstant;

public class CountDownGiftView extends GiftView implements CustomGiftInfoModel.OnModelChange, TimerBus.TimerListener {
    /**
     * Cap on refilled stock; onTick adds nothing at or above it.
     */
    private static final int mMaxFreeGiftCount = 6;
    private static final int CIRCLE_WIDTH = 2;
    private static final int DEFAULT_GAP_TIME = 180;

    private AliUrlImageView imgGift;
    private TextView tvName;
    private TextView tvPrice;
    private CountDownCircleView vCountDown;
    private TextView tvCount;
    private int mMaxSeconds;
    private int mCurrentSeconds;

    public CountDownGiftView(Context context) {
        super(context);
        View.inflate(context, R.layout.taolive_gift_count_down_gift, this);
        imgGift = (AliUrlImageView) findViewById(R.id.img_gift);
        tvName = (TextView) findViewById(R.id.tv_gift_name);
        tvPrice = (TextView) findViewById(R.id.tv_gift_price);
        tvPrice.setTextColor(ViewConstant.COLOR_RED);
        vCountDown = (CountDownCircleView) findViewById(R.id.v_free_gift_count_down);
        // A 2-unit stroke scaled by the screen density from AndroidUtils.
        vCountDown.setCircleWidth((int) (CIRCLE_WIDTH * AndroidUtils.getScreenDensity()));
        vCountDown.setCircleColor(ViewConstant.COLOR_PINK);
        vCountDown.setProgressLineColor(ViewConstant.COLOR_RED);
        vCountDown.setOnTimeUpListener(new CountDownCircleView.OnTimerUpListener() {
            @Override
            public void onFinish() {
                // mCustomModel is null after onDestroy, so a late finish is ignored; ending the
                // wait grants exactly one gift.
                if (mCustomModel != null) {
                    vCountDown.setVisibility(View.GONE);
                    tvCount.setVisibility(View.VISIBLE);
                    mCustomModel.mCurrentFreeGiftCount = 1;
                    mCustomModel.selectable = true;
                    tvCount.setText(mCustomModel.mCurrentFreeGiftCount + "");
                }
            }
        });
        tvCount = (TextView) findViewById(R.id.tv_gift_count);
        TimerBus.getInstance().registerListener(this);
    }

    @Override
    public void bindData(GiftViewModel viewModel) {
        if (viewModel == null) {
            setVisibility(GONE);
            return;
        }
        mCustomModel.setOnModelChangeListener(this);
        imgGift.setImageUrl(viewModel.picUrl);
        tvName.setText(viewModel.name);
        tvPrice.setText(viewModel.displayName);
        tvCount.setText(mCustomModel.mCurrentFreeGiftCount + "");
        mMaxSeconds = viewModel.gapTime;
        if (mMaxSeconds <= 0) {
            mMaxSeconds = DEFAULT_GAP_TIME;
        }
        checkCount();
    }

    private void checkCount() {
        // Negative stock is clamped to 0. The first call starts the ring; later calls restart it
        // with the duration it was first started with.
        if (mCustomModel.mCurrentFreeGiftCount <= 0) {
            mCustomModel.mCurrentFreeGiftCount = 0;
            vCountDown.initTimer(mMaxSeconds);
            vCountDown.setVisibility(VISIBLE);
            tvCount.setVisibility(GONE);
            mCustomModel.selectable = false;
        } else {
            vCountDown.setVisibility(GONE);
            tvCount.setVisibility(VISIBLE);
            mCustomModel.selectable = true;
        }
    }

    @Override
    public void onTick(long timeInterval) {
        if (mCustomModel == null) {
            return;
        }
        // Refill runs only between 1 and 5, since at 0 the ring handles it. With gapTime 180 and
        // stock 2, the 180th counted tick raises the stock to 3 and zeroes the counter.
        if (mCustomModel.mCurrentFreeGiftCount >= mMaxFreeGiftCount) {
            return;
        } else if (mCustomModel.mCurrentFreeGiftCount == 0) {
            return;
        }

        mCurrentSeconds = mCurrentSeconds + 1;
        if (mCurrentSeconds >= mMaxSeconds) {
            mCustomModel.mCurrentFreeGiftCount = mCustomModel.mCurrentFreeGiftCount + 1;
            mCurrentSeconds = 0;
            if (tvCount != null) {
                tvCount.setText(mCustomModel.mCurrentFreeGiftCount + "");
            }
            checkCount();
        }
    }

    @Override
    public void onReduce(int currentCount) {
        checkCount();
        if (tvCount != null) {
            tvCount.setText(currentCount + "");
        }
    }

    @Override
    public void onDestroy() {
        TimerBus.getInstance().unRegisterListener(this);
        if(vCountDown != null){
            vCountDown.onDestroy();
        }
        super.onDestroy();
    }
}
